/*
 * Builds a project-creation screen where the user edits a list of features, each with its own
 * modalities, shown as two side-by-side lists with add, configure and remove buttons. Selecting a
 * feature refills the modality list from that feature's own modalities. The add and configure
 * buttons open one of two popup shells that are built once and only hidden between uses. Opening a
 * popup records the element kind in current_type and the targeted feature or modality in the
 * temporary fields, then disables the main shell; addElement or configureElement later read those
 * fields, check names and codes for uniqueness, update the models and re-enable the shell. Feature
 * data leaves and enters the screen through getFeatures, loadFeatures and the model accessors.
 */
package configuration;

import datas.Feature;
import datas.Modality;

import java.util.ArrayList;

import main.Controller;
import main.ProjectCreationManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import swingwt.awt.Dimension;
import swingwt.awt.FlowLayout;

import swingwtx.swing.DefaultListModel;
import swingwtx.swing.JList;
import swingwtx.swing.JPanel;
import swingwtx.swing.event.ListSelectionEvent;
import swingwtx.swing.event.ListSelectionListener;

public class FeatureConfiguration extends ProjectCreationScreen {
	
	/**
	 * Passed to openAddPopup and openModifyPopop and kept in current_type, so that addElement and
	 * configureElement know whether the typed text applies to a feature or a modality.
	 */
	static final int FEATURE_TYPE = 0; //Value used to display a configurer popup for a feature
	static final int MODALITY_TYPE = 1; //Value used to display a configurer popup for a modality
	
	/**
	 * Set only when a popup opens; both popups disable the main shell, so its buttons cannot open
	 * a second popup and overwrite this before the first is validated or cancelled.
	 */
	int current_type; //The type of element currently treated
	/**
	 * Feature targeted by the open popup: taken from the feature selection before a modality add
	 * or any configure, and replaced by the newly built feature after a feature add.
	 */
	Feature temporary_feature; 
	/**
	 * Text read from the add popup by addElement; addFeature also reads it.
	 */
	String temporary_text;
	/**
	 * Loop counter kept as a field and shared by the feature lookups and getFeatures, so after any
	 * call it only shows where the last loop stopped.
	 */
	int temporary_index;
	/**
	 * Modality under edit in the configure popup; the two-argument isModalityNameUsed and
	 * isModalityCodeUsed also overwrite it with each modality they scan.
	 */
	Modality temporary_modality;
	/**
	 * Holds the modality list of the feature last passed to a modality lookup.
	 */
	ArrayList<Modality> temporary_list;
	
	/**
	 * Model behind features_jlist; holds Feature objects and is what getFeatures copies from.
	 */
	DefaultListModel features_list;
	/**
	 * Model behind modalities_jlist; only a view of the selected feature's modalities, refilled by
	 * updateModalitiesJList, so changes to a feature must also be made here or followed by a
	 * refresh.
	 */
	DefaultListModel modalities_list;
	/**
	 * Name and code shown in the configure popup, prefilled from the element when it opens and
	 * then replaced by what the user typed.
	 */
	private String temporary_name = "";
	private String temporary_code = "";
	/**
	 * Results of the last configureElement check; both must be true before the element is changed.
	 */
	boolean valid_name;
	private boolean valid_code;
	
	/**
	 * Taken from the controller; used here only to fetch the system red for the error labels.
	 */
	Display display;
	//This shell allows the user to add a new feature or a new modality
	private Shell add_shell;
	private Label add_label;
	private Text add_text;
	private Button add_button_validate;
	private Color red;
	private Label add_error_label;
	private GridData add_text_data;

	//This shell allows the user to modify a feature or a modality
	private Shell configure_shell;
	private Label modify_name_label;
	private Text modify_name_text;
	private Label modify_code_label;
	private Text modify_code_text;
	private Button add_button_cancel;
	private Composite buttons_composite;
	private Composite configure_buttons_composite;
	private Button configure_button_cancel;
	private Button configure_button_validate;
	private Label configure_error_label;
	private GridData error_data;

	
	//Graphical elements
	private Composite composite_add_feature;
	private Label label_feature;
	private Button button_add_feature;
	private Composite composite_feature_jlist;
	private JPanel feature_jlist_panel;
	private Composite composite_buttons;
	private Button button_configure;
	private Button button_remove;
	private Composite composite_global;
	private Composite composite_feature;
	private Composite composite_modality;
	private Composite composite_add_modality;
	private Label label_modality;
	private Button button_add_modality;
	private Composite composite_modality_jlist;
	private JPanel modality_jlist_panel;
	
