/*
 * Builds and drives the SWT dialog that collects what an experimentation session needs before it
 * starts: a subject name, one modality per subject feature and per experimentation feature, a
 * language and, for the two auto-annotation project types, a set of media. open() reloads the
 * feature rows and languages from the Controller, sizes and centres the dialog, disables the
 * parent window and proposes a numbered subject name. Démarrer, or Enter in the name field, runs
 * check(), hides the dialog and passes a freshly built Experimentation and a media list to the
 * ExperimentationManager. Each FeatureInterface holds one feature's label and combobox, and the
 * two lists of them are the state createNewExperimentation() reads.
 */
package experimentation;

import datas.Feature;
import datas.Langage;
import datas.Modality;

import dialogs.ErrorDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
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
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import swingwt.awt.Dimension;
import swingwt.awt.GridBagConstraints;
import swingwt.awt.GridBagLayout;

import swingwtx.swing.JComboBox;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;

/*
 *	fenêtre d'initialisation d'une expérimentation
 */
public class ExperimentationInitializer {
	
	// raccourcis vers la fenêtre principale du programme
	Controller controller;
	/**
	 * Main window, disabled while this dialog is visible and enabled again by close().
	 */
	Shell shell_parent;
	/**
	 * Created once in the constructor and only hidden by close(), so the same widgets are reused
	 * on every open().
	 */
	Shell shell;
	
	// propriétés
	Display display;
	
	// palette de fenêtre
	private Color white;
	
	// éléments SWT
	private GridLayout shell_grid;
	private Composite tab_composite;
	private TabFolder tab_folder;
	private TabItem name_tab;
	private Composite name_composite;
	private Label name_label;
	private Text name_text;
	private GridData name_grid;
	private TabItem subject_features_tab;
	private ScrolledComposite subject_features_scroll;
	private Composite subject_features_composite;
	private TabItem exp_features_tab;
	private ScrolledComposite exp_features_scroll;
	private Composite exp_features_composite;
	private TabItem langage_tab;
	private Composite langage_composite;
	/**
	 * Swing-style panel that holds the language combobox inside combo_composite.
	 */
	private JPanel langage_panel;
	private Label langage_label;
	private Composite combo_composite;
	/**
	 * Filled with Langage objects by loadDatas(); check() refuses to start unless the selected
	 * item is a Langage, because createNewExperimentation() casts it.
	 */
	private JComboBox langage_combobox;
	private Composite buttons_composite;
	private Button cancel_button;
	private Button validate_button;
	
	// composant d'expérimentation
	MediaSelectionTab media_selection_tab;
	
	// classes internes
	private ArrayList<FeatureInterface> subject_features_interface_list;
	/**
	 * Rebuilt by every loadDatas() in the order returned by
	 * Controller.ExperimentationCharacterization(); read by createNewExperimentation().
	 */
	private ArrayList<FeatureInterface> exp_features_interface_list;
	/**
	 * Last Experimentation built by createNewExperimentation(); replaced on each call.
	 */
	private Experimentation experimentation;
	
	// utilitaires
	private Date current_date;
	private DateFormat date_format;
	/**
	 * Scratch reference reused by both loops in createNewExperimentation().
	 */
	FeatureInterface temporary_feature_interface;
	private ErrorDialog error_dialog;
	
	// référencement 
	ExperimentationManager experimentation_manager;
	
	// propriétés
	boolean simulation;
	/**
	 * A new map is assigned on each createNewExperimentation() call, so the map given to an
	 * earlier Experimentation is not refilled by a later call.
	 */
	private HashMap<String, String> experimentation_features;
	private HashMap<String, String> subject_features;
	private String modality;
	/**
	 * Used as map keys; if two features share a code, put() keeps only the later row's modality.
	 */
	private String feature; // codes des fonctions et modalités
	private ArrayList<String> media_features;

