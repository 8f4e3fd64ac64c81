/*
 * Builds and runs a modal-style edit dialog for one annotation panel, with tab pages for its name,
 * code and first-panel flag, the order of its elements, and its question label in each language.
 * open copies the panel list, stores the panel being edited, loads its data into the widgets, then
 * centres the shell on its parent inside the monitor and shows it. Clicking the validate button
 * first checks that no other panel uses the same name or code; only if that passes does it hide
 * the shell, run saveDatas to write every field back and ask the interaction configuration to
 * refresh. Cancel only hides the shell. The temporary_* fields are scratch variables shared by
 * these methods.
 */
package configuration;

import datas.Langage;
import datas.PanelAnnotation;
import datas.PanelButton;
import datas.SimpleElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import swingwt.awt.Dimension;

import swingwtx.swing.BoxLayout;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;
import swingwtx.swing.JTextField;

import tools.DragTree;

/**
 * Subclasses add their own tab pages to tab_folder after this constructor and override loadDatas
 * and saveDatas, calling these versions first.
 */
public class PanelConfiguration {

	Display display;

	Shell shell;
	GridLayout grid;
	
	private Composite configuration_composite;

	protected TabFolder tab_folder;

	private ScrolledComposite wording_scroll;
	Composite question_composite;

	protected TabItem wording_tab;

	protected Composite parameter_composite;

	private TabItem parameter_tab;

	protected Composite option_composite;

	private Button cancel_button;
	private Button validate_button;
	
	LangageConfiguration langage_configuration;

	ArrayList<QuestionInterface> question_interface_list;

	protected Label name_label;
	protected Label code_label;

	Text name_text;
	Text code_text;

	private Composite name_composite;
	private Composite code_composite;
	private Composite buttons_composite;

	Button first_panel_checkbox;

	QuestionInterface temporary_wording_interface;

	Map.Entry<?,?> temporary_entry;

	/**
	 * The panel under edit; open sets it, and loadDatas, saveDatas and areParametersUsed all read
	 * and write it.
	 */
	PanelAnnotation annotation_panel;
	/**
	 * A copy of the caller's list made by open; areParametersUsed removes the edited panel from
	 * it, and updateFirstPanel then clears the flag on each panel still in it.
	 */
	ArrayList<PanelAnnotation> panels_list;
	PanelAnnotation temporary_annotation_panel;

	int temporary_int;

	protected Composite error_composite;
	protected Label name_error_label;
	protected Label code_error_label;

	protected boolean error;

	String name_error;
	String code_error;

	protected Point position;

	InteractionConfiguration interaction_configuration;

	private ScrolledComposite element_scroll;

	protected TabItem element_tab;

	DragTree drag_tree;
	private Composite element_composite;
	protected Label element_label;
	private GridLayout element_grid;
	
	SimpleElement temporary_element;

	protected Item temporary_item;
	
	/**
	 * Prefix for each question label, followed by the language name; open sets it before loadDatas
	 * builds the rows.
	 */
	String question_interface_string;
	
	Controller controller;

	Shell shell_parent;
	
