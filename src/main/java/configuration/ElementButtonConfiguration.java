/*
 * Extends the element editor with a Type de bouton tab for a SimpleButton. One checkbox reveals a
 * combo that links the button to another annotation panel; another reveals per-language validation
 * labels for a button of type other. open stores the button and a copy of the panel list, then
 * calls the parent's open. loadDatas fills the combo with every panel except the button's own and
 * rebuilds one label row per language. saveDatas writes the labels into the button's validation
 * wording map, then removes or creates its Link through the interaction configuration. Each
 * section's visibility and its GridData exclude flag are always switched together, so a hidden
 * section takes no space.
 */
package configuration;

import datas.Langage;
import datas.Link;
import datas.PanelAnnotation;
import datas.SimpleButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabItem;

import swingwt.awt.Dimension;

import swingwtx.swing.BoxLayout;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;
import swingwtx.swing.JTextField;

public class ElementButtonConfiguration extends ElementConfiguration {
	private Button link_button;
	private Composite link_composite;
	private Label link_label;
	private Combo link_combo;
	/**
	 * A copy made in open; loadDatas removes the button's own panel from it, after which its
	 * indices match the combo's items one for one.
	 */
	private ArrayList<PanelAnnotation> panels_list;
	private Link temporary_link;
	private SimpleButton button;
	int temporary_position;
	private Button other_button;
	private TabItem button_type_tab;
	private ScrolledComposite button_type_scroll;
	private Composite button_type_composite;
	private Composite other_button_composite;
	/**
	 * One row per language; loadDatas rebuilds the list and saveDatas reads it.
	 */
	private ArrayList<OtherButtonInterface> other_button_interface_list;
	private OtherButtonInterface temporary_other_button_interface;
	private GridData link_layout;
	private GridData other_layout;

	public ElementButtonConfiguration(Controller controller, LangageConfiguration langage_configuration, InteractionConfiguration interaction_config) {
		super(controller, langage_configuration, interaction_config);		
		Color white = display.getSystemColor(SWT.COLOR_WHITE);
		other_button_interface_list = new ArrayList<OtherButtonInterface>();
		
		//button_type page
		button_type_tab = new TabItem(tab_folder, SWT.NONE);			
		button_type_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		this.button_type_composite = new Composite(button_type_scroll, SWT.NONE);
		button_type_tab.setText("Type de bouton");
		button_type_scroll.setContent(button_type_composite);
		button_type_scroll.setBackground(white);
		button_type_composite.setBackground(white);
		button_type_composite.setLayout(new GridLayout(1, false));
		button_type_tab.setControl(button_type_scroll);
		button_type_composite.setSize(button_type_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		//buttons and composites
		link_button = new Button(button_type_composite, SWT.CHECK);
		link_composite = new Composite(button_type_composite, SWT.NONE);
		other_button = new Button(button_type_composite, SWT.CHECK);
		other_button_composite = new Composite(button_type_composite, SWT.BORDER);
		// Kept as fields so that the checkbox listeners and loadDatas can flip exclude; until they
		// do, both sections keep their grid cell even though link_composite is hidden.
		link_layout = new GridData(SWT.FILL, SWT.FILL, false, false);
		other_layout = new GridData(SWT.FILL, SWT.FILL, false, false);

		//link panel items
		link_label = new Label(link_composite, SWT.NONE);
		link_combo = new Combo(link_composite, SWT.BORDER | SWT.READ_ONLY);

		other_button_composite.setLayoutData(other_layout);
		link_composite.setLayoutData(link_layout);
		other_button.setText("Bouton de type \"autre\"");
		// pas de fond pour la case à cocher : sous GTK, il en masque la coche
		link_label.setBackground(white);
		link_composite.setLayout(new GridLayout(2, false));
		link_label.setText("Panneau lié");

		link_button.setText("Lier ce bouton à un panneau");
		link_button.setSelection(false);
		// pas de fond pour la case à cocher : sous GTK, il en masque la coche

		link_composite.setVisible(false);
		link_composite.setBackground(white);

		other_button_composite.setLayout(new GridLayout(1, false));

		button_type_composite.setSize(button_type_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		button_type_composite.layout(true, true);
		
		// Shows or hides the link section and sets exclude to match, so the grid drops the cell
		// while it is hidden; the tab content is then laid out and resized, because the scrolled
		// content otherwise keeps a fixed size.
		link_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (link_button.getSelection()) {
					link_composite.setVisible(true);
					link_layout.exclude = false;
				} else {
					link_composite.setVisible(false);
					link_layout.exclude = true;
				}
				button_type_composite.layout();
				link_composite.layout();
				button_type_composite.setSize(button_type_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});
		
		// Toggles the other-button labels in the same way; the nested rows are laid out too,
		// because they are sized inside other_button_composite.
		other_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (other_button.getSelection()) {
					other_button_composite.setVisible(true);
					other_layout.exclude = false;
				} else {
					other_button_composite.setVisible(false);
					other_layout.exclude = true;
				}
				button_type_composite.layout();
				other_button_composite.layout(true,true);
				button_type_composite.setSize(button_type_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});
	}

	/**
	 * Must run before loadDatas, which reads button and panels_list. The list is copied so that
	 * removing the button's own panel later leaves the caller's list unchanged.
	 */
	public void open(SimpleButton button, ArrayList<PanelAnnotation> panels_list) {
		this.button = button;
		this.panels_list = new ArrayList<PanelAnnotation>(panels_list);
		super.open(button);
		// The title shows the button's toString followed by its panel's toString in brackets.
		shell.setText(button.toString()  + " (" + button.getAnnotationPanel().toString() + ")" );
	}
	