	// <<<!CONSTRUCTEUR!>>>
	public ExperimentationInitializer(Controller main_controller, ExperimentationManager manager) {
		// variables de classes
		this.controller = main_controller;
		this.experimentation_manager = manager;
		this.shell_parent = this.controller.getShell();
		// The Display is needed for the system white used as the background of every tab.
		this.display = this.controller.getDisplay();
		// couleurs
		this.white = this.display.getSystemColor(SWT.COLOR_WHITE);
		// listes de fonctions
		subject_features_interface_list = new ArrayList<FeatureInterface>();
		exp_features_interface_list = new ArrayList<FeatureInterface>();

		// base de la fenêtre
		this.shell = new Shell(shell_parent, SWT.TITLE);
		// One column: the tab folder sits above the row of buttons.
		this.shell_grid = new GridLayout(1, false);
		this.shell.setLayout(this.shell_grid);
		// Starting size only; open() calls pack(), which replaces it with the size of the content.
		this.shell.setSize(550, 300);
		this.shell.setText("Initialisation de l'expérimentation");
		
		// composite d'onglet
		this.tab_composite = new Composite(this.shell, SWT.NONE);
		this.tab_folder = new TabFolder(this.tab_composite, SWT.NONE);

		// onglet Nom
		this.name_tab = new TabItem(this.tab_folder, SWT.NONE);
		this.name_composite = new Composite(this.tab_folder, SWT.NONE);
		this.name_label = new Label(this.name_composite, SWT.NONE);
		this.name_text = new Text(this.name_composite, SWT.BORDER);
		this.name_grid = new GridData();
		this.name_composite.setLayout(new GridLayout(1, false));
		
		this.name_tab.setText("Identification");
		this.name_composite.setBackground(this.white);
		this.name_composite.setLayout(new GridLayout(1, false));
		this.name_tab.setControl(this.name_composite);
		// Taille donnée une fois le premier onglet en place : sous GTK, ce redimensionnement place sa page.
		this.tab_folder.setSize(550, 300);
		// Keeps the name field almost as wide as the 550-pixel folder instead of its default text
		// width.
		this.name_grid.widthHint = 515;
		this.name_label.setBackground(this.white);
		this.name_text.setLayoutData(name_grid);
		this.name_label.setText("Nom du sujet : ");

		// onglet Fonctions sujet
		this.subject_features_tab = new TabItem(this.tab_folder, SWT.NONE);
		// Only a vertical bar; the content composite is sized by hand, here and by each
		// FeatureInterface, since no expand flags are set.
		this.subject_features_scroll = new ScrolledComposite(this.tab_folder, SWT.V_SCROLL);
		this.subject_features_composite = new Composite(this.subject_features_scroll, SWT.None);
		this.subject_features_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.subject_features_scroll.setContent(this.subject_features_composite);
		this.subject_features_scroll.setBackground(this.white);
		this.subject_features_composite.setBackground(this.white);
		this.subject_features_composite.setLayout(new GridLayout(1, false));
		this.subject_features_tab.setControl(this.subject_features_scroll);
		this.subject_features_tab.setText("Caractérisation du sujet");
		// No feature rows exist yet, so this is the empty size; each FeatureInterface added by
		// loadDatas() resizes the composite again.
		this.subject_features_composite.setSize(this.subject_features_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				
		// onglet Fonctions experimentation
		this.exp_features_tab = new TabItem(this.tab_folder, SWT.NONE);
		this.exp_features_scroll = new ScrolledComposite(this.tab_folder, SWT.V_SCROLL);
		this.exp_features_composite = new Composite(exp_features_scroll, SWT.None);
		this.exp_features_scroll.setContent(this.exp_features_composite);
		this.exp_features_scroll.setBackground(this.white);
		this.exp_features_composite.setBackground(this.white);
		this.exp_features_composite.setLayout(new GridLayout(1, false));
		this.exp_features_tab.setControl(this.exp_features_scroll);
		this.exp_features_tab.setText("Caractérisation de l'expérimentation");
		// Same empty sizing as the subject tab; rows are added later by loadDatas().
		this.exp_features_composite.setSize(this.exp_features_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		// onglet Langue
		this.langage_tab = new TabItem(this.tab_folder, SWT.NONE);
		this.langage_composite = new Composite(this.tab_folder, SWT.NONE);
		this.langage_panel = new JPanel();
		this.langage_label = new Label(this.langage_composite, SWT.NONE);
		this.combo_composite = new Composite(this.langage_composite, SWT.NONE);
		this.langage_combobox = new JComboBox();
		
		this.langage_tab.setText("Langue");
		this.langage_composite.setBackground(this.white);
		this.langage_label.setBackground(this.white);
		this.combo_composite.setBackground(this.white);
		this.langage_composite.setLayout(new GridLayout(1, false));
		this.langage_tab.setControl(this.langage_composite);
		this.combo_composite.setLayout(new GridLayout(1, false));
		this.langage_composite.setLayout(new GridLayout(1, false));
		this.langage_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// The panel is bound to combo_composite through its composite field before the combobox is
		// added, so the combobox lands in the Langue tab.
		this.langage_panel.composite = this.combo_composite;
		this.langage_panel.setSize(new Dimension(470, 50));
		this.langage_panel.setPreferredSize(new Dimension(470, 50));
		this.langage_label.setText("Langue de l'expérimentation");
		this.langage_panel.add(this.langage_combobox);
		
		// widget
		this.buttons_composite = new Composite(this.shell, SWT.RIGHT_TO_LEFT);
		this.cancel_button = new Button(this.buttons_composite, SWT.CENTER);
		this.validate_button = new Button(this.buttons_composite, SWT.CENTER);

		// mise en page de la Shell
		this.buttons_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.buttons_composite.setLayout(new GridLayout(2, false));
		this.validate_button.setText("Démarrer");
		this.cancel_button.setText("Annuler");
		// Sized to their labels; after layout, open() reads the height of Démarrer and hands it to
		// the manager.
		this.validate_button.pack();
		this.cancel_button.pack();
		
		// initialisation des dialogues d'erreurs
		this.error_dialog = new ErrorDialog(this.controller, this.shell);
		
		// onglet Médias (types de projet 3 et 4)
		if(this.controller.getProjectType() == Controller.AUTOANNOTATION || this.controller.getProjectType() == Controller.AUTOANNOTATION_SEQUENCE)
			this.media_selection_tab = new MediaSelectionTab(this.controller, this.shell, this.tab_folder);
		
		// listener : blocage de la fermeture par la touche Echap
		this.shell.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event e) {
				// Cancelling the Escape traversal stops SWT from closing the shell; the dialog
				// must only be hidden through close() so that it can be opened again.
				if (e.detail == SWT.TRAVERSE_ESCAPE)
				    e.doit = false;
			}
		});

