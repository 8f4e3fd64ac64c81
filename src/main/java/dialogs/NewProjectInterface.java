package dialogs;

import java.io.File;
import java.util.regex.Pattern;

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
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Popup for a new project: it checks the name, asks for a parent folder, refuses a name already
 * present there, then passes the chosen type and media codes to the controller.
 */
public class NewProjectInterface {
	
	// Fenêtre d'action
	private Shell shell;
	// Sous-layouts
	private Composite project_composite, media_composite, buttons_composite;
	// Lignes du layout principal
	private Label name_label;
	private Text name_text;
	private GridData add_text_data;
	private Button autoannotation_sequence_radio_button;
	private Color red;
	private Label error_label;
	private GridData error_data;
	// Lignes de groupement de layouts
	private Label project_type_label, project_medias_label;
	private Button jugement_radio_button, jugement_sequence_radio_button, autoannotation_radio_button, video_radio_button, audio_radio_button, image_radio_button;
	// Boutons inférieurs
	private Button new_project_cancel_button, new_project_validate_button;
	// Variables temporaires
	private String temporary_name, temporary_path;
	InfoDialog info_dialog;
	// Référents
	Controller controller;
	ProjectCreationManager project_manager;
	// Sélecteur de répertoire
	DirectoryDialog directory_chooser;
	// Vérifications du titre du projet
	Pattern pattern;
	
	
	/**
	 * Builds all widgets once. The shell is hidden and reused by show() and hidePopup() rather
	 * than disposed, so the field values persist between openings.
	 */
	public NewProjectInterface(Controller controller, Display display, Shell parent_shell){
		
		// Enregistrement du référent
		this.controller = controller;
		project_manager = controller.getProjectManager();
		
		info_dialog = new InfoDialog(parent_shell, this.controller);
		
		// Anchored at both ends with one or more characters, so a match means the whole name is
		// ASCII letters and digits. "abc1" passes; "été" and "a b" fail.
		pattern = Pattern.compile("^[a-zA-Z0-9]+$");
		
		// Création fenêtre d'action
		shell = new Shell(parent_shell, SWT.TITLE);
		// Principaux éléments graphiques
		name_label = new Label(shell, SWT.NULL);
		name_text = new Text(shell, SWT.BORDER);
		// Paramètres
		add_text_data = new GridData();
		error_data = new GridData();
		// Titre fenêtre
		shell.setText("Nouveau projet");
		// Taille texte d'ajout
		add_text_data.widthHint = 200;
		// Alignement des éléments sous-layout
		add_text_data.horizontalAlignment = GridData.FILL;
		error_data.horizontalAlignment = GridData.END;
		// Sous-layouts
		project_composite = new Composite(shell, SWT.NULL);
		media_composite = new Composite(shell, SWT.NULL);
		buttons_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		// Lignes de layouts
		project_type_label = new Label(project_composite, SWT.NULL);
		project_medias_label = new Label(media_composite, SWT.NULL);
		jugement_radio_button = new Button(project_composite, SWT.RADIO);
		jugement_sequence_radio_button = new Button(project_composite, SWT.RADIO);
		autoannotation_radio_button = new Button(project_composite, SWT.RADIO);
		autoannotation_sequence_radio_button = new Button(project_composite, SWT.RADIO);
		video_radio_button = new Button(media_composite, SWT.RADIO);
		audio_radio_button = new Button(media_composite, SWT.RADIO);
		image_radio_button = new Button(media_composite, SWT.RADIO);
		// Boutons inférieurs
		new_project_cancel_button = new Button(buttons_composite, SWT.NULL);
		new_project_validate_button = new Button(buttons_composite, SWT.NULL);
		// Message d'erreur
		red = display.getSystemColor(SWT.COLOR_RED);
		error_label = new Label(shell, SWT.WRAP);
		error_label.setForeground(red);
		// Layouts
		shell.setLayout(new GridLayout(1, false));
		project_composite.setLayout(new GridLayout(1, false));
		media_composite.setLayout(new GridLayout(1, false));
		buttons_composite.setLayout(new GridLayout(2, false));
		buttons_composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// Positionnement de texte d'ajout
		name_text.setLayoutData(add_text_data);
		// Positionnement du label d'erreur
		error_label.setLayoutData(error_data);
		// Textes des boutons
		name_label.setText("Nom du projet :");
		project_type_label.setText("Type de projet :");
		project_medias_label.setText("Type de médias :");
		jugement_radio_button.setText("Jugement");
		jugement_sequence_radio_button.setText("Jugement avec marquage de séquences");
		autoannotation_radio_button.setText("Auto-annotation");
		autoannotation_sequence_radio_button.setText("Auto-annotation avec marquage de séquences");
		video_radio_button.setText("Vidéos");
		audio_radio_button.setText("Pistes sonores");
		image_radio_button.setText("Images");
		new_project_cancel_button.setText("Annuler");
		new_project_validate_button.setText("Valider");
		// Sélection par défaut
		jugement_radio_button.setSelection(true);
		video_radio_button.setSelection(true);
		// Taille selon contenu
		shell.pack();
		// Sélecteur de dossier
		directory_chooser = new DirectoryDialog(controller.getShell(), SWT.OPEN);
		
		// Ajout de la gestion de la touche entrée pour tous les éléments
		for (Control control : shell.getChildren()) {
			// Only direct children of the shell get the listener. The radio buttons and the two
			// bottom buttons sit inside composites, so keys pressed there are not caught here.
			control.addKeyListener(new KeyAdapter() {
	        	// Enter (main or keypad) runs the same validation as the Valider button. Escape
	        	// only hides the popup and keeps the typed name until the next show().
	        	public void keyPressed(KeyEvent e) {
	        		// Si entrée ou entrée numérique
	        		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
	        			initialize();
	        		}
	        		// Si Echappe
	        		if (e.keyCode == SWT.ESC) {
	        			hidePopup();
	        		}
	        	}
			});
		}
		