	@Override
	public void loadDatas() {
		super.loadDatas();
		//link_page
		panels_list.remove(element.getAnnotationPanel());
		this.link_combo.removeAll();
		Iterator<PanelAnnotation> panel_iterator = panels_list.iterator();
		while (panel_iterator.hasNext()) {
			temporary_annotation_panel = panel_iterator.next();
			this.link_combo.add(temporary_annotation_panel.getName());
		}
		if (button.getLink() != null) {
			this.link_button.setSelection(true);
			this.link_composite.setVisible(true);
			this.link_layout.exclude = false;
			// If the linked panel is not in the list, indexOf returns -1 and SWT ignores the
			// out-of-range select, which leaves the combo with no selection.
			temporary_position = panels_list.indexOf(button.getLink().getAnnotationPanel());
			this.link_combo.select(temporary_position);
		} else {
			this.link_button.setSelection(false);
			this.link_composite.setVisible(false);
			this.link_layout.exclude = true;
			// With no other panel the combo is empty and index 0 is out of range; the try keeps
			// any failure there from stopping the rest of the load.
			try {this.link_combo.select(0);} catch (Exception e) {}
		}
		//other_button_page
		for (Control control : this.other_button_composite.getChildren()) control.dispose();
		other_button_interface_list.clear();
		Iterator<Langage> langage_iterator = langage_configuration.getLangages().iterator();
		while (langage_iterator.hasNext())  {
			Langage l = langage_iterator.next();
			temporary_other_button_interface = new OtherButtonInterface(l);
			other_button_interface_list.add(temporary_other_button_interface);
			// Each row is filled from the map entry whose key equals its language; a language with
			// no entry keeps an empty field.
			Iterator<Map.Entry<Langage, String>> entry_iterator = button.getValidationWordingHashmap().entrySet().iterator();
			while (entry_iterator.hasNext()) {
				temporary_entry  = entry_iterator.next();
				if (temporary_other_button_interface.getLangage().equals(temporary_entry.getKey()))
					temporary_other_button_interface.getTextfield().setText((String) temporary_entry.getValue());
			}
		}
		// Sets the checkbox, visibility and exclude together from the stored flag, in the same way
		// the listener does.
		if (((SimpleButton)element).getButtonTypeOther()) {
			this.other_button.setSelection(true);
			this.other_button_composite.setVisible(true);
			this.other_layout.exclude = false;
		} else {
			this.other_button.setSelection(false);
			this.other_button_composite.setVisible(false);
			this.other_layout.exclude = true;
			
		}
		other_button_composite.layout(true,true);
		this.button_type_composite.setSize(button_type_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	@Override
	public void saveDatas() {
		super.saveDatas();
		// Writes every row's text, empty or not, over the map value for that language; entries for
		// languages that have no row stay in the map.
		Iterator<OtherButtonInterface> other_iterator = other_button_interface_list.iterator();
		while (other_iterator.hasNext()) {
			temporary_other_button_interface = other_iterator.next();
			button.getValidationWordingHashmap().put(temporary_other_button_interface.getLangage(), temporary_other_button_interface.getTextfield().getText());
		}
		// Décocher, ou choisir un autre panneau, retire le lien existant par la configuration des interactions.
		temporary_link = ((SimpleButton)element).getLink();
		// Example: the button is linked to panels_list.get(1), and the user keeps the box checked
		// and picks index 2. The panels differ, so the old Link is removed here and the next block
		// builds a Link to panels_list.get(2). If the index is -1 and the box is checked, the link
		// is kept.
		if (temporary_link != null && (!link_button.getSelection() || (link_combo.getSelectionIndex() != -1 && temporary_link.getAnnotationPanel() != panels_list.get(link_combo.getSelectionIndex())))) {
			interaction_configuration.removeLink(temporary_link);
		}
		// Un nouveau lien est créé quand il n'en reste aucun, ce qui reprend aussi un changement de panneau.
		if (link_button.getSelection() && link_combo.getSelectionIndex() != -1 && button.getLink() == null) { // if i need to add a new link
			// The combo index can be used on panels_list because loadDatas filled the combo from
			// that same list, in the same order.
			temporary_link = new Link(button, panels_list.get(link_combo.getSelectionIndex()));
			button.setLink(temporary_link);
			interaction_configuration.addLink(temporary_link, button);
		} 	
		((SimpleButton)element).setButtonTypeOther(other_button.getSelection());
	}
	
	/**
	 * Label row for one language inside other_button_composite, shaped like the Likert rows: a
	 * bordered composite with a SwingWT panel that stacks a label and a field at 400 by 75.
	 */
	public class OtherButtonInterface {
		Composite composite;
		JPanel  panel;
		JLabel  label;
		JTextField textfield;
		Langage langage;
		
		public OtherButtonInterface(Langage langage) {	
			this.langage = langage;
			this.composite = new Composite(other_button_composite, SWT.BORDER);
			this.panel = new JPanel();
			this.label = new JLabel("Libellé du bouton de validation en " + this.langage.getName());
			this.textfield = new JTextField();
			panel.composite = composite;
			panel.setSize(new Dimension(400, 75));
			panel.setPreferredSize(new Dimension(400, 75));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			panel.add(label);
			panel.add(textfield);
			panel.revalidate();
			// The inner composite is laid out and sized before the outer one, so the outer size,
			// computed last, already includes the new row.
			button_type_composite.layout(true, true);
			other_button_composite.layout();
			other_button_composite.setSize(other_button_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			button_type_composite.setSize(button_type_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		public Composite getComposite() {
			return composite;
		}
		public Langage getLangage() {
			return langage;
		}
		public JTextField getTextfield() {
			return textfield;
		}
	}
}
