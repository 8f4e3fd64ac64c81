/*
 * Builds the screen where the start message, the between-media message and the end message of an
 * experiment, with their button labels, are edited for each language. The main screen shows three
 * Configurer buttons. Each one opens a single configuration shell, built once in the constructor,
 * then retitled and refilled for the chosen message type. On each opening, loadDatas rebuilds one
 * ConfigurationInterface per entry of langage_list. Each entry adds a bordered field to the
 * Message tab and another to the Bouton tab, both backed by that language's ExpTransition from
 * transition_map. Valider copies every field into its ExpTransition through saveDatas, while
 * Annuler and Escape only hide the shell, and the main shell stays disabled while the
 * configuration shell is shown.
 */
package configuration;

import datas.ExpTransition;
import datas.Langage;

import java.util.ArrayList;
import java.util.HashMap;

import main.Controller;
import main.ProjectCreationManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class ProjectWordingScreen extends ProjectCreationScreen {
	
	/**
	 * Message kinds passed to openConfigureShell and kept by each ConfigurationInterface; each
	 * kind selects which pair of ExpTransition getters and setters, and which label texts, are
	 * used.
	 */
	static final int START = 0;
	static final int NEXT = 1;
	static final int END = 2;
	
	// main screen
	private Composite composite_start;
	private Composite composite_next;
	private Composite composite_end;
	
	private Label label_start;
	private Label label_next;
	private Label label_end;
	
	private Button button_start;
	private Button button_next;
	private Button button_end;
	
	// "configure" shell
	private Shell shell_configure;
	/**
	 * Holds the tab folder; the Valider and Annuler row is a sibling placed below it by the
	 * shell's one-column grid.
	 */
	private Composite configuration_composite;
	
	private TabFolder tab_folder;
	private TabItem tab_phrase;
	private Composite composite_phrase;
	private Composite composite_button;
	private TabItem tab_button;
	
	private Composite buttons_composite;
	private Button cancel_button;
	private Button validate_button;
	
	/**
	 * Maps each language to its transition texts and is fetched from the controller at
	 * construction; loadDatas reads it and adds an entry for any listed language that has none.
	 */
	HashMap<Langage, ExpTransition> transition_map;
	/**
	 * Languages shown in the dialog, in this order, with one message field and one label field for
	 * each.
	 */
	ArrayList<Langage> langage_list;
	/**
	 * Rebuilt on every opening with one entry per language; saveDatas walks it, so it must always
	 * describe the widgets currently shown.
	 */
	ArrayList<ConfigurationInterface> config_interface_list = new ArrayList<ConfigurationInterface>();
	
	private ScrolledComposite scroll_phrase;
	private ScrolledComposite scroll_button;
	
	private Color white;
	
	/**
    *
    * Construteur de l'interface de configuration des libellés des boutons et des messages de transition
    * 
    */
    
	public ProjectWordingScreen(final Controller controller, final ProjectCreationManager manager, String ID) {
		super(controller, manager, ID);
		
		transition_map = controller.getTransitionMap();
		langage_list = controller.getLangageList();
		
		// permet de naviguer dans cette interface depuis l'écran principal
		
		composite_start = new Composite(composite, SWT.NONE);
		label_start = new Label(composite_start, SWT.NONE);
		button_start = new Button(composite_start, SWT.NONE);
		composite_start.setLayout(new GridLayout(1, false));
		label_start.setText("Message de début d'expérimentation");
		button_start.setText("Configurer");
		
		composite_next = new Composite(composite, SWT.NONE);
		label_next = new Label(composite_next, SWT.NONE);
		button_next = new Button(composite_next, SWT.NONE);
		composite_next.setLayout(new GridLayout(1, false));
		label_next.setText("Message de transition entre les médias");
		button_next.setText("Configurer");
		
		composite_end = new Composite(composite, SWT.NONE);
		label_end = new Label(composite_end, SWT.NONE);
		button_end = new Button(composite_end, SWT.NONE);
		composite_end.setLayout(new GridLayout(1, false));
		label_end.setText("Message de fin d'expérimentation");
		button_end.setText("Configurer");
		
		// Each of the three buttons sends both plain and default selection to the same call, so a
		// click and the Enter key act alike.
		button_start.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				openConfigureShell(START);
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
				openConfigureShell(START);
				
			}
		});
		
		button_next.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				openConfigureShell(NEXT);
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
				openConfigureShell(NEXT);
				
			}
		});
		
		button_end.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				openConfigureShell(END);
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
				openConfigureShell(END);
				
			}
		});
		
		/*-----------------------------------------------------------------------------*
		*
		*						Interface de configuration
		*
		*-----------------------------------------------------------------------------*/
		
		white = display.getSystemColor(SWT.COLOR_WHITE);
		
		// SWT.TITLE alone gives the window no close button. The shell can only be closed through
		// Valider, Annuler or Échap, and all of them re-enable the main shell.
		shell_configure = new Shell(shell, SWT.TITLE);
		// Échap vaut Annuler : laissé à SWT, il fermerait et détruirait la fenêtre, et la fenêtre
		// principale resterait désactivée.
		shell_configure.addListener(SWT.Traverse, new Listener() {
			
			public void handleEvent(Event e) {
				
				// Only Escape is intercepted; other traversal keys, such as Tab between fields,
				// pass through unchanged.
				if(e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
					closeConfigureShell(false);
				}
				
			}
		});
		shell_configure.setLayout(new GridLayout(1, false));
		// Fixed size; openConfigureShell centres the shell using these dimensions, so changing
		// them also moves the computed position.
		shell_configure.setSize(550, 340);

		configuration_composite = new Composite(shell_configure, SWT.NONE);
		
		tab_folder = new TabFolder(configuration_composite, SWT.NONE);
		
		tab_phrase = new TabItem(tab_folder, SWT.NONE);
		// Only vertical scrolling is offered, because initialize sizes the content to the client
		// width.
		scroll_phrase = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		
		composite_phrase = new Composite(scroll_phrase, SWT.NONE);
		
		tab_phrase.setText("Message");
		// No setExpand call is made, so the content is not resized automatically; initialize sets
		// composite_phrase's size itself after each language is added.
		scroll_phrase.setContent(composite_phrase);
		composite_phrase.setBackground(white);
		scroll_phrase.setBackground(white);
		composite_phrase.setLayout(new GridLayout(1, false));
		composite_phrase.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scroll_phrase.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tab_phrase.setControl(scroll_phrase);
		// Taille donnée une fois le premier onglet en place : sous GTK, ce redimensionnement place sa page.
		tab_folder.setSize(540, 250);
		
		tab_button = new TabItem(tab_folder, SWT.NONE);
		scroll_button = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		
		composite_button = new Composite(scroll_button, SWT.NONE);
		
		tab_button.setText("Bouton");
		scroll_button.setContent(composite_button);
		scroll_button.setBackground(white);
		composite_button.setBackground(white);
		composite_button.setLayout(new GridLayout(1, false));
		tab_button.setControl(scroll_button);
		
		// RIGHT_TO_LEFT mirrors the two-column grid: Annuler, created first, takes the right-hand
		// column and Valider sits to its left, both at the right edge.
		buttons_composite = new Composite(shell_configure, SWT.RIGHT_TO_LEFT);
		
		cancel_button = new Button(buttons_composite, SWT.CENTER);
		validate_button = new Button(buttons_composite, SWT.CENTER);

		buttons_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		buttons_composite.setLayout(new GridLayout(2, false));

		validate_button.setText("Valider");
		cancel_button.setText("Annuler");

		validate_button.pack();
		cancel_button.pack();

		validate_button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				closeConfigureShell(true);

			}

			public void widgetDefaultSelected(SelectionEvent e) {

				closeConfigureShell(true);

			}

		});

		cancel_button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				closeConfigureShell(false);

			}

			public void widgetDefaultSelected(SelectionEvent e) {

				closeConfigureShell(false);

			}

		});
	}
	
	/**
    *
    * Fonction d'ouverture de la fênetre de configuration
    * 
    * @param (int) type <br>le type de message à configurer
    * 
    */
	
	private void openConfigureShell(int type) {
		
		// A type other than the three constants sets no title and calls no loadDatas, so the
		// previous fields stay while the shell still opens.
		switch(type) {
		
		case START:
			
			shell_configure.setText("Message de début d'expérimentation");
			loadDatas(START);
			break;
		
		case NEXT:
			
			shell_configure.setText("Message de transition entre les médias");
			loadDatas(NEXT);
			break;
			
		case END:
			
			shell_configure.setText("Message de fin d'expérimentation");
			loadDatas(END);
			break;
		
		}
		
		// centre la fenêtre sur la fenêtre principale sans sortir de l'écran
		int y = (shell.getSize().y - shell_configure.getSize().y) / 2 + shell.getLocation().y;
		// Example: with the main shell at (100, 50) sized 800 by 600, this 550 by 340 shell gets x
		// = (800 - 550) / 2 + 100 = 225 and y = (600 - 340) / 2 + 50 = 180.
		int x = (shell.getSize().x - shell_configure.getSize().x) / 2 + shell.getLocation().x;
		
		// Uses the bounds of the monitor the dialog is on; monitor_x and monitor_y are one past
		// its right and bottom edges.
		Rectangle monitor = shell_configure.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		
		// The bottom/right clamp runs before the top/left clamp. A dialog larger than the monitor
		// is therefore pinned at its origin and overflows only on the right or bottom.
		if(y + shell_configure.getSize().y > monitor_y)
			y = monitor_y - shell_configure.getSize().y;
		
		// Example on a monitor at (0, 0) sized 1024 by 768: y = 730 gives 730 + 340 = 1070 > 768,
		// so y becomes 768 - 340 = 428, and this top check then only matters for a shell taller
		// than the monitor.
		if(y < monitor.y)
			y = monitor.y;
		
		if(x + shell_configure.getSize().x > monitor_x)
			x = monitor_x - shell_configure.getSize().x;
		
		if(x < monitor.x)
			x = monitor.x;
		
		shell_configure.setLocation(x, y);
		
		// Lays the tabs out again after loadDatas replaced their children, so the new fields are
		// placed before the shell appears.
		composite_phrase.layout(true, true);
		composite_button.layout(true, true);
		
		// The shell is hidden, not disposed, between openings and is reused each time.
		shell_configure.setVisible(true);
		// Blocks input to the main screen, including the three Configurer buttons, until
		// closeConfigureShell runs.
		shell.setEnabled(false);
		
	}
	
	/**
    *
    * Fonction de fermeture de la fênetre de configuration
    * 
    * @param (boolean) save <br> si vrai, les changements seront sauvegardés
    * 
    */
	
	private void closeConfigureShell(boolean save) {
		
		// Saving reads the Text widgets, so it must run before the next loadDatas disposes them;
		// on cancel the typed text is dropped, and the fields are refilled from the ExpTransition
		// objects on the next opening.
		if(save)
			saveDatas();
		
		shell_configure.setVisible(false);
		shell.setEnabled(true);
		
	}
	
	/**
	*
	* Cette fonction doit être appelée lorsque cette interface n'est plus utilisée.
	* 
	*/
	
	public void dispose() {
	}
	
	/**
    *
    * Fonction permettant de créer les messages pour chaque langages à configurer.
    * 
    * @param (int) type <br> le type de message à configurer
    * 
    */
	
	private void loadDatas(int type) {
		
		// The old entries point at widgets that are disposed just below, so they are dropped
		// first.
		config_interface_list.clear();
		
		// Disposing each cell composite also disposes its label and text field.
		for(Control control : composite_phrase.getChildren())
			control.dispose();
		for(Control control : composite_button.getChildren())
			control.dispose();
		
		for(Langage langage : langage_list) {
			// An existing transition prefills the fields; a language without one gets a new
			// ExpTransition that the other constructor puts into transition_map, so opening the
			// dialog leaves an entry for every listed language, even if it is then cancelled.
			if(transition_map.containsKey(langage)) {
				ExpTransition transition = transition_map.get(langage);
				config_interface_list.add(new ConfigurationInterface(transition, type));
			} else {
				config_interface_list.add(new ConfigurationInterface(langage, type));
			}
		}
		
	}
	
	private void saveDatas() {
		
		// Writes only the fields of the current type; the other two message pairs in each
		// ExpTransition are left as they were.
		for(ConfigurationInterface config : config_interface_list) {
			config.saveDatas();
		}
		
	}
	
	/**
	*
	* Cette classe interne définit, pour une langue, les champs de saisie du message
	* (onglet "Message") et du libellé du bouton (onglet "Bouton").
	* 
	*/
	
	private class ConfigurationInterface {
		
		/**
		 * The same object that transition_map holds for this language, so the setters in saveDatas
		 * update the controller's map in place.
		 */
		ExpTransition exp_transition;
		Langage langage;
		
		Composite composite_p;
		Composite composite_b;
		Label label_phrase;
		Label label_button;
		Text text_phrase;
		Text text_button;
		
		/**
		 * Fixed at construction; selects the getters, setters and label texts used by loadDatas,
		 * saveDatas and initialize.
		 */
		int type;
		
		private ConfigurationInterface(ExpTransition transition, int wording_type) {
			
			type = wording_type;
			exp_transition = transition;
			langage = transition.getLangage();
			
			// initialize must run before loadDatas, which writes into the Text widgets that
			// initialize creates.
			initialize();
			loadDatas();
			
		}
		
		private ConfigurationInterface(Langage selected_langage, int wording_type) {
			
			type = wording_type;
			langage = selected_langage;
			exp_transition = new ExpTransition(selected_langage);
			// Registered in the shared map at once, before any save, so later openings find it and
			// prefill from it.
			transition_map.put(selected_langage, exp_transition);
			
			// No loadDatas call is made here, so the fields start empty instead of showing the new
			// ExpTransition's values.
			initialize();
			
		}
		
		private void saveDatas() {
			
			// An unknown type writes nothing.
			switch(type) {
			case START:
				
				exp_transition.setStartPhrase(text_phrase.getText());
				exp_transition.setStartWording(text_button.getText());
				break;
			case NEXT:
				
				exp_transition.setNextPhrase(text_phrase.getText());
				exp_transition.setNextWording(text_button.getText());
				break;
			case END:
				
				exp_transition.setEndPhrase(text_phrase.getText());
				exp_transition.setEndWording(text_button.getText());
				break;
			}
			
		}
		
		private void loadDatas() {
			
			switch(type) {
			case START:
				
				text_phrase.setText(exp_transition.getStartPhrase());
				text_button.setText(exp_transition.getStartWording());
				break;
			case NEXT:
				
				text_phrase.setText(exp_transition.getNextPhrase());
				text_button.setText(exp_transition.getNextWording());
				break;
			case END:
				
				text_phrase.setText(exp_transition.getEndPhrase());
				text_button.setText(exp_transition.getEndWording());
				break;
			}
			
		}
		
		private void initialize() {
			
			// Adds one bordered cell per language to each tab, placed below the earlier cells by
			// the parent's one-column grid.
			composite_p = new Composite(composite_phrase, SWT.BORDER);
			composite_b = new Composite(composite_button, SWT.BORDER);
			composite_p.setLayout(new GridLayout(1, false));
			composite_b.setLayout(new GridLayout(1, false));
			composite_p.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			composite_b.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			
			label_phrase = new Label(composite_p, SWT.NONE);
			label_button = new Label(composite_b, SWT.NONE);
			text_phrase = new Text(composite_p, SWT.BORDER);
			text_button = new Text(composite_b, SWT.BORDER);
			
			text_phrase.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			text_button.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			
			switch(type) {
			case START:
				
				label_phrase.setText("Message de début d'expérimentation en " + langage.getName());
				label_button.setText("Libellé du bouton de début d'expérimentation en " + langage.getName());
				break;
			case NEXT:
				
				label_phrase.setText("Message de transition entre les médias en " + langage.getName());
				label_button.setText("Libellé du bouton de transition en " + langage.getName());
				break;
			case END:
				
				label_phrase.setText("Message de fin d'expérimentation en " + langage.getName());
				label_button.setText("Libellé du bouton de fin d'expérimentation en " + langage.getName());
				break;
			}
			
			composite_p.layout();
			composite_b.layout();
			
			// Both tabs are sized to the Message tab's client width, so the two lists match in
			// width, while their height grows with each language added.
			int width = scroll_phrase.getClientArea().width;
			
			composite_phrase.layout(true, true);
			// computeSize returns the height of all cells placed so far, plus margins and spacing,
			// at that width; setting the content to exactly that size sets the vertical scroll
			// range.
			composite_phrase.setSize(composite_phrase.computeSize(width, SWT.DEFAULT));
			
			composite_button.layout(true, true);
			composite_button.setSize(composite_button.computeSize(width, SWT.DEFAULT));
			
		}
		
	}
 
}