		// Ajout de la gestion d'action clic
		new_project_validate_button.addSelectionListener(new SelectionListener() {
	        public void widgetSelected(SelectionEvent event) {
	        	initialize();
	        }
	        public void widgetDefaultSelected(SelectionEvent event) {
	        	initialize();
	        }
		});
		
		// Ajout de la gestion d'action sur sélection
		jugement_radio_button.addListener(SWT.Selection, new Listener() {
            // Plain judgement allows all three media types, so any disabled media button is
            // re-enabled.
            public void handleEvent(Event event) {
        		if (jugement_radio_button.getSelection()) {
        			video_radio_button.setEnabled(true);
        			audio_radio_button.setEnabled(true);
        			image_radio_button.setEnabled(true);
        		}
            }
		});
		jugement_sequence_radio_button.addListener(SWT.Selection, new Listener() {
            // Sequence marking has no image variant. The image button is disabled, and a selected
            // image is moved to video so that exactly one valid media stays selected.
            public void handleEvent(Event event) {
        		if (jugement_sequence_radio_button.getSelection()) {
        			video_radio_button.setEnabled(true);
        			audio_radio_button.setEnabled(true);
        			image_radio_button.setEnabled(false);
        		}
        		if (image_radio_button.getSelection()) {
        			image_radio_button.setSelection(false);
        			video_radio_button.setSelection(true);
        		}
            }
		});
		autoannotation_radio_button.addListener(SWT.Selection, new Listener() {
            // Auto-annotation has no image variant either. The image selection is moved to video
            // before the image button is disabled.
            public void handleEvent(Event event) {
        		if (autoannotation_radio_button.getSelection()) {
        			if (image_radio_button.getSelection()) {
            			image_radio_button.setSelection(false);
            			video_radio_button.setSelection(true);
            		}
        			video_radio_button.setEnabled(true);
        			audio_radio_button.setEnabled(true);
        			image_radio_button.setEnabled(false);
        		}
            }
		});
		autoannotation_sequence_radio_button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (autoannotation_sequence_radio_button.getSelection()) {
        			if (image_radio_button.getSelection()) {
            			image_radio_button.setSelection(false);
            			video_radio_button.setSelection(true);
            		}
        			video_radio_button.setEnabled(true);
        			audio_radio_button.setEnabled(true);
        			image_radio_button.setEnabled(false);
				}
			}
		});
		new_project_cancel_button.addSelectionListener(new SelectionListener() {
	        public void widgetSelected(SelectionEvent event) {
	        	hidePopup();
	        }
	        public void widgetDefaultSelected(SelectionEvent event) {
	        	hidePopup();
	        }
		});
		// Fermée (Echappe sur un bouton, par exemple), la fenêtre est masquée et non détruite :
		// show() la réutilise.
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				event.doit = false;
				hidePopup();
			}
		});
	}
	
	/**
	 * find() is enough here because the pattern is anchored with ^ and $, so a partial match
	 * cannot succeed.
	 */
	private boolean isNameValid(String name) {
		return pattern.matcher(name).find();
	}
	
	/**
	 * Validates the name, then asks for a folder and creates the project. Each failure writes to
	 * error_label, re-packs the shell and returns focus to the name field, leaving the popup open.
	 */
	private void initialize(){
		
		temporary_name = name_text.getText();
		
		// Si le champ de texte est vide
		if ("".equals(temporary_name)) {
			error_label.setText("Veuillez saisir un nom de projet.");
			// Redimensionnement de la fenêtre
			shell.layout();
			// pack() after layout() lets the shell grow to fit the message that was just set.
			// Without it, a longer error would be clipped.
			shell.pack();
			
			name_text.setFocus();
		} else if (!isNameValid(temporary_name)) {
			error_label.setText(
					"Le nom du projet doit être composé de lettre et/ou de chiffres."
					+ System.getProperty("line.separator")
					+ "Ne pas utiliser de caractères spéciaux ou de lettres accentuées."
					);
			// Redimensionnement de la fenêtre
			shell.layout();
			shell.pack();
			
			name_text.setFocus();
		} else {
			
			// Choix du répertoire
			directory_chooser.setFilterPath(controller.getPrincipalPath());
			// open() returns null when the folder dialog is cancelled. That case, and an empty
			// path, only give focus back to the name field.
			temporary_path = directory_chooser.open();

			// Si une sélection a été faite
			if (temporary_path != null && temporary_path.length() != 0) {
				
				// The chosen folder is stored even if creation is then refused, so the next dialog
				// starts in the same place.
				controller.setPrincipalPath(temporary_path);
				
				try {
					boolean can_create = true;
					
					// Si le répertoire sélectionné contient un projet de même nom
					File dir = new File(temporary_path);
					// Any file or folder in the chosen directory whose name equals the project
					// name blocks creation. The comparison is case-sensitive.
					for (File f : dir.listFiles()) {
						// Si un projet avec ce nom existe
						if (temporary_name.equals(f.getName())) {
							can_create = false;
						}
					}
					
					if (can_create) {
						// Masquage de la fenêtre
						hidePopup();
						
						controller.setPrincipalPath(temporary_path);
						
						// createProject(type de projet, type de médias, ...)
						if (jugement_radio_button.getSelection()) {
							if (video_radio_button.getSelection())
								controller.createProject(Controller.JUGEMENT, Controller.VIDEO, temporary_name, temporary_path, info_dialog);
							if (audio_radio_button.getSelection())
								controller.createProject(Controller.JUGEMENT, Controller.AUDIO, temporary_name, temporary_path, info_dialog);
							if (image_radio_button.getSelection())
								controller.createProject(Controller.JUGEMENT, Controller.IMAGE, temporary_name, temporary_path, info_dialog);
						}
						if (jugement_sequence_radio_button.getSelection()) {
							if (video_radio_button.getSelection())
								controller.createProject(Controller.JUGEMENT_SEQUENCE, Controller.VIDEO, temporary_name, temporary_path, info_dialog);
							if (audio_radio_button.getSelection())
								controller.createProject(Controller.JUGEMENT_SEQUENCE, Controller.AUDIO, temporary_name, temporary_path, info_dialog);
						}
						if (autoannotation_radio_button.getSelection()) {
							if (video_radio_button.getSelection())
								controller.createProject(Controller.AUTOANNOTATION, Controller.VIDEO, temporary_name, temporary_path, info_dialog);
							if (audio_radio_button.getSelection())
								controller.createProject(Controller.AUTOANNOTATION, Controller.AUDIO, temporary_name, temporary_path, info_dialog);
						}
						if (autoannotation_sequence_radio_button.getSelection()) {
							if (video_radio_button.getSelection())
								controller.createProject(Controller.AUTOANNOTATION_SEQUENCE, Controller.VIDEO, temporary_name, temporary_path, info_dialog);
							if (audio_radio_button.getSelection())
								controller.createProject(Controller.AUTOANNOTATION_SEQUENCE, Controller.AUDIO, temporary_name, temporary_path, info_dialog);
						}
					} else {
						// Redimensionnement du label d'erreur
						error_data.widthHint = project_composite.getSize().x;
						error_label.setText("Le répertoire sélectionné comporte déjà un projet utilisant déjà ce nom.");
						// Redimensionnement de la fenêtre
						shell.layout();
						shell.pack();
						
						name_text.setFocus();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				name_text.setFocus();
			}
		}
	}
	
	/**
	 * Centres the popup on the parent, then clamps it to the monitor. For example, parent at y=100
	 * with height 600 and popup height 200 gives y = (600-200)/2 + 100 = 300. If that puts the
	 * bottom past the parent's monitor, the popup is moved up, and then not above that monitor.
	 */
	public void show(Shell parent_shell) {
		// On s'assure que la fenêtre s'affiche correctement
		int y = (parent_shell.getSize().y - shell.getSize().y)/2 + parent_shell.getLocation().y;
		int x = (parent_shell.getSize().x - shell.getSize().x)/2 + parent_shell.getLocation().x;
		// les bords de l'écran du parent, qui n'est pas forcément à l'origine
		Rectangle monitor = parent_shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		if (y + shell.getSize().y > monitor_y) y = monitor_y - shell.getSize().y;
		if (y < monitor.y) y = monitor.y;
		if (x + shell.getSize().x > monitor_x) x = monitor_x - shell.getSize().x;
		if (x < monitor.x) x = monitor.x;
		// Remise à zéro
		name_text.setText("");
		shell.setLocation(x, y);
		shell.setVisible(true);
		// Sélection du texte d'ajout
		name_text.setFocus();
	}
	
	public void hidePopup(){
		shell.setVisible(false);
	}

}
