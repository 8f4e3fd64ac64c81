/*
 * Builds an SWT screen where the user assembles annotation panels (button, checkbox, Likert and
 * marking) and their elements into one flat list, and keeps that list in step with each panel's
 * own element list. The list model holds each panel followed by its elements, with a button's link
 * placed right after that button. panels_list holds the PanelAnnotation objects added through
 * addPanel or loadPanels and is used for name and code checks. Two hidden, non-modal popup shells
 * are built once in the constructor and reused: one names a new panel and calls addPanel, the
 * other names an element for the panel chosen when it opened and calls addElement. Many methods
 * use the temporary_* fields as shared scratch, so one call may overwrite a value another method
 * set earlier.
 */
package configuration;

import datas.Link;
import datas.PanelAnnotation;
import datas.PanelButton;
import datas.PanelCheckbox;
import datas.PanelLikert;
import datas.PanelMarking;
import datas.SimpleButton;
import datas.SimpleCheckBox;
import datas.SimpleElement;
import datas.SimpleLikert;

import dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.Iterator;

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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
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

public class InteractionConfiguration extends ProjectCreationScreen {
	/**
	 * Type codes passed to addPanel. The first three match the order of the popup's combo, so
	 * choosing "Likert" (index 2) creates a PanelLikert. PANEL_MARKING (3) has no combo entry and
	 * is reached only by a direct addPanel call.
	 */
	public static final int PANEL_BUTTON = 0;
	public static final int PANEL_CHECKBOX = 1;
	public static final int PANEL_LIKERT = 2;
	public static final int PANEL_MARKING = 3;
	JPanel panel, buttons_panel;
	JList panels_jlist;
	LangageConfiguration langage_configuration;
	/**
	 * The last object read from the list selection by configure, updateButtonsSelection or remove;
	 * updateJlist selects it again after the model is reset.
	 */
	Object temporary_object;
	PanelAnnotation temporary_annotation_panel;
	PanelButton temporary_button_panel;
	PanelCheckbox temporary_checkbox_panel;
	PanelLikert temporary_likert_panel;
	SimpleElement temporary_element;
	SimpleButton temporary_button;
	SimpleLikert temporary_likert;
	SimpleCheckBox temporary_checkbox;
	/**
	 * Scratch insertion index shared by addLink, updateElementsOrder, addElement and
	 * insertElementInJlist; each of them sets it before use.
	 */
	int temporary_position;
	PanelConfiguration buttons_configuration;
	PanelCheckboxConfiguration checkbox_configuration;
	PanelLikertConfiguration likert_configuration;
	PanelMarkingConfiguration marking_configuration;
	ElementConfiguration element_configuration;
	ElementButtonConfiguration button_configuration;
	/**
	 * Panels checked for duplicate names and codes and passed to the configuration dialogs; unlike
	 * panels_model, it holds no elements or links.
	 */
	ArrayList<PanelAnnotation> panels_list;
	ErrorDialog error_dialog;
	/**
	 * Backs the JList and holds panels, elements and links in display order, each panel followed
	 * by its block of elements.
	 */
	DefaultListModel panels_model;
	// Components
	private String temporary_name;
	private Color red;
	private Shell add_shell;
	private Label add_label;
	private Text add_text;
	private Composite buttons_composite;
	private Button add_button_validate;
	private Button add_button_cancel;
	private Label add_error_label;
	private GridData add_text_data;
	private Label choice_label;
	private Combo choice_combo;
	private Shell add_element_shell;
	private Label add_elt_label;
	private Text add_elt_text;
	private Composite elt_buttons_composite;
	private Button add_elt_validate;
	private Button add_elt_cancel;
	private Label add_elt_error_label;
	private int temporary_index;
	private Composite composite_add;
	private Label label_panel;
	private Button button_add_panel;
	private Composite composite_jlist;
	private JPanel jlist_panel;
	private Composite composite_buttons;
	private Button button_modify;
	private Button button_remove;
	private Button button_add_element;
	private Link temporary_link;
	// le panneau choisi à l'ouverture de la fenêtre d'ajout d'élément, qui n'est pas modale
	private PanelAnnotation element_panel;