		// listener : boutons
		this.cancel_button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				close();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
				close();
			}
		});
		// Démarrer calls startExperimentation(), which does nothing beyond showing errors until
		// check() passes.
		this.validate_button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				System.out.println("click start exp");
				startExperimentation();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
				startExperimentation();
			}
		});
		// listener : texte
		this.name_text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Both the main and the keypad Enter key start the session, and Escape hides the
				// dialog.
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
					startExperimentation();
				if(e.keyCode == SWT.ESC)
					close();

			}
		});
	}
	
	
	// <<<FERMETURE DE LA FENÊTRE>>>
	public void close(){
		// The fields are not cleared here; the next open() reloads them through loadDatas().
		this.shell.setVisible(false);
		this.shell_parent.setEnabled(true);
	}
	
	
	// <<<NETTOYAGE>>>
	public void dispose(){
		// Same project-type test as in the constructor, since the media tab exists only for these
		// types.
		if(this.controller.getProjectType() == Controller.AUTOANNOTATION || this.controller.getProjectType() == Controller.AUTOANNOTATION_SEQUENCE)
			this.media_selection_tab.dispose();
	}
	
	
	// <<<AFFICHAGE>>>
	public void open(boolean is_simulation) {
		this.simulation = is_simulation;
		// Rows and languages are rebuilt before pack() so that the new content is measured.
		this.loadDatas();
		this.tab_folder.setSelection(this.name_tab);
		this.shell.pack();
		if(this.simulation)
			this.shell.setText("Initialisation de l'expérimentation (SIMULATION)");
		else
			this.shell.setText("Initialisation de l'expérimentation");
		
		// Centres the dialog on the parent: a parent 1000 pixels tall at y = 100 and a dialog 400
		// tall give (1000 - 400) / 2 + 100 = 400.
		int y = (this.shell_parent.getSize().y - this.shell.getSize().y) / 2 + this.shell_parent.getLocation().y;
		int x = (this.shell_parent.getSize().x - this.shell.getSize().x) / 2 + this.shell_parent.getLocation().x;
		
		// bords de l'écran, qui ne commence pas forcément en 0,0
		int monitor_top = this.shell.getMonitor().getBounds().y;
		int monitor_left = this.shell.getMonitor().getBounds().x;
		// Bottom and right edges in absolute coordinates: a monitor at x = 1920 that is 1280 wide
		// has its right edge at 3200.
		int monitor_y = monitor_top + this.shell.getMonitor().getBounds().height;
		int monitor_x = monitor_left + this.shell.getMonitor().getBounds().width;

		// The dialog is clamped to the monitor's bounds. If it is still larger than the
		// screen, the next check pins it to the monitor's top left so the title bar stays reachable.
		if(y + this.shell.getSize().y > monitor_y)
			y = monitor_y - this.shell.getSize().y;
		if(y < monitor_top)
			y = monitor_top;
		// Example: a dialog 600 wide placed at x = 2800 would end at 3400, past 3200, so x becomes
		// 2600.
		if(x + this.shell.getSize().x > monitor_x)
			x = monitor_x - this.shell.getSize().x;
		if(x < monitor_left)
			x = monitor_left; 
		
		// The position is set before the shell is shown, so it does not first appear at a default
		// place.
		this.shell.setLocation(x, y);
		this.shell.setVisible(true);
		this.shell.layout(true, true); 
		// Disabling the parent makes the dialog behave as modal until close() enables the parent
		// again.
		this.shell_parent.setEnabled(false);
		// nom par défaut du sujet
		int experimentation_number = this.controller.getExperimentationList().size() + 1;
		this.name_text.setText("Sujet " + String.valueOf(experimentation_number));
		// Focus goes to the name field so that Enter starts the session at once.
		this.name_text.setFocus();
		if(this.controller.getProjectType() == Controller.AUTOANNOTATION || this.controller.getProjectType() == Controller.AUTOANNOTATION_SEQUENCE)
			this.media_selection_tab.resizeButtons();
		// Read after pack() and layout, so it is the real height; the manager passes it to each
		// new ExperimentationDisplayer through initializeButtonsSize().
		this.experimentation_manager.setButtonHeight(this.validate_button.getSize().y);
	}
	
	// démarrage de l'expérimentation
	private void startExperimentation(){
		System.out.println("exp initialisation :  start exp");
		// close() runs before the manager starts, so the parent is enabled again before the
		// display opens; media come from the media tab for auto-annotation projects and from
		// Controller.Medias() otherwise.
		if(this.check()){
			this.close();
			if(this.controller.getProjectType() == Controller.AUTOANNOTATION || this.controller.getProjectType() == Controller.AUTOANNOTATION_SEQUENCE)
				this.experimentation_manager.startExperimentation(this.createNewExperimentation(), this.media_selection_tab.getMedias());
			else
				this.experimentation_manager.startExperimentation(this.createNewExperimentation(), this.controller.Medias());
		}
	}
	
	// vérification des informations données
	private boolean check(){
		// All failures are collected, one message per line, so the user sees every problem in a
		// single dialog.
		String error = "";
		boolean test = true; // à vrai si le test est concluant
		if(!this.simulation){
			// The name is required only outside simulation; since open() fills in a default, this
			// fails only when the user clears the field.
			if((this.name_text.getText() == null || this.name_text.getText().isEmpty())){
				error = error.concat("Veuillez donner un nom au sujet." + System.getProperty("line.separator"));
				test = false;
			}
		}
		// langage
		if(this.langage_combobox.getSelectedItem() == null || !((this.langage_combobox.getSelectedItem() instanceof Langage))){
			error = error.concat("Veuillez sélectionner une langue." + System.getProperty("line.separator"));
			test = false;
		}
		// médias si les projets de type 3 ou 4 sont concernés
		if(this.controller.getProjectType() == Controller.AUTOANNOTATION || this.controller.getProjectType() == Controller.AUTOANNOTATION_SEQUENCE){
			// For auto-annotation projects at least one media must be selected in the media tab.
			if(this.media_selection_tab.getMedias().isEmpty()){
				error = error.concat("Veuillez ajouter au moins un média." + System.getProperty("line.separator"));
				test = false;
			}
		}
		// alerte
		if(!test)
			this.error_dialog.open( error, "Erreur", 300, true);
		// The dialog opens only when at least one test failed.
		return test;
	}
	
	// création de l'expérimentation
	public Experimentation createNewExperimentation(){
		System.out.println("exp initialisation : exp creation...");
		// utilitaires
		this.current_date = new Date();
		this.date_format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		// initialisation variables
		this.experimentation_features = new HashMap<String , String>();
		this.subject_features = new HashMap<String , String>();
		this.media_features = new ArrayList<String>();
		// gestion données
		Iterator<FeatureInterface> subject_iterator = this.subject_features_interface_list.iterator(); 
		// Each subject row maps its feature code to the code of the chosen modality, or to the
		// text typed into the box.
		while(subject_iterator.hasNext()){ // fonctions du sujet
			this.temporary_feature_interface = subject_iterator.next();
			this.feature = this.temporary_feature_interface.getFeature().getCode();
			this.modality = this.temporary_feature_interface.getSelectedModality();
			this.subject_features.put(this.feature, this.modality);
		}
		Iterator<FeatureInterface> exp_iterator = this.exp_features_interface_list.iterator();
		while(exp_iterator.hasNext()){ // fonctions de l'expérimentation
			this.temporary_feature_interface = exp_iterator.next();
			this.feature = this.temporary_feature_interface.getFeature().getCode();
			this.modality = this.temporary_feature_interface.getSelectedModality();
			this.experimentation_features.put(this.feature, this.modality);
		}
		// Only the codes of the media features are kept here, while the full Feature list is also
		// passed to the constructor.
		Iterator<Feature> media_iterator = this.controller.MediaCharacterization().iterator();
		while(media_iterator.hasNext()){ // fonctions relatives aux médias
			this.media_features.add(media_iterator.next().getCode());
		}

		// Arguments: project name, media features, subject name, creation date, language,
		// experimentation features, subject features, media feature codes.
		this.experimentation = new Experimentation(
			this.controller.getProjectName(), 
			this.controller.MediaCharacterization(), 
			this.name_text.getText(), 
			this.date_format.format(this.current_date),
			(Langage) this.langage_combobox.getSelectedItem(), 
			this.experimentation_features, 
			this.subject_features,
			this.media_features
		);

		return this.experimentation;
	}
	
	// chargement des informations du contrôleur
	public void loadDatas(){
		// nettoyage de l'interface
		for (Control child : this.subject_features_composite.getChildren())
			child.dispose();
		// Old rows are disposed before the rebuild, so repeated open() calls do not stack
		// duplicate rows.
		for (Control child : this.exp_features_composite.getChildren())
			child.dispose();
		// nettoyage de la liste des langues
		this.langage_combobox.removeAll();
		// nettoyage des listes
		this.subject_features_interface_list.clear();
		this.exp_features_interface_list.clear();
		// remplissage des listes
		Iterator<Feature> subject_feature_iterator = this.controller.SubjectCharacterizationFeatures().iterator();
		// Each new FeatureInterface adds its own composite to the tab and resizes it, so the
		// scrolled content grows with each row.
		while(subject_feature_iterator.hasNext()) // création de leur interface
			this.subject_features_interface_list.add(new FeatureInterface(subject_feature_iterator.next(), this.subject_features_composite));
		Iterator<Feature> exp_feature_iterator = this.controller.ExperimentationCharacterization().iterator();
		while(exp_feature_iterator.hasNext())
			this.exp_features_interface_list.add(new FeatureInterface(exp_feature_iterator.next(), this.exp_features_composite));
		// remplissage de la liste des langues
		Iterator<Langage> langage_iterator = this.controller.getLangageList().iterator();
		// Languages are added in the Controller's order, and the first one is preselected below.
		while(langage_iterator.hasNext())
			this.langage_combobox.addItem(langage_iterator.next());
		// réinitialisation du champ de nom
		this.name_text.setText("");
		// Any exception from preselecting the first language is ignored; if nothing ends up
		// selected, check() refuses to start.
		try{
			this.langage_combobox.setSelectedIndex(0);
		}catch(Exception e){}
	}
	
	/*
	 *	Classe d'interface de fonctions d'expérimentation
	 */
	// <<<!CLASSE PERMETTANT D'AFFICHER UNE FONCTION!>>>
	protected class FeatureInterface{
		
		// composite
		Composite composite;
		/**
		 * Swing-style panel that holds the label and the combobox inside this row's composite.
		 */
		JPanel panel;
		
		// fonction
		Feature feature;
		
		// composants
		JLabel label;
		/**
		 * Editable, so the user can either pick a Modality or type a free value.
		 */
		JComboBox combobox;
		
		// utilitaires
		Modality temporary_modality;
		
		// mise en page SWING
		private GridBagLayout grid;
		/**
		 * The label is placed in column 0 with weightx 1, so it takes the spare width; the
		 * combobox is placed in column 2 with weight 0, so it keeps its natural width.
		 */
		private GridBagConstraints label_constraints;
		private GridBagConstraints combobox_constraints;
		
		// <<<CONSTRUCTEUR>>>
		public FeatureInterface(Feature feature, Composite parent_composite){
			// propriétés
			this.feature = feature;
			// composites
			this.composite = new Composite(parent_composite, SWT.BORDER);
			// initialisation des objets de mise en page
			this.grid = new GridBagLayout();
			// initialisation des objets de composant
			this.panel = new JPanel();
			this.label = new JLabel();
			this.combobox = new JComboBox();
			// An editable box makes getSelectedModality() fall back to the typed text when no
			// modality name matches.
			this.combobox.setEditable(true);	
			// mises en page d'objets de composant
			this.composite.setLayout(new GridLayout(1, false));
			this.composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			// Binding the panel to this row's composite places the Swing widgets inside the
			// bordered SWT row.
			this.panel.composite = this.composite;
			this.panel.setSize(new Dimension(470, 50));
			this.panel.setLayout(this.grid);
			this.panel.setPreferredSize(new Dimension(470, 50));
			this.label.setText(this.feature.getName());
			// contraintes de positionnement
			this.label_constraints = new GridBagConstraints();
			this.combobox_constraints = new GridBagConstraints();
			this.label_constraints.gridx = 0;
			this.label_constraints.gridy = 0;
			this.label_constraints.weighty = 0;
			this.label_constraints.weightx = 1;
			this.label_constraints.anchor = 21; // début de ligne
			this.combobox_constraints.weighty = 0;
			this.combobox_constraints.weightx = 0;
			this.combobox_constraints.gridx = 2;
			this.combobox_constraints.gridy = 0;
			this.combobox_constraints.anchor = 22; // fin de ligne
			this.panel.add(this.label, this.label_constraints);
			this.panel.add(this.combobox, this.combobox_constraints);
			// remplissage de la liste
			Iterator<Modality> modality_iterator = this.feature.getModalitiesList().iterator();
			while(modality_iterator.hasNext()){
				this.temporary_modality = modality_iterator.next();
				// The Modality objects themselves are added, in the order of the feature's list.
				this.combobox.addItem(this.temporary_modality);
				}
			// recalcul des tailles
			parent_composite.layout(true, true);
			parent_composite.setSize(parent_composite.computeSize(490, SWT.DEFAULT));
			this.composite.layout();
		}

		// <<<!!ACCESSEURS!!>>>

		public Composite getComposite(){
			return this.composite;
		}
		
		// retour de la modalité sélectionnée
		public String getSelectedModality(){
			// Searches for a modality whose name equals the selected item and returns that
			// modality's code; if none matches, the selected item itself is returned as a String.
			Iterator<Modality> iterator = this.feature.getModalitiesList().iterator();
			while(iterator.hasNext()){
				this.temporary_modality = iterator.next();
				if(this.temporary_modality.getName().equals(this.combobox.getSelectedItem()))
					return this.temporary_modality.getCode(); // retour du code et non du nom
			}
			return (String) this.combobox.getSelectedItem();
		}
		
		// retour de la fonction correspondante
		public Feature getFeature(){
			return this.feature;
		}
		
		// accès à la liste déroulante
		public JComboBox getCombobox(){
			return this.combobox;
		}
		
	}
}
