/*
 * Builds and runs the edit dialog for a checkbox panel, adding two tab pages to the base panel
 * dialog: one with a validation-button label per language and one holding a generated Likert
 * configuration. open must run first because it stores the panel and creates likert_configuration,
 * which loadDatas and saveDatas both use. loadDatas fills every widget from the PanelCheckbox, and
 * saveDatas writes them back after the base class has saved its own fields. A checkbox on the
 * parameter page turns the Likert tab page and its inner tabs on or off, and loadDatas restores
 * that state from the panel's stored flag.
 */
package configuration;

import datas.Langage;
import datas.PanelAnnotation;
import datas.PanelCheckbox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import swingwt.awt.Dimension;

import swingwtx.swing.BoxLayout;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;
import swingwtx.swing.JTextField;

public class PanelCheckboxConfiguration extends PanelConfiguration{
	
	private	TabItem validation_tab;
	private	ScrolledComposite validation_scroll;
	private	Composite validation_composite;

	private	TabItem likert_tab;
	private	Composite likert_composite;
	private Button likert_checkbox;
	/**
	 * Null until open runs, and replaced by a fresh instance on each open, so loadDatas and
	 * saveDatas only work after open.
	 */
	CheckboxLikertConfiguration likert_configuration;
	private	TabFolder likert_tab_folder;
	
	private ValidationButtonInterface temporary_button_interface;
	/**
	 * Holds one entry per language in langage_configuration; loadDatas rebuilds it and saveDatas
	 * reads each entry's language and text.
	 */
	private ArrayList<ValidationButtonInterface> validation_interface_list;

	/**
	 * Scratch fields shared across methods; they carry no state between calls.
	 */
	String temporary_validation; 
	Map.Entry<String,String> temporary_entry;