	/**
	 * Construit la fenêtre de configuration des interactions
	 * 
	 * @param controller
	 *            : Contrôleur
	 * @param project_creation_manager
	 *            : Interface de gestion des projets
	 * @param title
	 *            : Titre
	 * @param langage_configuration
	 *            : Interface de configuration des langages
	 */
	public InteractionConfiguration(Controller controller, ProjectCreationManager project_creation_manager, String title, LangageConfiguration langage_configuration) {
		super(controller, project_creation_manager, title);
		this.langage_configuration = langage_configuration;
		panels_list = new ArrayList<>();
		error_dialog = new ErrorDialog(controller);
		// Each configuration dialog is created once and reopened on demand; all of them except the
		// marking dialog also receive this screen.
		buttons_configuration = new PanelConfiguration(controller, this.langage_configuration, this);
		checkbox_configuration = new PanelCheckboxConfiguration(controller, this.langage_configuration, this);
		likert_configuration = new PanelLikertConfiguration(controller, this.langage_configuration, this);
		marking_configuration = new PanelMarkingConfiguration(controller, this.langage_configuration);
		element_configuration = new ElementConfiguration(controller, this.langage_configuration, this);
		button_configuration = new ElementButtonConfiguration(controller, this.langage_configuration, this);
		// Ajout de panneaux (Bouton)
		composite_add = new Composite(composite, SWT.NONE);
		composite_add.setLayout(new GridLayout(2, false));
		label_panel = new Label(composite_add, SWT.NONE);
		button_add_panel = new Button(composite_add, SWT.NONE);
		label_panel.setText("Panneaux");
		button_add_panel.setText("+");
		// Liste des panneaux
		composite_jlist = new Composite(composite, SWT.NONE);
		// The list is hosted in a JPanel bound to composite_jlist through its composite field;
		// adjustSize later sizes the panel and adds the list to it.
		jlist_panel = new JPanel();
		jlist_panel.setLayout(new FlowLayout());
		jlist_panel.composite = composite_jlist;
		panels_model = new DefaultListModel();
		panels_jlist = new JList(panels_model);
		composite_buttons = new Composite(composite, SWT.NONE);
		composite_buttons.setLayout(new GridLayout(3, false));
		button_add_element = new Button(composite_buttons, SWT.NONE);
		button_modify = new Button(composite_buttons, SWT.NONE);
		button_remove = new Button(composite_buttons, SWT.NONE);
		button_add_element.setText("Ajouter un élément");
		button_modify.setText("Configurer");
		button_remove.setText("Supprimer");
		// The action buttons stay disabled until updateButtonsSelection sees a selection.
		button_add_element.setEnabled(false);
		button_modify.setEnabled(false);
		button_remove.setEnabled(false);
		// Every selection change recomputes the labels and enabled states of the three action
		// buttons.
		panels_jlist.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				updateButtonsSelection();
			}
		});
		// Both callbacks run the same action, so a click and a default selection behave alike;
		// every button below follows the same pattern.
		button_add_panel.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				openAddPopup();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				openAddPopup();
			}
		});
		button_add_element.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				add();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				add();
			}
		});
		button_modify.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				configure();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				configure();
			}
		});
		button_remove.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				remove();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				remove();
			}
		});
		// Init des popups d'ajout
		red = display.getSystemColor(SWT.COLOR_RED);
		// The panel popup is a title-only child of the main shell. The code here only shows and
		// hides it and never disposes it, so its widgets are reused each time it opens.
		add_shell = new Shell(shell, SWT.TITLE);
		add_label = new Label(add_shell, SWT.NONE);
		add_text = new Text(add_shell, SWT.BORDER);
		choice_label = new Label(add_shell, SWT.NONE);
		choice_combo = new Combo(add_shell, SWT.BORDER | SWT.READ_ONLY);
		buttons_composite = new Composite(add_shell, SWT.NONE);
		add_button_validate = new Button(buttons_composite, SWT.NONE);
		add_button_cancel = new Button(buttons_composite, SWT.NONE);
		add_error_label = new Label(add_shell, SWT.NONE);
		// This single GridData, with a 200-pixel width hint and fill alignment, is applied to both
		// name fields so they get the same width.
		add_text_data = new GridData();
		add_text_data.widthHint = 200;
		add_text_data.horizontalAlignment = SWT.FILL;
		choice_label.setText("Type de Panneau : ");
		choice_combo.add("Boutons");
		choice_combo.add("Checkboxes");
		choice_combo.add("Likert");
		// Preselecting the first entry makes getSelectionIndex return PANEL_BUTTON unless the user
		// picks another type.
		choice_combo.select(0);
		// Positionnement des éléments
		add_shell.setText("Nouveau panneau");
		add_label.setText("Nom :");
		buttons_composite.setLayout(new GridLayout(2, false));
		add_shell.setLayout(new GridLayout(1, false));
		add_button_validate.setText("Ajouter");
		add_button_cancel.setText("Annuler");
		add_error_label.setForeground(red);
		add_text.setLayoutData(add_text_data);
		buttons_composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		add_error_label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// Runs after every child of add_shell exists, because addKeyListener only walks the
		// children present at call time.
		addKeyListener(add_shell);
		// Listeners
		// blocage fermeture popup par échap
		add_shell.addListener(SWT.Traverse, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// Cancelling the Escape traversal stops SWT from closing the shell; the key
				// listeners handle Escape instead and only hide the popup, so it can be reused.
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
		});
		add_button_cancel.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				add_shell.setVisible(false);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				add_shell.setVisible(false);
			}
		});
		add_button_validate.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				addPanelValidate();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				addPanelValidate();
			}
		});
		// Init de la popup d'ajout d'éléments
		add_element_shell = new Shell(shell, SWT.TITLE);
		add_elt_label = new Label(add_element_shell, SWT.NONE);
		add_elt_text = new Text(add_element_shell, SWT.BORDER);
		elt_buttons_composite = new Composite(add_element_shell, SWT.NONE);
		add_elt_validate = new Button(elt_buttons_composite, SWT.NONE);
		add_elt_cancel = new Button(elt_buttons_composite, SWT.NONE);
		add_elt_error_label = new Label(add_element_shell, SWT.NONE);
		// Positionnement des éléments
		add_element_shell.setText("Nouvel élément");
		add_elt_label.setText("Nom :");
		elt_buttons_composite.setLayout(new GridLayout(2, false));
		add_element_shell.setLayout(new GridLayout(1, false));
		add_elt_validate.setText("Ajouter");
		add_elt_cancel.setText("Annuler");
		add_elt_error_label.setForeground(red);
		add_elt_text.setLayoutData(add_text_data);
		elt_buttons_composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		add_elt_error_label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// Listeners
		// blocage fermeture popup par échap
		add_element_shell.addListener(SWT.Traverse, new Listener() {

			@Override
			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
		});
		// Listener du nom
		add_elt_text.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				// Enter or keypad Enter validates. Only the text field gets this listener, whereas
				// in the panel popup every leaf control does.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					addElementValidate();
				}
				// Permet de fermer la fenêtre en pressant échap
				if (e.keyCode == SWT.ESC) {
					add_element_shell.setVisible(false);
				}
			}
		});
		add_elt_cancel.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				add_element_shell.setVisible(false);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				add_element_shell.setVisible(false);
			}
		});
		add_elt_validate.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				addElementValidate();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				addElementValidate();
			}
		});
	}

	/**
	 * Gives the list the height left after the add row, the action row, their borders and a
	 * 100-pixel margin, at a fixed width of 500. For example, a height of 600 with rows of 40 and
	 * 35 pixels and no borders gives 600-40-35-100 = 425.
	 */
	public void adjustSize(int height) {
		int panel_height = height - composite_add.getSize().y - composite_buttons.getSize().y - 2 * composite_add.getBorderWidth() - 2 * composite_buttons.getBorderWidth() - 100;
		panels_jlist.setPreferredSize(new Dimension(500, panel_height));
		jlist_panel.setSize(500, panel_height);
		jlist_panel.add(panels_jlist);
		System.out.println(panel_height);
	}

	/**
	 * Permet d'attacher un KeyListener à un composite et ses enfants
	 * 
	 * @param container
	 *            : Le composite
	 */
	private void addKeyListener(Composite container) {
		// Recurses into nested composites such as buttons_composite and puts the listener only on
		// leaf controls, so Enter in the text field, the combo or a button validates the panel and
		// Escape hides the popup.
		for (Control control : container.getChildren()) {
			if (control instanceof Composite) {
				addKeyListener((Composite) control);
			} else {
				control.addKeyListener(new KeyAdapter() {

					public void keyPressed(KeyEvent e) {
						if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
							addPanelValidate();
						}
						// Permet de fermer la fenêtre en pressant échap
						if (e.keyCode == SWT.ESC) {
							add_shell.setVisible(false);
						}
					}
				});
			}
		}
	}

	/**
	 * Ajoute un élément à la JList tout en vérifiant les différentes contraintes d'ajout d'un élément
	 */
	private void addElementValidate() {
		// Rejects an empty name first, then a name already used in element_panel. Each error is
		// shown in red and the shell is relaid out and repacked so the message fits. Only a valid
		// name creates the element and hides the popup.
		temporary_name = add_elt_text.getText();
		if (temporary_name.isEmpty()) {
			add_elt_error_label.setText("Veuillez saisir un nom d'élément.");
			add_element_shell.layout();
			add_element_shell.pack();
		} else {
			// Vérification des doublons
			if (isElementNameUsed(element_panel, temporary_name)) {
				add_elt_error_label.setText("Un élément du " + element_panel + " porte déjà ce nom.");
				add_element_shell.layout();
				add_element_shell.pack();
			} else {
				temporary_annotation_panel = element_panel;
				addElement(temporary_annotation_panel, temporary_name);
				add_element_shell.setVisible(false);
			}
		}
	}

	/**
	 * Ajoute un panneau à la JList tout en vérifiant les différentes contraintes d'ajout d'un panneau
	 */
	private void addPanelValidate() {
		// Only emptiness is checked here. addPanel rejects duplicate names and hides the popup on
		// success, and the combo index, 0 to 2, selects the panel type.
		temporary_name = add_text.getText();
		if (temporary_name.isEmpty()) {
			add_error_label.setText("Veuillez saisir un nom de panneau.");
			add_shell.layout();
			add_shell.pack();
		} else {
			addPanel(temporary_name, choice_combo.getSelectionIndex());
		}
	}

	/**
	 * Ouvre les popups de configuration des panneaux ou des éléments selon ce qui est sélectionné
	 */
	private void configure() {
		// Dispatches on the selected object's type. Panels and button elements open their dialog
		// together with panels_list, checkbox and Likert elements share element_configuration, and
		// a link opens nothing.
		if (panels_jlist.getSelectedIndex() != -1) {
			temporary_object = panels_jlist.getSelectedValue();
			if (temporary_object instanceof PanelMarking) {
				marking_configuration.open((PanelMarking) temporary_object);
			}
			if (temporary_object instanceof PanelButton) {
				buttons_configuration.open((PanelButton) temporary_object, panels_list);
			}
			if (temporary_object instanceof PanelCheckbox) {
				checkbox_configuration.open((PanelCheckbox) temporary_object, panels_list);
			}
			if (temporary_object instanceof PanelLikert) {
				likert_configuration.open((PanelLikert) temporary_object, panels_list);
			}
			if (temporary_object instanceof SimpleCheckBox) {
				element_configuration.open((SimpleCheckBox) temporary_object);
			}
			if (temporary_object instanceof SimpleLikert) {
				element_configuration.open((SimpleLikert) temporary_object);
			}
			if (temporary_object instanceof SimpleButton) {
				button_configuration.open((SimpleButton) temporary_object, panels_list);
			}
		}
	}

	/**
	 * Met à jour les boutons selon ce qui est sélectionné (JList)
	 */
	private void updateButtonsSelection() {
		// Labels are reset first so no label from a previous selection remains. A marking panel
		// can only be configured, a link can only be removed, elements can be configured and
		// removed but cannot receive elements, and the three panel types enable all three buttons
		// with a type-specific add label.
		button_add_element.setText("Ajouter un élément");
		button_modify.setText("Configurer");
		button_remove.setText("Supprimer");
		if (panels_jlist.getSelectedIndex() != -1) {
			temporary_object = panels_jlist.getSelectedValue();
			if (temporary_object instanceof PanelMarking) {
				button_add_element.setText("Ajouter un élément");
				button_add_element.setEnabled(false);
				button_modify.setEnabled(true);
				button_remove.setEnabled(false);
			}
			if (temporary_object instanceof PanelButton) {
				button_add_element.setText("Ajouter un bouton");
				button_add_element.setEnabled(true);
				button_modify.setEnabled(true);
				button_remove.setEnabled(true);
			}
			if (temporary_object instanceof PanelCheckbox) {
				button_add_element.setText("Ajouter une checkbox");
				button_add_element.setEnabled(true);
				button_modify.setEnabled(true);
				button_remove.setEnabled(true);
			}
			if (temporary_object instanceof PanelLikert) {
				button_add_element.setText("Ajouter un likert");
				button_add_element.setEnabled(true);
				button_modify.setEnabled(true);
				button_remove.setEnabled(true);
			}
			if (temporary_object instanceof SimpleCheckBox) {
				button_add_element.setText("Ajouter un élément");
				button_add_element.setEnabled(false);
				button_modify.setEnabled(true);
				button_remove.setEnabled(true);
			}
			if (temporary_object instanceof SimpleLikert) {
				button_add_element.setText("Ajouter un élément");
				button_add_element.setEnabled(false);
				button_modify.setEnabled(true);
				button_remove.setEnabled(true);
			}
			if (temporary_object instanceof SimpleButton) {
				button_add_element.setText("Ajouter un élément");
				button_add_element.setEnabled(false);
				button_modify.setEnabled(true);
				button_remove.setEnabled(true);
			}
			if (temporary_object instanceof Link) {
				button_add_element.setText("Ajouter un élément");
				button_add_element.setEnabled(false);
				button_modify.setEnabled(false);
				button_remove.setEnabled(true);
			}
		} else {
			button_add_element.setText("Ajouter un élément");
			button_add_element.setEnabled(false);
			button_modify.setEnabled(false);
			button_remove.setEnabled(false);
		}
		// The labels differ in length, so each button is packed to fit its new text and then the
		// row is packed around them.
		button_add_element.pack();
		button_modify.pack();
		button_remove.pack();
		composite_buttons.pack();
	}

	/**
	 * Permet d'ajouter un élément selon le panneau sélectionné et ouvre la popup d'ajout d'élément correspondante
	 */
	private void add() {
		// Only a selected PanelAnnotation can receive an element. element_panel is set before the
		// popup opens, so a later change of selection cannot redirect the new element.
		if (panels_jlist.getSelectedIndex() != -1) {
			if (panels_jlist.getSelectedValue() instanceof PanelAnnotation) {
				temporary_annotation_panel = (PanelAnnotation) panels_jlist.getSelectedValue();
				element_panel = temporary_annotation_panel;
				if (temporary_annotation_panel instanceof PanelButton) {
					openAddElementPopup("Nouveau bouton");
				}
				if (temporary_annotation_panel instanceof PanelCheckbox) {
					openAddElementPopup("Nouvelle checkbox");
				}
				if (temporary_annotation_panel instanceof PanelLikert) {
					openAddElementPopup("Nouveau likert");
				}
				updateButtonsSelection();
			}
		}
	}

	public void dispose() {
	}

	/**
	 * Supprime l'élément ou le panneau selon ce qui est sélectionné
	 */
	private void remove() {
		// Dispatches by type: removing a panel also removes its elements and links, removing a
		// button element removes its link, and removing a link clears it from its button. The
		// buttons are refreshed even when nothing is selected.
		if (panels_jlist.getSelectedIndex() != -1) {
			temporary_object = panels_jlist.getSelectedValue();
			if (temporary_object instanceof PanelAnnotation) {
				removePanel((PanelAnnotation) temporary_object);
			}
			if (temporary_object instanceof SimpleElement) {
				removeElement((SimpleElement) temporary_object);
			}
			if (temporary_object instanceof Link) {
				removeLink((Link) temporary_object);
			}
		}
		updateButtonsSelection();
	}

	/**
	 * Ouvre la popup d'ajout d'élément
	 * 
	 * @param title
	 *            : Titre de la popup
	 */
	private void openAddElementPopup(String title) {
		// The previous name and error are cleared before packing, so the shell is sized for an
		// empty message. It is then placed like the panel popup, centred on the main shell and
		// kept on the monitor. For example, a parent at x=100 that is 800 wide and a popup 250
		// wide give x = (800-250)/2+100 = 375.
		add_elt_text.setText("");
		add_elt_error_label.setText("");
		add_element_shell.setText(title);
		int y;
		int x;
		add_elt_label.pack();
		add_elt_error_label.pack();
		add_element_shell.pack();
		y = (shell.getSize().y - add_element_shell.getSize().y) / 2 + shell.getLocation().y;
		x = (shell.getSize().x - add_element_shell.getSize().x) / 2 + shell.getLocation().x;
		Rectangle monitor = add_element_shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		if (y + add_element_shell.getSize().y > monitor_y) {
			y = monitor_y - add_element_shell.getSize().y;
		}
		if (y < monitor.y) {
			y = monitor.y;
		}
		if (x + add_element_shell.getSize().x > monitor_x) {
			x = monitor_x - add_element_shell.getSize().x;
		}
		if (x < monitor.x) {
			x = monitor.x;
		}
		add_element_shell.setLocation(x, y);
		add_element_shell.setVisible(true);
		// Focus goes to the name field so the user can type and press Enter at once.
		add_elt_text.setFocus();
	}

	/**
	 * Ouvre la popup d'ajout de panneaux
	 */
	protected void openAddPopup() {
		add_text.setText("");
		add_error_label.setText("");
		int y;
		int x;
		add_label.pack();
		add_error_label.pack();
		add_shell.pack();
		// Centres the popup over the parent shell, then clamps it to the monitor's width and
		// height measured from its origin. The bottom and right limits are applied before the top
		// and left ones, so a popup larger than the monitor is pinned at its origin. For example,
		// with a parent at y=900 and height 200, a popup of height 300 and a monitor of height
		// 1080 at y=0: y = (200-300)/2+900 = 850, and 850+300 > 1080 gives y = 780.
		y = (shell.getSize().y - add_shell.getSize().y) / 2 + shell.getLocation().y;
		x = (shell.getSize().x - add_shell.getSize().x) / 2 + shell.getLocation().x;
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
		add_text.setFocus();
	}

	/**
	 * Supprime un panneau de la JList ainsi que ses éléments associés
	 * 
	 * @param annotation_panel
	 *            : Le panneau
	 */
	public void removePanel(PanelAnnotation annotation_panel) {
		// First removes the model's link rows that belong to this panel, then each element along
		// with a button's link, and finally the panel itself from both the model and panels_list.
		for (int i = 0; i < panels_model.size(); i++) {
			if (panels_model.get(i) instanceof Link) {
				temporary_link = (Link) panels_model.get(i);
				if (temporary_link.getAnnotationPanel().equals(annotation_panel)) {
					removeLink(temporary_link);
				}
			}
		}
		// Iterator.remove empties the panel's own element list during the loop; removing through
		// the list inside a for-each loop would throw a ConcurrentModificationException instead.
		Iterator<SimpleElement> i = annotation_panel.getElementList().iterator();
		while (i.hasNext()) {
			temporary_element = i.next();
			if (temporary_element instanceof SimpleButton) {
				// Any exception thrown while removing a button's link is ignored, so the element
				// itself is still removed.
				try {
					panels_model.removeElement(((SimpleButton) temporary_element).getLink());
				} catch (Exception e) {}
			}
			panels_model.removeElement(temporary_element);
			i.remove();
		}
		panels_model.removeElement(annotation_panel);
		panels_list.remove(annotation_panel);
	}

	/**
	 * Supprime un élément
	 * 
	 * @param element
	 *            : L'élément
	 */
	public void removeElement(SimpleElement element) {
		// The link row is removed before the element so it does not stay in the list; the element
		// then leaves its panel's own list as well.
		if (element instanceof SimpleButton) {
			try {
				panels_model.removeElement(((SimpleButton) element).getLink());
			} catch (Exception e) {}
		}
		panels_model.removeElement(element);
		element.getAnnotationPanel().removeElement(element);
	}

	/**
	 * Ajoute un panneau
	 * 
	 * @param name
	 *            : Nom du panneau
	 * @param type
	 *            : Type du panneau
	 */
	public void addPanel(String name, int type) {
		// Each of the three panel cases rejects a name already in panels_list and shows the error
		// in the popup, which stays open. Otherwise a panel added while panels_list is empty is
		// built with the extra true argument, then the panel is added to panels_list and to the
		// end of the model, and the popup is hidden.
		switch (type) {
		case PANEL_BUTTON:
			if (!isPanelNameUsed(name)) {
				if (panels_list.isEmpty()) {
					temporary_button_panel = new PanelButton(name, true);
				} else {
					temporary_button_panel = new PanelButton(name);
				}
				// A name that equals an existing panel's code shows a conflict dialog. The new
				// panel's code is then made unique after it joins panels_list.
				if (isPanelCodeUsed(name)) {
					panels_list.add(temporary_button_panel);
					setSingleCode(temporary_button_panel);
				} else {
					panels_list.add(temporary_button_panel);
				}
				panels_model.addElement(temporary_button_panel);
				add_shell.setVisible(false);
			} else {
				add_error_label.setText("Ce nom est déjà utilisé.");
				add_shell.layout();
				add_shell.pack();
			}
			break;
		case PANEL_CHECKBOX:
			if (isPanelNameUsed(name)) {
				add_error_label.setText("Ce nom est déjà utilisé.");
				add_shell.layout();
				add_shell.pack();
			} else {
				if (panels_list.isEmpty()) {
					temporary_checkbox_panel = new PanelCheckbox(name, true);
				} else {
					temporary_checkbox_panel = new PanelCheckbox(name);
				}
				if (isPanelCodeUsed(name)) {
					panels_list.add(temporary_checkbox_panel);
					setSingleCode(temporary_checkbox_panel);
				} else {
					panels_list.add(temporary_checkbox_panel);
				}
				panels_model.addElement(temporary_checkbox_panel);
				add_shell.setVisible(false);
			}
			break;
		case PANEL_LIKERT:
			if (!isPanelNameUsed(name)) {
				if (panels_list.isEmpty()) {
					temporary_likert_panel = new PanelLikert(name, true);
				} else {
					temporary_likert_panel = new PanelLikert(name);
				}
				if (isPanelCodeUsed(name)) {
					panels_list.add(temporary_likert_panel);
					setSingleCode(temporary_likert_panel);
				} else {
					panels_list.add(temporary_likert_panel);
				}
				panels_model.addElement(temporary_likert_panel);
				add_shell.setVisible(false);
			} else {
				add_error_label.setText("Ce nom est déjà utilisé.");
				add_shell.layout();
				add_shell.pack();
			}
			break;
		// A marking panel goes only into the model, not into panels_list, and the popup is left as
		// it is.
		case PANEL_MARKING:
			panels_model.addElement(new PanelMarking());
			break;
		// Any other value, such as -1 from a combo with nothing selected, adds nothing and leaves
		// the popup open.
		default:
			break;
		}
	}

	/**
	 * Ajoute un lien
	 * 
	 * @param link
	 *            : Le lien
	 * @param button
	 *            : Le bouton auquel on l'associe
	 */
	public void addLink(Link link, SimpleButton button) {
		// The link goes directly after its button. If the button is not in the model, indexOf
		// returns -1 and the link is inserted at the top.
		temporary_position = panels_model.indexOf(button) + 1;
		panels_model.add(temporary_position, link);
	}

	/**
	 * Supprime un lien
	 * 
	 * @param link
	 *            : Le lien
	 */
	public void removeLink(Link link) {
		// Clearing the button's reference before removing the row means later getLink checks,
		// including those in updateElementsOrder, no longer see this link.
		link.getButton().setLink(null);
		panels_model.removeElement(link);
	}

	/**
	 * Réordonne les éléments d'un panneau (et leurs liens) dans la JList selon l'ordre de sa liste d'éléments
	 * 
	 * @param annotation_panel
	 *            : Le panneau
	 */
	public void updateElementsOrder(PanelAnnotation annotation_panel) {
		// The panel's index is read before the removals; because its elements follow it, removing
		// them does not shift it. Every element and link row is removed and then inserted again in
		// list order. For example, [P, a, La, b] with element order [b, a] becomes [P] and then
		// [P, b, a, La].
		temporary_position = panels_model.indexOf(annotation_panel) + 1;
		for (int i = 0; i < annotation_panel.getElementList().size(); i++) {
			temporary_element = annotation_panel.getElementList().get(i);
			panels_model.removeElement(temporary_element);
			if (temporary_element instanceof SimpleButton && ((SimpleButton) temporary_element).getLink() != null) {
				panels_model.removeElement(((SimpleButton) temporary_element).getLink());
			}
		}
		for (int i = 0; i < annotation_panel.getElementList().size(); i++) {
			temporary_element = annotation_panel.getElementList().get(i);
			panels_model.add(temporary_position, temporary_element);
			temporary_position++;
			if (temporary_element instanceof SimpleButton && ((SimpleButton) temporary_element).getLink() != null) {
				panels_model.add(temporary_position, ((SimpleButton) temporary_element).getLink());
				temporary_position++;
			}
		}
	}

	/**
	 * Ajoute un élément à un panneau et l'ajoute à la JList
	 * 
	 * @param annotation_panel
	 *            : Le panneau
	 * @param name
	 *            : Le nom de l'élément
	 */
	private void addElement(PanelAnnotation annotation_panel, String name) {
		temporary_position = annotation_panel.getElementList().size();
		// The element type follows the panel type. A name that matches a code already used in the
		// panel shows the conflict dialog, and setSingleCode runs before the element joins the
		// panel.
		if (annotation_panel instanceof PanelButton) {
			temporary_element = new SimpleButton(name, annotation_panel);
		}
		if (annotation_panel instanceof PanelCheckbox) {
			temporary_element = new SimpleCheckBox(name, annotation_panel);
		}
		if (annotation_panel instanceof PanelLikert) {
			temporary_element = new SimpleLikert(name, annotation_panel);
		}
		if (isElementCodeUsed(annotation_panel, name)) {
			setSingleCode(temporary_element);
		}
		annotation_panel.addElement(temporary_element);
		insertElementInJlist(temporary_element, annotation_panel);
		// Selects the panel again so it stays the current selection after the model has changed.
		panels_jlist.setSelectedValue(annotation_panel, true);
	}

	/**
	 * Ajoute un élément à la JList à sa position
	 * 
	 * @param element
	 *            : L'élément
	 * @param annotation_panel
	 *            : Le panneau auquel il est associé
	 */
	private void insertElementInJlist(SimpleElement element, PanelAnnotation annotation_panel) {
		// Starts just after the panel and skips its elements and links until the next
		// PanelAnnotation or the end, so the new element goes to the end of the panel's block. For
		// example, in [P1, a, La, P2] the scan stops at P2 and the element is inserted at index 3.
		temporary_position = panels_model.indexOf(annotation_panel) + 1;
		while (temporary_position < panels_model.getSize() && !(panels_model.get(temporary_position) instanceof PanelAnnotation)) {
			temporary_position++;
		}
		panels_model.add(temporary_position, element);
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Recharge la JList à partir de son modèle
	 */
	public void updateJlist() {
		// Setting the same model again and reselecting the last object read from the selection
		// refreshes the list; any exception from the reselection is ignored.
		panels_jlist.setModel(panels_model);
		try {
			panels_jlist.setSelectedValue(temporary_object, true);
		} catch (Exception e) {}
	}

	/**
	 * Vérifie si un élément porte déjà un certain nom dans un panneau particulier
	 * 
	 * @param annotation_panel
	 *            : Le panneau
	 * @param name
	 *            : Le nom
	 * @return true si le nom est déjà utilisé dans le panneau
	 */
	public boolean isElementNameUsed(PanelAnnotation annotation_panel, String name) {
		// Names are compared with equals, so the check is case-sensitive and a panel with no
		// elements never reports a duplicate.
		for (SimpleElement element : annotation_panel.getElementList()) {
			if (element.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Vérifie si un code d'élément est déjà utilisé dans un panneau particulier
	 * 
	 * @param annotation_panel
	 *            : Le panneau
	 * @param code
	 *            : Le code
	 * @return true si le code est déjà utilisé dans le panneau
	 */
	public boolean isElementCodeUsed(PanelAnnotation annotation_panel, String code) {
		// Only elements already in the panel are compared. A clash opens a conflict dialog naming
		// the first clashing element before returning true, so each call that finds a clash shows
		// the dialog.
		for (SimpleElement element : annotation_panel.getElementList()) {
			if (element.getCode().equals(code)) {
				error_dialog.open("Vérifiez vos codes !" + System.getProperty("line.separator") + "Le " + element + " a pour code \"" + code + "\". " + System.getProperty("line.separator") + "Oudjat va donc générer automatiquement un code unique pour l'élément que vous venez de créer.", "Conflit de codes", 300);
				return true;
			}
		}
		return false;
	}

	/**
	 * Met à jour le code d'un élément pour forcer l'unicité
	 * 
	 * @param element
	 *            : L'élément
	 */
	public void setSingleCode(SimpleElement element) {
		// Appends "*" until no element in the element's panel has the code, for example "x"
		// becomes "x*" and then "x**" if "x*" is also taken. Each pass that finds a clash opens
		// the conflict dialog through isElementCodeUsed.
		temporary_name = element.getCode();
		while (isElementCodeUsed(element.getAnnotationPanel(), temporary_name)) {
			temporary_name = temporary_name.concat("*");
		}
		element.setCode(temporary_name);
	}

	/**
	 * Vérifie si un nom de panneau est déjà utilisé
	 * 
	 * @param name
	 *            : Le nom
	 * @return true si le nom est déjà utilisé
	 */
	public boolean isPanelNameUsed(String name) {
		// Leaves temporary_annotation_panel set to the last panel examined; isPanelCodeUsed has
		// the same side effect.
		for (Iterator<PanelAnnotation> i = panels_list.iterator(); i.hasNext();) {
			temporary_annotation_panel = i.next();
			if (temporary_annotation_panel.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Vérifie si un code de panneau est déjà utilisé
	 * 
	 * @param code
	 *            : Le code
	 * @return true si le code est déjà utilisé
	 */
	public boolean isPanelCodeUsed(String code) {
		for (Iterator<PanelAnnotation> i = panels_list.iterator(); i.hasNext();) {
			temporary_annotation_panel = i.next();
			if (temporary_annotation_panel.getCode().equals(code)) {
				// Opens a conflict dialog naming the clashing panel before returning true.
				error_dialog.open("Vérifiez vos codes !" + System.getProperty("line.separator") + "Le " + temporary_annotation_panel + " a pour code \"" + code + "\". " + System.getProperty("line.separator") + "Oudjat va donc générer automatiquement un code unique pour le panneau que vous venez de créer.", "Conflit de codes", 300);
				return true;
			}
		}
		return false;
	}

	/**
	 * Met à jour le code d'un panneau pour forcer l'unicité
	 * 
	 * @param annotation_panel
	 *            : Le panneau
	 */
	public void setSingleCode(PanelAnnotation annotation_panel) {
		// addPanel calls this after the panel is in panels_list, so the panel's own current code
		// counts as used and at least one "*" is appended. For example, "A" becomes "A*", or "A**"
		// if another panel already has "A*".
		temporary_name = annotation_panel.getCode();
		while (isPanelCodeUsed(temporary_name)) {
			temporary_name = temporary_name.concat("*");
		}
		annotation_panel.setCode(temporary_name);
	}

	/**
	 * Returns the model itself, so changes made through it appear in the list.
	 */
	public DefaultListModel getPanelsModel() {
		return panels_model;
	}

	/**
	 * Renvoie tous les objets de la JList
	 * 
	 * @return Liste
	 */
	public ArrayList<Object> getPanels() {
		// Copies the model into a new list in display order, so panels, elements and links come
		// back interleaved as shown.
		temporary_index = 0;
		ArrayList<Object> list = new ArrayList<>();
		while (temporary_index < panels_model.size()) {
			list.add(panels_model.get(temporary_index));
			temporary_index++;
		}
		return list;
	}

	/**
	 * Charge des objets dans la JList
	 * 
	 * @param list
	 *            : Les objets à charger
	 */
	public void loadPanels(ArrayList<Object> list) {
		// Appends to whatever the model already holds and keeps the given order, so a list taken
		// from getPanels rebuilds the same layout; only PanelAnnotation objects join panels_list.
		for (Object o : list) {
			panels_model.addElement(o);
			if (o instanceof PanelAnnotation) {
				panels_list.add((PanelAnnotation) o);
			}
		}
	}

	/**
	 * Returns the field itself rather than a copy, so a caller's changes affect the name and code
	 * checks.
	 */
	public ArrayList<PanelAnnotation> getPanelsList() {
		return panels_list;
	}

	/**
	 * Renvoie le panneau de marquage s'il est créé
	 * 
	 * @return Le panneau de marquage
	 */
	public PanelMarking getMarkingPanel() {
		// Returns the first marking panel in display order, or null when the model holds none.
		for (int i = 0; i < panels_model.size(); i++) {
			if (panels_model.get(i) instanceof PanelMarking) {
				return (PanelMarking) panels_model.get(i);
			}
		}
		return null;
	}
}