	private GridLayout global_layout;
	private GridLayout feature_layout;
	private GridLayout modality_layout;

	private JList features_jlist;
	private JList modalities_jlist;
	
	public FeatureConfiguration(Controller controller, ProjectCreationManager manager, String title) {
		super(controller, manager, title);
		
		display = controller.getDisplay();
		
		// composite_global sits inside the inherited composite and holds a feature column and a
		// modality column.
		composite_global = new Composite(composite, SWT.NONE);
		composite_feature = new Composite(composite_global, SWT.NONE);
		composite_modality = new Composite(composite_global, SWT.NONE); 
		
		// Two equal-width columns with all spacing and margins set to zero so the two lists sit
		// flush against each other.
		global_layout = new GridLayout(2, true);
		feature_layout = new GridLayout(1, false);
		modality_layout = new GridLayout(1, false);
		
		composite_global.setLayout(global_layout);
		composite_feature.setLayout(feature_layout);
		composite_modality.setLayout(modality_layout);
		
		global_layout.horizontalSpacing = 0;
		global_layout.verticalSpacing = 0;
		global_layout.marginWidth = 0;
		global_layout.marginHeight = 0;
		
		feature_layout.marginHeight = 0;
		modality_layout.marginHeight = 0;
		feature_layout.marginWidth = 0;
		modality_layout.marginWidth = 0;
		
		//First we create the features list.
		composite_add_feature = new Composite(composite_feature,SWT.NONE);
		composite_add_feature.setLayout(new GridLayout(2, false));
		label_feature = new Label(composite_add_feature,SWT.NONE);
		button_add_feature = new Button(composite_add_feature,SWT.NONE);
		label_feature.setText("Caractéristiques");
		button_add_feature.setText("+");
		
		composite_feature_jlist = new Composite(composite_feature, SWT.NONE);
		feature_jlist_panel = new JPanel();
		feature_jlist_panel.setLayout(new FlowLayout());
		feature_jlist_panel.composite = composite_feature_jlist;
		features_list = new DefaultListModel();
		features_jlist = new JList(features_list);
		// Both lists get a fixed 256 by 200 preferred size and panel size, so they keep that size
		// whatever their contents.
		features_jlist.setPreferredSize(new Dimension(256,200));
		feature_jlist_panel.setSize(256, 200);
		feature_jlist_panel.add(features_jlist);
		
		//We create the modalities list
		composite_add_modality = new Composite(composite_modality,SWT.NONE);
		composite_add_modality.setLayout(new GridLayout(2, false));
		label_modality = new Label(composite_add_modality,SWT.NONE);
		button_add_modality = new Button(composite_add_modality,SWT.NONE);
		label_modality.setText("Modalités");
		button_add_modality.setText("+");
		
		composite_modality_jlist = new Composite(composite_modality, SWT.NONE);
		modality_jlist_panel = new JPanel();
		modality_jlist_panel.setLayout(new FlowLayout());
		modality_jlist_panel.composite = composite_modality_jlist;
		modalities_list = new DefaultListModel();
		modalities_jlist = new JList(modalities_list);
		modalities_jlist.setPreferredSize(new Dimension(256,200));
		modality_jlist_panel.setSize(256, 200);
		modality_jlist_panel.add(modalities_jlist);

		//Buttons
		composite_buttons = new Composite(composite, SWT.NONE);
		composite_buttons.setLayout(new GridLayout(2, false));
		button_configure = new Button(composite_buttons,SWT.NONE);
		button_remove = new Button(composite_buttons,SWT.NONE);
		button_configure.setText("Configurer");
		button_remove.setText("Supprimer");
		
		// Nothing is selected yet, so this starts the configure and remove buttons disabled.
		updateButtonsSelection();
		
		//Buttons action listeners
	    button_add_feature.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				openAddPopup(FEATURE_TYPE);
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				openAddPopup(FEATURE_TYPE);
			}
	        
	    });
	    
	    // Goes through add rather than straight to the popup because the new modality must be
	    // attached to the currently selected feature.
	    button_add_modality.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				add();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				add();
			}
	        
	    });
	    
	    button_remove.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				removeElement();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				removeElement();
			}
	        
	    });

	    button_configure.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				configure();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				configure();
			}
	        
	    });
	    
	    // Selecting a feature rechecks the buttons and replaces the modality list with that
	    // feature's modalities; a cleared selection leaves the last modalities shown.
	    features_jlist.addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent arg0) {
				updateButtonsSelection();
				
				if (features_jlist.getSelectedIndex() != -1) {
					updateModalitiesJList((Feature)features_jlist.getSelectedValue());
				}
			}
			
		});
			
		//Settings for the popups windows
		red = display.getSystemColor(SWT.COLOR_RED);
		// The add popup is built once and reused: openAddPopup resets its title, text and error,
		// and closing it only hides it.
		add_shell = new Shell(shell, SWT.TITLE);
		add_label = new Label(add_shell, SWT.NONE);
		add_text = new Text(add_shell, SWT.BORDER);
		buttons_composite = new Composite(add_shell, SWT.NONE);
		add_button_validate = new Button(buttons_composite, SWT.NONE);
		add_button_cancel = new Button(buttons_composite, SWT.NONE);
		add_error_label = new Label(add_shell, SWT.NONE);
		// Shared by the add text field and both configure text fields, giving each a 200-pixel
		// width hint.
		add_text_data = new GridData();
		add_text_data.widthHint = 200;
		add_text_data.horizontalAlignment = SWT.FILL;
		
		//Set the texts
		add_label.setText("Nom :");			
		buttons_composite.setLayout(new GridLayout(2, false));
		add_shell.setLayout(new GridLayout(1, false));
		add_button_validate.setText("Ajouter");
		add_button_cancel.setText("Annuler");
		add_error_label.setForeground(red);
		add_text.setLayoutData(add_text_data);
		
		buttons_composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		add_error_label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
	    
		add_button_validate.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				addElement();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				addElement();
			}
	        
	    });
	    
		// Cancel hides the popup and re-enables the main shell; every way out of a popup has to do
		// both, or the screen stays disabled.
		add_button_cancel.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				add_shell.setVisible(false);
				shell.setEnabled(true);
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				add_shell.setVisible(false);
				shell.setEnabled(true);
			}
	        
	    });
	    
	    // Enter validates and Escape cancels, but only from the shell's direct children: the
	    // label, the text field, the error label and the button composite, not the two buttons
	    // nested inside that composite.
	    for (Control c : add_shell.getChildren()) {
	    	c.addKeyListener(new KeyAdapter() {
	    	    public void keyPressed(KeyEvent e) {
	            	if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
	            		addElement();
	            	}
	            	if (e.keyCode == SWT.ESC) {
	            		add_shell.setVisible(false);
	            		shell.setEnabled(true);
	            	}
	    	    }
	    	});
	    }
	    
	    
	    // Cancelling the Escape traversal stops the shell from handling Escape on its own, leaving
	    // the key listeners above to hide it and re-enable the main shell.
	    add_shell.addListener(SWT.Traverse, new Listener(){

			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
	    	
	    });
	    
		//Settings for the configure popup
		configure_shell = new Shell(shell, SWT.TITLE);
		modify_name_label = new Label(configure_shell, SWT.NONE);
		modify_name_text = new Text(configure_shell, SWT.BORDER);
		modify_code_label = new Label(configure_shell, SWT.NONE);
		modify_code_text = new Text(configure_shell, SWT.BORDER);
		configure_buttons_composite = new Composite(configure_shell, SWT.NONE);
		configure_button_validate = new Button(configure_buttons_composite, SWT.NONE);
		configure_button_cancel = new Button(configure_buttons_composite, SWT.NONE);
		configure_error_label = new Label(configure_shell, SWT.NONE);
		error_data = new GridData();
		error_data.widthHint = 200;
		error_data.horizontalAlignment = SWT.FILL;
		
		configure_shell.setLayout(new GridLayout(1, false));
	    configure_buttons_composite.setLayout(new GridLayout(2, false));
		modify_name_label.setText("Nom :");
		modify_code_label.setText("Code :");
		modify_name_text.setLayoutData(add_text_data);
		modify_code_text.setLayoutData(add_text_data);
		configure_button_validate.setText("Valider");
		configure_button_cancel.setText("Annuler");
		configure_error_label.setForeground(red);
		configure_buttons_composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		configure_error_label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		
		modify_name_label.pack();
		modify_code_label.pack();
		configure_button_cancel.pack();
		configure_button_validate.pack();
		configure_error_label.pack();
		
		configure_button_cancel.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				configure_shell.setVisible(false);
				shell.setEnabled(true);
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				configure_shell.setVisible(false);
				shell.setEnabled(true);
			}
	        
	    });
	    
		configure_button_validate.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				configureElement();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				configureElement();
			}
	    });
	    
	    // Same Enter and Escape handling as the add popup, again limited to the direct children of
	    // configure_shell.
	    for (Control c : configure_shell.getChildren()) {
	    	c.addKeyListener(new KeyAdapter() {
	    	    public void keyPressed(KeyEvent e) {
	            	if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
	            		configureElement();
	            	}
	            	if (e.keyCode == SWT.ESC) {
	            		configure_shell.setVisible(false);
	            		shell.setEnabled(true);
	            	}
	    	    }
	    	});
	    }
	    
	    configure_shell.addListener(SWT.Traverse, new Listener(){

			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
	    	
	    });
	}
	
	public void dispose() {
	}
	
	/**
	 * Update the configure and delete buttons.
	 */
	private void updateButtonsSelection(){
		// Both buttons depend only on the feature selection; once a feature is selected they act
		// on the selected modality if there is one, otherwise on the feature.
		button_configure.setEnabled(features_jlist.getSelectedIndex() != -1);
		button_remove.setEnabled(features_jlist.getSelectedIndex() != -1);
	}
	
	/**
	 * Opens the add popup for a modality only when a feature is selected, storing that feature so
	 * addElement attaches the new modality to it; with no feature selected the click does nothing.
	 */
	private void add(){
		if(features_jlist.getSelectedIndex() != -1){
			temporary_feature = (Feature)features_jlist.getSelectedValue();
			openAddPopup(MODALITY_TYPE);
		}
	}
	
	/**
	 * Open a popup allowing the user to modify the name, the code or both of an element. 
	 */
	private void configure(){
		// With no modality selected the feature is configured, with one selected the modality is;
		// either way a feature must be selected, and it goes into temporary_feature so the
		// modality checks run within that feature.
		if(modalities_jlist.getSelectedIndex() == -1){
			if(features_jlist.getSelectedIndex() != -1){
				temporary_feature = (Feature)features_jlist.getSelectedValue();
				openModifyPopop(FEATURE_TYPE);
			}
		}
		if(modalities_jlist.getSelectedIndex() != -1){
			if(features_jlist.getSelectedIndex() != -1){
				temporary_feature = (Feature)features_jlist.getSelectedValue();
				temporary_modality = (Modality)modalities_jlist.getSelectedValue();
				openModifyPopop(MODALITY_TYPE);
			}
		}
	}

	/**
	 * Removes the selected modality if there is one, otherwise the selected feature. A modality is
	 * removed both from the shown list and from its feature; a feature is removed from the model
	 * and the modality list is emptied, since it showed that feature's modalities.
	 */
	public void removeElement(){
		if(modalities_jlist.getSelectedIndex() == -1){
			if(features_jlist.getSelectedIndex() != -1){
				features_list.removeElement(features_jlist.getSelectedValue());
				modalities_list.removeAllElements();
			}
		}
		if(modalities_jlist.getSelectedIndex() != -1){
			if(features_jlist.getSelectedIndex() != -1){
				temporary_feature = (Feature)features_jlist.getSelectedValue();
				temporary_modality = (Modality)modalities_jlist.getSelectedValue();
				modalities_list.removeElement(temporary_modality);
				temporary_feature.removeModality(temporary_modality);
			}
		}
		// Removing can leave no feature selected, so the buttons are rechecked.
		updateButtonsSelection();
	}
	
	/**
	 * 
	 * @param type
	 * 		The type of element we want to modify (can be a feature or a modality)
	 */
	protected void openModifyPopop(int type) {
		//Set the title
		switch(type){
		// The element's current name and code seed the text fields, and the title tells the user
		// which kind of element is being edited.
		case FEATURE_TYPE :
			configure_shell.setText("Caractéristique");
			temporary_name = temporary_feature.getName();
			temporary_code = temporary_feature.getCode();
			break;
			
		case MODALITY_TYPE :
			configure_shell.setText("Modalité");
			temporary_name = temporary_modality.getName();
			temporary_code = temporary_modality.getCode();
			break;
			
		default :
			break;
		}
		// Kept so configureElement checks names and codes against the right list.
		current_type = type;
		
		modify_name_text.setText(temporary_name);
		modify_code_text.setText(temporary_code);
		
		// Packing first gives the shell its final size, which the centring below needs.
		configure_shell.pack();
		
		//Get the position of the popup
		int y = (shell.getSize().y - configure_shell.getSize().y)/2 + shell.getLocation().y;
		int x = (shell.getSize().x - configure_shell.getSize().x)/2 + shell.getLocation().x;
		Rectangle monitor = configure_shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		if (y + configure_shell.getSize().y > monitor_y) {
			y = monitor_y - configure_shell.getSize().y;
		}
		// Checked after the bottom clamp, so a popup taller than the monitor ends up aligned to
		// the monitor's top edge.
		if (y < monitor.y) {
			y = monitor.y;
		}
		if (x + configure_shell.getSize().x > monitor_x) {
			x = monitor_x - configure_shell.getSize().x;
		}
		if (x < monitor.x) {
			x = monitor.x;
		}
		configure_shell.setLocation(x, y);
		
		// Disabling the main shell makes the popup act as modal until it is validated or
		// cancelled.
		configure_shell.setVisible(true);
		shell.setEnabled(false);
		modify_name_text.setFocus();
	}
	
	/**
	 * Checks the configure popup's name and code and, only if both are non-empty and unused by any
	 * other element of the same kind, writes them to temporary_feature or temporary_modality.
	 * Feature checks cover the whole feature list, while modality checks cover only the modalities
	 * of temporary_feature. The element being edited is left out of the checks, so keeping its own
	 * name or code is accepted. On failure the popup stays open with the reasons in red.
	 */
	public void configureElement(){
		
		//Clear the previous errors
		configure_error_label.setText("");
		configure_shell.layout();
		configure_shell.pack();
		
		//Get the text
		temporary_name = modify_name_text.getText();
		temporary_code = modify_code_text.getText();
		
		valid_name = false;
		valid_code = false;
		
		if(!"".equals(temporary_name) && !"".equals(temporary_code)){
			switch(current_type){
			
			case FEATURE_TYPE:
				//Test if the name and the code are not already used
				if (isInFeaturesList(temporary_name, temporary_feature)) {
					configure_error_label.setText("Ce nom est déjà utilisé. ");
					configure_shell.layout();
					configure_shell.pack();
				} else {
					valid_name = true;
				}
				
				if (isInFeaturesCodingList(temporary_code, temporary_feature)) {
					configure_error_label.setText(configure_error_label.getText().concat("Ce code est déjà utilisé. "));
					configure_shell.layout();
					configure_shell.pack();
					valid_code = false;
				} else {
					valid_code = true;
				}
				// For example, a feature named Age with code AG can be saved unchanged, but
				// renaming it to another feature's name fails even when its code is free.
				if(valid_name && valid_code){
					temporary_feature.setName(temporary_name);
					temporary_feature.setCode(temporary_code);
					// Resetting the model and reselecting the edited feature makes the list show
					// its new name.
					features_jlist.setModel(features_list);
					configure_shell.setVisible(false);
					shell.setEnabled(true);
					features_jlist.setModel(features_list);
					features_jlist.setSelectedValue(temporary_feature, true);
				}
				break;
				
			case MODALITY_TYPE:
				if (isModalityNameUsed(temporary_feature, temporary_name, temporary_modality)) {
					configure_error_label.setText("Ce nom est déjà utilisé. ");
					configure_shell.layout();
					configure_shell.pack();
				}	else {
					valid_name = true;
				}
				
				if (isModalityCodeUsed(temporary_feature, temporary_code, temporary_modality)) {
					configure_error_label.setText(configure_error_label.getText().concat("Ce code est déjà utilisé. "));
					configure_shell.layout();
					configure_shell.pack();
					valid_code = false;
				} else {
					valid_code = true;
				}
				if(valid_name && valid_code){
					temporary_modality.setName(temporary_name);
					temporary_modality.setCode(temporary_code);
					// Both lists are reset and the feature and the modality reselected, so the
					// edited modality stays highlighted under its new name.
					features_jlist.setModel(features_list);
					configure_shell.setVisible(false);
					shell.setEnabled(true);
					modalities_jlist.setModel(modalities_list);
					features_jlist.setSelectedValue(temporary_feature, true);
					modalities_jlist.setSelectedValue(temporary_modality, true);
				}
				break;
				
			default :
				break;
			}
		} else {
			// Both empty is tested first, so when only one field is empty just the message for
			// that field is shown.
			if ("".equals(temporary_name) && "".equals(temporary_code)) {
				configure_error_label.setText("Veuillez saisir un nom et un code.");
			} else {
				if ("".equals(temporary_name)) {
					configure_error_label.setText("Veuillez saisir un nom.");
				}
				if ("".equals(temporary_code)) {
					configure_error_label.setText("Veuillez saisir un code.");
				}
			}
			configure_shell.layout();
			configure_shell.pack();
		}
	}
	
	/**
	 * Validates the add popup. An empty or already used name keeps the popup open with an error;
	 * otherwise a new element is created, added to the model and selected, and the popup closed.
	 * Codes never block an add: when the name is already an existing code, a unique code is
	 * generated by appending asterisks.
	 */
	public void addElement(){
		//Get the text
		temporary_text = add_text.getText();
		if ("".equals(temporary_text)) {
			add_error_label.setText("Veuillez saisir un nom.");
			add_shell.layout();
			add_shell.pack();
		} else {
			switch(current_type) {
			case FEATURE_TYPE:
				// A feature name must be unique among feature names; a clash with a feature code
				// only changes which constructor is used.
				if (isInFeaturesList(temporary_text)) {
					add_error_label.setText("Ce nom est déjà utilisé.");
					add_shell.layout();
					add_shell.pack();
				}	else {
					if (!isInFeaturesCodingList(temporary_text)) {
						temporary_feature = new Feature(temporary_text);
						features_list.addElement(temporary_feature);
						add_shell.setVisible(false);
						shell.setEnabled(true);
						features_jlist.setSelectedValue(temporary_feature, true);
						// Selecting the new feature and refilling the modality list shows its
						// modalities, replacing those of the previously selected feature.
						updateModalitiesJList(temporary_feature);
					} else {
						//If the feature name is already used as a code
						temporary_feature = new Feature(temporary_text, generatedFeatureCode(temporary_text));
						features_list.addElement(temporary_feature);
						add_shell.setVisible(false);
						shell.setEnabled(true);
						features_jlist.setSelectedValue(temporary_feature, true);
						updateModalitiesJList(temporary_feature);
					}
				}
				break;
			
			case MODALITY_TYPE:
				// The modality checks search only temporary_feature's modalities, so two features
				// may each have a modality with the same name. These two-argument checks also
				// leave temporary_modality set to the last modality scanned, which the assignment
				// below replaces.
				if (isModalityNameUsed(temporary_feature, temporary_text)) {
					add_error_label.setText("Ce nom est déjà utilisé.");
					add_shell.layout();
					add_shell.pack();
				} else {
					if (!isModalityCodeUsed(temporary_feature, temporary_text)) {
						temporary_modality = new Modality(temporary_text);
						// The modality goes into the feature's own list and into the shown model,
						// then updateModalitiesJList rebuilds the shown model from the feature so
						// the two match.
						temporary_feature.addModality(temporary_modality);
						modalities_list.addElement(temporary_modality);
						add_shell.setVisible(false);
						shell.setEnabled(true);
						features_jlist.setSelectedValue(temporary_feature, true);
						updateModalitiesJList(temporary_feature);
						modalities_jlist.setSelectedValue(temporary_modality, true);
					} else {
						//If the modality name is already used as a code in this feature
						temporary_modality = new Modality(temporary_text, generatedModalityCode(temporary_feature, temporary_text));
						temporary_feature.addModality(temporary_modality);
						modalities_list.addElement(temporary_modality);
						add_shell.setVisible(false);
						shell.setEnabled(true);
						features_jlist.setSelectedValue(temporary_feature, true);
						updateModalitiesJList(temporary_feature);
						modalities_jlist.setSelectedValue(temporary_modality, true);
					}
				}
				break;
			
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * @param type
	 * 		The type of element we want to add (can be a feature or a modality)
	 */
	protected void openAddPopup(int type) {
		// Only the title differs between feature and modality adds; the same field and buttons
		// serve both.
		switch(type){
		case FEATURE_TYPE :
			add_shell.setText("Nouvelle caractéristique");
			break;
			
		case MODALITY_TYPE :
			add_shell.setText("Nouvelle modalité");
			break;
			
		default :
			break;
		}
		current_type = type;
		// The field and the error label are cleared each time because the shell keeps their
		// contents while hidden.
		add_text.setText("");
		add_error_label.setText("");
		
		add_label.pack();
		add_error_label.pack();
		add_shell.pack();
		
		//Get the position of the popup
		int y = (shell.getSize().y - add_shell.getSize().y)/2 + shell.getLocation().y;
		int x = (shell.getSize().x - add_shell.getSize().x)/2 + shell.getLocation().x;
		Rectangle monitor = add_shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		if (y + add_shell.getSize().y > monitor_y) {
			y = monitor_y - add_shell.getSize().y;
		}
		if (y < monitor.y) {
			y = monitor.y;
		}
		if (x + add_shell.getSize().x > monitor_x) {
			x = monitor_x - add_shell.getSize().x;
		}
		if (x < monitor.x) {
			x = monitor.x;
		}
		add_shell.setLocation(x, y);
		
		add_shell.setVisible(true);
		shell.setEnabled(false);
		add_text.setFocus();
	}
	
	/**
	 * Adds a feature named by temporary_text, with no selection or popup handling, using the same
	 * code rule as addElement.
	 */
	protected void addFeature() {
		if (!isInFeaturesCodingList(temporary_text)) {
			features_list.addElement(new Feature(temporary_text));
		} else {
			features_list.addElement(new Feature(temporary_text, generatedFeatureCode(temporary_text)));
		}
	}
	
	/**
	 * Appends asterisks until the code matches no feature's code: if Age and Age* are both codes,
	 * Age yields Age**. The loop ends because each pass lengthens the string while the list of
	 * codes stays finite.
	 */
	protected String generatedFeatureCode(String code) {
		String temporary_code = code;
		while (isInFeaturesCodingList(temporary_code)) {
			temporary_code = temporary_code.concat("*");
		}
		return temporary_code;
	}
	
	/**
	 * Same as the feature branch of removeElement: the feature leaves the model and the modality
	 * list is emptied.
	 */
	protected void removeFeature() {
		if (features_jlist.getSelectedIndex() != -1) {
			temporary_feature = (Feature)features_jlist.getSelectedValue();
			features_list.removeElement(temporary_feature);
			modalities_list.removeAllElements();
		}
	}
	
	/**
	 * The parameter shadows the field of the same name; the new modality goes to
	 * temporary_feature, with a generated code if the text is already one of its modality codes,
	 * and the shown list is then rebuilt.
	 */
	protected void addModality(String temporary_text) {
		if (!isModalityCodeUsed(temporary_feature, temporary_text)) {
			temporary_feature.addModality(new Modality(temporary_text));
		} else {
			temporary_feature.addModality(new Modality(temporary_text, generatedModalityCode(temporary_feature, temporary_text)));
		}
		updateModalitiesJList(temporary_feature);
	}

	/**
	 * Same asterisk rule as generatedFeatureCode, limited to the given feature's modality codes.
	 */
	protected String generatedModalityCode(Feature feature, String code) {
		String temporary_code = code;
		while (isModalityCodeUsed(feature, temporary_code)) {
			temporary_code = temporary_code.concat("*");
		}
		return temporary_code;
	}

	/**
	 * Removes the selected modality from its feature and from the shown list; both a feature and a
	 * modality must be selected.
	 */
	protected void removeModality(){
		if(modalities_jlist.getSelectedIndex() != -1){
			if(features_jlist.getSelectedIndex() != -1){
				temporary_feature = (Feature)features_jlist.getSelectedValue();
				temporary_modality = (Modality)modalities_jlist.getSelectedValue();
				temporary_feature.removeModality(temporary_modality);
				modalities_list.removeElement(modalities_jlist.getSelectedValue());
			}
		}
	}
	
	/**
	 * Exact, case-sensitive match against every feature name with nothing excluded, as needed when
	 * adding.
	 */
	public boolean isInFeaturesList(String name) {
		for (temporary_index = 0; temporary_index < features_list.size(); temporary_index++) {
			if (name.equals(((Feature) features_list.get(temporary_index)).getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Like the one-argument form but skips the given feature, compared with equals, so an element
	 * being renamed does not clash with itself.
	 */
	public boolean isInFeaturesList(String name, Feature feature) {
		for (temporary_index = 0; temporary_index < features_list.size(); temporary_index++) {
			if (!feature.equals(features_list.get(temporary_index))) {
				if (name.equals(((Feature) features_list.get(temporary_index)).getName())) {
					return true;
				}
			}
		}
		return false;
	}
	
	//Return True if the feature code is already used by another feature.
	public boolean isInFeaturesCodingList(String code, Feature feature) {
		for (temporary_index = 0; temporary_index < features_list.size(); temporary_index++) {
			if (!feature.equals(features_list.get(temporary_index))) {
				if (code.equals(((Feature) features_list.get(temporary_index)).getCode())) {
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks every feature's code with nothing excluded; addElement, addFeature and
	 * generatedFeatureCode use it.
	 */
	public boolean isInFeaturesCodingList(String code) {
		for (temporary_index = 0; temporary_index < features_list.size(); temporary_index++) {
			if (code.equals(((Feature)features_list.get(temporary_index)).getCode())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks names only among the given feature's modalities, ignoring the modality being edited.
	 */
	public boolean isModalityNameUsed(Feature feature, String new_name, Modality modality){
		temporary_list = feature.getModalitiesList();
		for (Modality m : temporary_list) {
			if (new_name.equals(m.getName())) {
				if (!modality.equals(m)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes each scanned modality into temporary_modality, so after a call it holds the match or
	 * the last modality of the list.
	 */
	public boolean isModalityNameUsed(Feature feature, String new_name){
		temporary_list = feature.getModalitiesList();
		for(Modality m : temporary_list){
			temporary_modality = m;
			if(new_name.equals(temporary_modality.getName()))
				return true;
		}
		return false;
	}
	
	/**
	 * Same side effect as the name check: temporary_modality ends on the match or on the last
	 * modality scanned.
	 */
	public boolean isModalityCodeUsed(Feature feature, String new_code){
		temporary_list = feature.getModalitiesList();
		for(Modality m : temporary_list){
			temporary_modality = m;
			if(new_code.equals(temporary_modality.getCode()))
				return true;
		}
		return false;
	}
	
	/**
	 * Code form of the three-argument name check, used by configureElement.
	 */
	public boolean isModalityCodeUsed(Feature feature, String new_code, Modality modality){
		temporary_list = feature.getModalitiesList();
		for(Modality m : temporary_list){
			if(new_code.equals(m.getCode()))
				if(!modality.equals(m))
					return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds the shown modality list from the feature's own list, which makes the feature the
	 * source of truth, then rechecks the buttons.
	 */
	public void updateModalitiesJList(Feature feature){
		modalities_list.removeAllElements();
		for(Modality m : feature.getModalitiesList()){
			modalities_list.addElement(m);
		}
		updateButtonsSelection();
	}

	/**
	 * Returns a new list holding the features in display order; the Feature objects themselves are
	 * the ones held by the model.
	 */
	public ArrayList<Feature> getFeatures(){
		ArrayList<Feature> l = new ArrayList<Feature>();
		for(temporary_index = 0 ; temporary_index < features_list.size(); temporary_index++){
			l.add((Feature)features_list.get(temporary_index));
		}
		return l;
	}
	
	/**
	 * Appends to the current features without clearing the model or checking for duplicate names
	 * or codes.
	 */
	public void loadFeatures(ArrayList<Feature> new_features_list) {
		for (Feature f : new_features_list) {
			features_list.addElement(f);
		}
	}
	
	public DefaultListModel getFeaturesModel(){ 
		return this.features_list;
	}
	
	/**
	 * Replaces only the field that the lookup methods read; features_jlist keeps its current model
	 * until setModel is called on it, as configureElement does with features_list.
	 */
	public void setFeatuesModel(DefaultListModel model){
		this.features_list = model;
	}
}