	public PanelCheckboxConfiguration	(Controller c, LangageConfiguration langage_configuration, InteractionConfiguration interaction_config)
	{
		super(c,langage_configuration,interaction_config);

 		Color white = display.getSystemColor(SWT.COLOR_WHITE);
 		
 		element_tab.setText("Checkboxes");
 		element_label.setText("Disposition des checkboxes dans le panneau");
 		
		validation_interface_list = new ArrayList<ValidationButtonInterface>();

		// Added to the parent's one-column parameter page after the first-panel checkbox, so it
		// appears below it.
		likert_checkbox = new Button(parameter_composite, SWT.CHECK);
		likert_checkbox.setText("Générer une échelle de Likert");
		// pas de fond pour la case à cocher : sous GTK, il en masque la coche
		
		parameter_composite.layout(true,true);

		// Created after the parent's three pages, so the validation page sits at position 3 in the
		// folder's tab list and the Likert page at position 4.
		validation_tab = new TabItem(tab_folder, SWT.NULL);
		validation_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		validation_composite = new Composite(validation_scroll, SWT.NULL);
		validation_tab.setText("Bouton de validation");
		
		validation_scroll.setContent(validation_composite);
		validation_scroll.setBackground(white);
		validation_composite.setBackground(white);
		validation_composite.setLayout(new GridLayout(1,false));
		validation_tab.setControl(validation_scroll);
		
		// Sized while still empty; each ValidationButtonInterface recomputes this size as it adds
		// its row, so the scroll area grows to fit.
		validation_composite.setSize(validation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		likert_tab = new TabItem(tab_folder, SWT.NULL);
		likert_composite = new Composite(tab_folder, SWT.NULL);
		likert_tab.setText("Likert généré");
		likert_composite.setBackground(white);
		likert_composite.setLayout(new FillLayout());
		likert_tab.setControl(likert_composite);
		likert_composite.setSize(500, 250);
		likert_composite.setBackground(white);
		// Fills likert_composite through the FillLayout; open disposes its tabs and lets
		// CheckboxLikertConfiguration build new ones.
		likert_tab_folder = new TabFolder(likert_composite,SWT.NULL);
		likert_tab_folder.setBackground(white);
		// pas de couleur de texte : sous GTK, les onglets et les libellés qu'ils contiennent en héritent et s'écrivent en blanc
		
		// index 4 of the tab folder is the generated Likert tab
		likert_checkbox.addSelectionListener(new SelectionAdapter(){public void widgetSelected (SelectionEvent e) {
			// Enables or disables each child control of the inner folder, then the Likert page
			// itself, both following the checkbox.
			if(likert_checkbox.getSelection()){
				for(Control c : likert_tab_folder.getTabList()){
					c.setEnabled(true);
				}
				tab_folder.getTabList()[4].setEnabled(true);
			}
			else{
				for(Control c : likert_tab_folder.getTabList()){
					c.setEnabled(false);
				}
				tab_folder.getTabList()[4].setEnabled(false);
				
			}
		}});

	}
	
	/**
	 * Recurses into nested composites and calls setEnabled only on leaf controls, so the
	 * composites keep their own enabled state.
	 */
	public void enabledComposite(Composite composite, boolean enabled){
		for(Control co : composite.getChildren()){
			if(co instanceof Composite){
				enabledComposite((Composite) co,enabled);
			}
			else{
				co.setEnabled(enabled);
			}
		}
	}
	
	public void loadDatas() {
		
		super.loadDatas();

		
		// Old rows are disposed and the list cleared so that reloading does not stack a second row
		// for each language.
		for(Control control : validation_composite.getChildren()){
			control.dispose();
		}
		validation_interface_list.clear();
		
		for (Iterator<Langage> i = langage_configuration.getLangages().iterator(); i.hasNext();) {
			Langage l = i.next();
			temporary_button_interface = new ValidationButtonInterface(l);
			validation_interface_list.add(temporary_button_interface);
			// Any exception while reading or setting the stored label for this language is
			// ignored, so that row keeps its empty field.
			try{
				temporary_validation = ((PanelCheckbox)annotation_panel).getValidationHashmap().get(l);
				temporary_button_interface.getTextfield().setText(temporary_validation);
			}
			catch(Exception e){
			}
		}
		
		// The base loadDatas has already filled name, code, questions and element tree; the Likert
		// widgets are loaded next.
		likert_configuration.loadPanelDatas();
		

		likert_checkbox.setSelection(((PanelCheckbox) annotation_panel).getToLikert());
		
		for(Control c : likert_tab_folder.getTabList()){
			c.setEnabled(((PanelCheckbox) annotation_panel).getToLikert());
		}
		
		// Same enabling rule as the checkbox listener, driven by the stored flag rather than a
		// click.
		tab_folder.getTabList()[4].setEnabled(((PanelCheckbox) annotation_panel).getToLikert());
	}			
	
	public void saveDatas() {
		
		super.saveDatas();

		// Runs after the base saveDatas, which has already stored the name, code, question labels
		// and element order.
		likert_configuration.savePanelDatas();
		
		((PanelCheckbox) annotation_panel).getValidationHashmap().clear();
		// Because the map is cleared first, it ends with exactly one entry per row, keyed by that
		// row's language.
		for (Iterator<ValidationButtonInterface> button_iterator = validation_interface_list.iterator(); button_iterator.hasNext();) {
			temporary_button_interface = button_iterator.next();
			((PanelCheckbox) annotation_panel).getValidationHashmap().put(temporary_button_interface.getLangage(), temporary_button_interface.getTextfield().getText());
		}
		
		((PanelCheckbox) annotation_panel).setToLikert(likert_checkbox.getSelection());
	}				
	
	public void open (PanelCheckbox checkbox_panel, ArrayList<PanelAnnotation> panels_list){
		
		// A new list holding the same panel objects, so the later removal in areParametersUsed
		// leaves the caller's list unchanged.
		this.panels_list = new ArrayList<PanelAnnotation>(panels_list);		
		
		annotation_panel = checkbox_panel;
		

		// Old Likert tabs are disposed before the new configuration builds its own into the same
		// folder.
		for(TabItem item : likert_tab_folder.getItems()){
			item.dispose();
		}

		Color white = display.getSystemColor(SWT.COLOR_WHITE);
		
		likert_configuration = new CheckboxLikertConfiguration (likert_tab_folder,white,((PanelCheckbox) annotation_panel).getLikertPanel(),langage_configuration);
		
		question_interface_string = "Libellé de la question en ";
		// annotation_panel and likert_configuration are set above because loadDatas casts and uses
		// both.
		loadDatas();
		// Called right after loading, before the dialog becomes visible.
		likert_configuration.savePanelDatas();

		name_error_label.setText("");
		code_error_label.setText("");
		error_composite.layout(true,true);
		
		// Centres on the parent: for a parent at x 100 with width 800 and a 550-wide shell, x is
		// (800 - 550) / 2 + 100 = 225.
		int y = (shell_parent.getSize().y - shell.getSize().y)/2 + shell_parent.getLocation().y;
		int x = (shell_parent.getSize().x - shell.getSize().x)/2 + shell_parent.getLocation().x;
		Rectangle monitor = shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		
		// The clamp uses the monitor's size and origin. The lower-bound check runs last, so a shell
		// larger than the monitor is placed at the monitor's origin.
		if(y + shell.getSize().y > monitor_y){
			y = monitor_y - shell.getSize().y;
		}
		
		if(y<monitor.y){
			y = monitor.y;
		}
		
		if(x + shell.getSize().x > monitor_x){
			x = monitor_x - shell.getSize().x;
		}
		
		if(x<monitor.x){
			x = monitor.x;
		}
		
		shell.setLocation(x,y);
		
		shell.setVisible(true);
		shell.setText(annotation_panel.toString());
	}
	
	/**
	 * One bordered row in the validation page, with a label naming the language above a text field
	 * for that language's button label.
	 */
	public class ValidationButtonInterface{
		
		Composite composite;
		
		JPanel panel;
		JLabel label;
		JTextField textfield;
		Langage langage;
		
		public ValidationButtonInterface(Langage langage){
			
			this.langage = langage;
			
			// Each row is a new child of validation_composite, so rows stack in the order of the
			// languages.
			composite = new Composite(validation_composite,SWT.BORDER);
			panel = new JPanel();
			label = new JLabel("Libellé du bouton de validation en " + this.langage.getName());
			textfield = new JTextField();
			
			// Binds the JPanel to this SWT composite so the label and field are drawn inside it.
			panel.composite = this.composite;
			panel.setSize(new Dimension(400,75));
			panel.setPreferredSize(new Dimension(400,75));
			panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
			
			panel.add(label);
			panel.add(textfield);
			
			panel.revalidate();
			// Relayout and resize the parent after adding the row so the scrolled content shows
			// every row.
			validation_composite.layout(true,true);		
			validation_composite.setSize(validation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		
		public Composite getComposite() {
			return composite;
		}

		public Langage getLangage() {
			return langage;
		}
		
		public JTextField getTextfield(){
			return textfield;
		}

	}
}