	public PanelConfiguration	(Controller c, LangageConfiguration langage_configuration, InteractionConfiguration interaction_config){

		
		
		controller = c;

		shell_parent = controller.getShell();
		
		display = controller.getDisplay();
		
 		Color white = display.getSystemColor(SWT.COLOR_WHITE);
 		Color red = display.getSystemColor(SWT.COLOR_RED);
 		
		question_interface_list = new ArrayList<QuestionInterface>();
		
		this.langage_configuration = langage_configuration;

		interaction_configuration = interaction_config;

		// A child shell of the controller's shell with only a title bar; it is created once, then
		// hidden and shown again for each edit.
		shell = new Shell(shell_parent, SWT.TITLE);
		
		grid = new GridLayout(1,false);
		grid.verticalSpacing = 0;

		this.name_error = "Un panneau utilise déjà ce nom";
		this.code_error = "Un panneau utilise déjà ce code";

		// A fixed size; open's centring math and the monitor clamp both use it.
		shell.setSize(550,370);
		shell.setLayout(grid);
		shell.layout(true,true);

		configuration_composite = new Composite(shell, SWT.NULL);
		tab_folder = new TabFolder (configuration_composite,SWT.NULL);

		parameter_tab = new TabItem (tab_folder,SWT.NULL);
		parameter_composite = new Composite(tab_folder,SWT.NULL);

		// Each of these bordered composites uses a horizontal FillLayout, so its label and text
		// field share its width equally.
		name_composite = new Composite(parameter_composite,SWT.BORDER);
		code_composite = new Composite(parameter_composite, SWT.BORDER);

		first_panel_checkbox = new Button(parameter_composite,SWT.CHECK);

		name_label = new Label(name_composite,SWT.NULL);
		code_label = new Label(code_composite,SWT.NULL);

		name_text = new Text(name_composite,SWT.BORDER);
		code_text = new Text(code_composite,SWT.BORDER);
		
		parameter_tab.setText("Paramètres");
		parameter_composite.setBackground(white);
		parameter_composite.setLayout(new GridLayout(1,false));
		parameter_tab.setControl(parameter_composite);
		// Taille donnée une fois le premier onglet en place : sous GTK, ce redimensionnement place sa page.
		tab_folder.setSize(540, 250);

		name_composite.setLayout(new FillLayout());
		code_composite.setLayout(new FillLayout());
		
		name_label.setText("Nom du panneau");
		code_label.setText("Code du panneau");

		name_text.setSize(300, 40);
		code_text.setSize(200, 40);
		
		code_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		name_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		first_panel_checkbox.setText("Panneau principal");
		// pas de fond pour la case à cocher : sous GTK, il en masque la coche
		
		parameter_composite.layout(true,true);

		element_tab = new TabItem(tab_folder, SWT.NULL);
		element_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		element_composite = new Composite(element_scroll, SWT.NULL);
		element_label = new Label(element_composite, SWT.BORDER);
		// Holds the panel's elements; the user's ordering of its top-level items is copied back to
		// the element list in saveDatas.
		drag_tree = new DragTree(display,element_composite,SWT.SINGLE);
		element_grid = new GridLayout(1,false);
		element_grid.marginHeight = 20;
		element_grid.horizontalSpacing = 5;

		element_label.setText("Disposition des boutons dans le panneau");
		element_tab.setText("Boutons");

		element_scroll.setContent(element_composite);
		element_scroll.setBackground(white);
		element_composite.setBackground(white);
		element_composite.setLayout(element_grid);
		element_tab.setControl(element_scroll);
		
		element_composite.setSize(element_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		wording_tab = new TabItem(tab_folder, SWT.NULL);
		wording_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		question_composite = new Composite(wording_scroll, SWT.NULL);
		wording_tab.setText("Question");
		
		wording_scroll.setContent(question_composite);
		wording_scroll.setBackground(white);
		question_composite.setBackground(white);
		question_composite.setLayout(new GridLayout(1,false));
		wording_tab.setControl(wording_scroll);
		
		question_composite.setSize(question_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		
		// Right-to-left orientation mirrors the two-column grid, so the cancel button, created
		// first, sits at the right edge.
		buttons_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		cancel_button = new Button(buttons_composite,SWT.CENTER);
		validate_button = new Button(buttons_composite,SWT.CENTER);
		
		buttons_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		buttons_composite.setLayout(new GridLayout(2,false));
		
		validate_button.setText("Valider");
		cancel_button.setText("Annuler");
		
		validate_button.pack();
		cancel_button.pack();

		// Holds the red name and code clash messages that areParametersUsed sets and open clears.
		error_composite = new Composite(shell,SWT.RIGHT_TO_LEFT);
		name_error_label = new Label (error_composite,SWT.NULL); 
		code_error_label = new Label (error_composite,SWT.NULL); 
		
		name_error_label.setForeground(red);
		code_error_label.setForeground(red);
		
		error_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		error_composite.setLayout(new GridLayout(1,false));
		
		validate_button.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				// Saving is skipped when a clash is found, leaving the dialog open with the error
				// labels showing.
				if(!areParametersUsed()){
					shell.setVisible(false);
					saveDatas();

					// Runs after saveDatas so the refreshed list shows the new name and code.
					interaction_configuration.updateJlist();
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				if(!areParametersUsed()){
					shell.setVisible(false);
					saveDatas();
					
					interaction_configuration.updateJlist();
				}
			}
			
		});
		
		cancel_button.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				// Hides without saving; the widget contents are replaced by the next open's
				// loadDatas.
				shell.setVisible(false);				
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				shell.setVisible(false);
			}
			
		});
	}

	/**
	 * Keeps the edited panel and a copy of the list, then loads and shows the dialog; loadDatas
	 * needs annotation_panel set before it runs.
	 */
	public void open (PanelButton button_panel, ArrayList<PanelAnnotation> panels_list) {
		
		this.panels_list = new ArrayList<PanelAnnotation>(panels_list);		
		
		annotation_panel = button_panel;
		
		// The cursor position is recorded, but the placement below centres on the parent instead.
		position = display.getCursorLocation();
				
		question_interface_string = "Libellé de la question en ";
		loadDatas();

		name_error_label.setText("");
		code_error_label.setText("");
		error_composite.layout(true,true);

		
		// Centres on the parent, then clamps into the monitor's bounds. The lower-bound checks run
		// last, so they win when the shell is larger than the monitor.
		int y = (shell_parent.getSize().y - shell.getSize().y)/2 + shell_parent.getLocation().y;
		int x = (shell_parent.getSize().x - shell.getSize().x)/2 + shell_parent.getLocation().x;
		Rectangle monitor = shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		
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
	 * Rebuilds one question row per language, then sets name, code, first-panel flag and element
	 * tree from annotation_panel.
	 */
	public void loadDatas(){
		
		// Disposing the old rows first keeps repeated opens from adding duplicate rows.
		for(Control control : question_composite.getChildren()){
			control.dispose();
		}
		question_interface_list.clear();
		
		for (Iterator<Langage> i = langage_configuration.getLangages().iterator(); i.hasNext();) {
			Langage l = i.next();
			temporary_wording_interface = new QuestionInterface(l,question_interface_string);
			question_interface_list.add(temporary_wording_interface);

			// Every map entry is compared with this row's language, so if several keys are equal
			// the last one iterated sets the text; no match leaves the field empty.
			for (Iterator<?> entry_iterator = annotation_panel.getQuestionHashmap().entrySet().iterator(); entry_iterator.hasNext();) {
				temporary_entry = (Map.Entry<?, ?>)entry_iterator.next();
				if(temporary_wording_interface.getLangage().equals(temporary_entry.getKey())){
					temporary_wording_interface.getTextfield().setText((String)temporary_entry.getValue());
				}
			}
		}
		
		name_text.setText(annotation_panel.getName());
		code_text.setText(annotation_panel.getCode());
		
		first_panel_checkbox.setSelection(annotation_panel.getFirstPanel());
		
		// Cleared before adding so the tree shows only this panel's elements.
		drag_tree.clear();
		drag_tree.addElements(annotation_panel.getElementList());
		
	}

	/**
	 * Writes every widget back into annotation_panel and then reorders its element list to match
	 * the tree.
	 */
	public void saveDatas(){
		// Clearing first leaves the map with exactly one entry per question row.
		annotation_panel.getQuestionHashmap().clear();
		for (Iterator<QuestionInterface> i = question_interface_list.iterator(); i.hasNext();) {
			temporary_wording_interface = i.next();
			annotation_panel.getQuestionHashmap().put( temporary_wording_interface.getLangage(), temporary_wording_interface.getTextfield().getText());
		}
		annotation_panel.setCode(code_text.getText());
		annotation_panel.setName(name_text.getText());

		annotation_panel.setFirstPanel(first_panel_checkbox.getSelection());
		// Runs after areParametersUsed has removed the edited panel from panels_list, so only the
		// other panels lose the first-panel flag.
		updateFirstPanel();

		// reorder the element list to follow the order of the tree items
		for(int tree_index=0; tree_index<drag_tree.getTree().getItemCount(); tree_index++){
			temporary_item = drag_tree.getTree().getItem(tree_index);

			for(int list_index = 0; list_index < annotation_panel.getElementList().size(); list_index++){
				temporary_element = annotation_panel.getElementList().get(list_index);

				if(temporary_item.getText().equals(temporary_element.toString())){
					annotation_panel.getElementList().add(tree_index, temporary_element);
					annotation_panel.getElementList().remove(list_index+1);
				}

			}
		}
		
		interaction_configuration.updateElementsOrder(annotation_panel);
	}

	/**
	 * Clears the first-panel flag on every panel in panels_list when the checkbox is ticked; when
	 * unticked it changes nothing.
	 */
	public void updateFirstPanel(){
		if(this.first_panel_checkbox.getSelection()){
			for (Iterator<PanelAnnotation> i = panels_list.iterator(); i.hasNext();) {
				temporary_annotation_panel = i.next();
				temporary_annotation_panel.setFirstPanel(false);
			}
		}
	}

	/**
	 * Returns true when another panel already has the text in the name field or the code field,
	 * showing a red message for each clash found.
	 */
	public boolean areParametersUsed(){
		error = false;
		name_error_label.setText("");
		code_error_label.setText("");
		error_composite.layout(true,true);
		
		// Removes the edited panel from the copy so its own unchanged name and code do not count
		// as a clash.
		panels_list.remove(annotation_panel);

		for (Iterator<PanelAnnotation> i = panels_list.iterator(); i.hasNext();) {
			temporary_annotation_panel = i.next();

			// Uses exact, case-sensitive equals; the name and code checks are separate, so both
			// messages can show at once.
			if(temporary_annotation_panel.getName().equals(name_text.getText())){
				error = true;
				name_error_label.setText(name_error);
				error_composite.layout(true,true);
			}

			if(temporary_annotation_panel.getCode().equals(code_text.getText())){
				error = true;
				code_error_label.setText(code_error);
				error_composite.layout(true,true);
			}
		}
		return error;
	}

	/**
	 * One bordered row in the question page, with a label built from the prefix and the language
	 * name above a text field.
	 */
	public class QuestionInterface{

		Composite composite;

		JPanel panel;
		JLabel label;
		JTextField textfield;
		Langage langage;

		public QuestionInterface(Langage langage, String wording){

			this.langage = langage;

			composite = new Composite(question_composite,SWT.BORDER);
			panel = new JPanel();
			label = new JLabel(wording + langage.getName());
			textfield = new JTextField();

			// Binds the JPanel to the SWT composite so the Swing-style label and field are drawn
			// inside it, stacked vertically at 400 by 75.
			panel.composite = this.composite;
			panel.setSize(new Dimension(400,75));
			panel.setPreferredSize(new Dimension(400,75));
			panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

			panel.add(label);
			panel.add(textfield);

			panel.revalidate();
			question_composite.layout(true,true);		
			// Resizing after each row is added keeps the scrolled question page tall enough for
			// every row.
			question_composite.setSize(question_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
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
