package experimentation;

import datas.Langage;
import datas.Media;
import datas.PanelAnnotation;

import java.util.ArrayList;
import java.util.Collections;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import rensaRen.ResultData;

/*
 *	Affichage plein écran d'une expérimentation : écran de départ, médias avec le panneau
 *	principal, écrans de transition, repérage de séquences (projets 1 et 4) et écran de fin
 */
public class ExperimentationDisplayer {
	
	// raccourcis vers la fenêtre principale du programme
	Controller controller;
	ExperimentationManager experimentation_manager;
	
	// fenêtre plein écran
	Shell shell;
	Rectangle screen_size;
	GridLayout shell_layout;
	
	// écran affiché
	Composite current_composite;
	GridData current_grid_data;
	
	// écrans
	StartScreen start_screen;
	TransitionScreen transition_screen;
	TransitionScreen end_screen;
	ExperimentationScreen media_screen;
	ImageExperimentationDisplay image_screen;
	MarkingDisplay marking_display;
	AudioMarkingDisplay audio_marking_display;
	// écrans dotés d'un lecteur VLC
	ArrayList<VideoExperimentationScreen> video_screens = new ArrayList<VideoExperimentationScreen>();
	ArrayList<AudioExperimentationScreen> audio_screens = new ArrayList<AudioExperimentationScreen>();
	
	// propriétés
	boolean simulation;
	boolean marking;
	int diffusion_type;
	
	// référencements
	Experimentation experimentation;
	ArrayList<Media> medias_list;
	// médias restant à juger, dans leur ordre de diffusion
	ArrayList<Media> remaining_medias;
	// panneau principal
	PanelAnnotation main_panel;
	
	/*
	 * <<<!CONSTRUCTEUR!>>>
	 */
	public ExperimentationDisplayer(Controller c, ExperimentationManager manager){
		// attribution des propriétés
		this.controller = c;
		this.experimentation_manager = manager;
		// Sequence marking only for these two project types; the others go straight to judging.
		this.marking = this.controller.getProjectType() == Controller.JUGEMENT_SEQUENCE || this.controller.getProjectType() == Controller.AUTOANNOTATION_SEQUENCE;
		
		// fenêtre plein écran, sur l'écran de la fenêtre principale
		this.screen_size = this.controller.getShell().getMonitor().getBounds();
		this.shell = new Shell(this.controller.getDisplay(), SWT.NO_TRIM);
		this.shell_layout = new GridLayout(1, false);
		this.shell_layout.marginWidth = 0;
		this.shell_layout.marginHeight = 0;
		this.shell.setLayout(this.shell_layout);
		this.shell.setBounds(this.screen_size);
		this.shell.setFullScreen(true);
		// seul le bouton de l'écran de fin termine l'expérimentation
		this.shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				event.doit = false;
			}
		});
		
		// écrans de texte
		this.start_screen = new StartScreen(this.controller, this);
		this.transition_screen = new TransitionScreen(this.controller, this);
		// écran de fin : un écran de transition portant les textes de fin
		this.end_screen = new TransitionScreen(this.controller, this){
			@Override
			public void initialize(Langage language){
				label_text = "";
				button_text = "";
				try{
					transition = controller.getTransitionMap().get(language);
					label_text = transition.getEndPhrase();
					button_text = transition.getEndWording();
				} catch (Exception exception){
				}
				label.setText(label_text);
				button.setText(button_text);
			}
		};
		// Added once here; this button is the only way to close the full-screen window.
		this.end_screen.button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				endExperimentation();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
				endExperimentation();
			}
		});
		
		// écrans des médias selon le type de médias du projet
		switch(this.controller.getMediaType()){
		case Controller.VIDEO:
			this.video_screens.add(new VideoExperimentationScreen(this.controller, this));
			this.media_screen = this.video_screens.get(0);
			if(this.marking){
				this.marking_display = new MarkingDisplay(this.controller, this);
				// Added to the player list so initializeButtonsSize and dispose reach the marking
				// screen too.
				this.video_screens.add(this.marking_display);
			}
			break;
		case Controller.AUDIO:
			this.audio_screens.add(new AudioExperimentationScreen(this.controller, this));
			this.media_screen = this.audio_screens.get(0);
			if(this.marking){
				this.audio_marking_display = new AudioMarkingDisplay(this.controller, this);
				this.audio_screens.add(this.audio_marking_display);
			}
			break;
		case Controller.IMAGE:
			this.image_screen = new ImageExperimentationDisplay(this.controller, this);
			this.media_screen = this.image_screen;
			break;
		}
	}
	
	// taille des boutons de lecture
	public void initializeButtonsSize(int height){
		for(VideoExperimentationScreen screen : this.video_screens)
			screen.initializeButtons(height);
		for(AudioExperimentationScreen screen : this.audio_screens)
			screen.initializeButtons(height);
	}
	
	/*
	 * <<<AFFICHAGE>>>
	 */
	// ouverture sur l'écran de départ
	public void open(boolean is_simulation, Experimentation e, ArrayList<Media> medias){
		// attribution des propriétés
		this.simulation = is_simulation;
		this.experimentation = e;
		this.medias_list = medias;
		// Read again at every open, which undoes the linear order set for the marked sequences of
		// a previous run.
		this.diffusion_type = this.controller.getDiffusionType();
		// panneau principal
		for(Object panel : this.controller.Panels())
			if(panel instanceof PanelAnnotation && ((PanelAnnotation) panel).getFirstPanel())
				this.main_panel = (PanelAnnotation) panel;
		// textes dans la langue de l'expérimentation
		this.start_screen.initialize(this.experimentation.getLangage());
		this.transition_screen.initialize(this.experimentation.getLangage());
		this.end_screen.initialize(this.experimentation.getLangage());
		this.media_screen.initialize(this.experimentation.getLangage());
		// la fenêtre d'expérimentation remplace la fenêtre principale
		this.controller.getShell().setVisible(false);
		this.start_screen.switchScreen();
		this.shell.open();
	}
	
	// un seul écran visible à la fois
	public void switchScreen(Composite c, GridData g){
		// The first call has nothing to hide.
		if(this.current_composite != null){
			// Both exclude and setVisible are needed, so the hidden screen also takes no room in
			// the grid.
			this.current_grid_data.exclude = true;
			this.current_composite.setVisible(false);
		}
		this.current_grid_data = g;
		this.current_composite = c;
		this.current_grid_data.exclude = false;
		this.current_composite.setVisible(true);
		this.shell.layout(true, true);
	}
	
	// bouton de l'écran de départ : repérage (projets 1 et 4) ou premier média
	public void showExperimentation(){
		if(!this.marking)
			this.nextScreen(false, this.medias_list);
		else if(this.controller.getMediaType() == Controller.VIDEO)
			this.marking_display.switchScreen(this.medias_list, this.controller.getMarkingPanel(), this.experimentation.getLangage());
		else
			this.audio_marking_display.switchScreen(this.medias_list, this.controller.getMarkingPanel(), this.experimentation.getLangage());
	}
	
	// médias à juger (séquences repérées), dans l'ordre de diffusion
	public void nextScreen(boolean transition, ArrayList<Media> medias){
		// A copy, so removals during the run leave the caller's list intact; the shuffle happens
		// once, here.
		this.remaining_medias = new ArrayList<Media>(medias);
		if(this.diffusion_type == Controller.DIFFUSION_RANDOM)
			Collections.shuffle(this.remaining_medias);
		this.nextScreen(transition);
	}
	
	// écran de transition, média suivant, ou écran de fin après le dernier média
	public void nextScreen(boolean transition){
		// Checked first: after the last media the end screen shows even when a transition was
		// asked for.
		if(this.remaining_medias.isEmpty())
			this.end_screen.switchScreen();
		else if(transition)
			this.transition_screen.switchScreen();
		else
			this.media_screen.switchScreen(this.remaining_medias.remove(0), this.main_panel);
	}
	
	// bouton de l'écran de fin : retour au menu du projet, enregistrement hors simulation
	private void endExperimentation(){
		// The window and the players are disposed before the main window comes back.
		this.dispose();
		this.controller.getShell().setVisible(true);
		this.controller.showProjectHub();
		this.experimentation_manager.flushMediasList();
		// Simulation runs are never saved.
		if(!this.simulation)
			this.controller.addExperimentation(this.experimentation);
	}
	
	/*
	 * <<<RESULTATS>>>
	 */
	public void createNewLine(){
		this.experimentation.createNewLine();
	}
	
	public ResultData currentExperimentationLine(){
		return this.experimentation.getCurrentLine();
	}
	
	/*
	 * Nettoyage
	 */
	public void dispose(){
		for(VideoExperimentationScreen screen : this.video_screens){
			// The timer is stopped and the native VLC player released before the widget is
			// disposed.
			screen.timer.cancel();
			screen.media_player.release();
			screen.dispose();
		}
		for(AudioExperimentationScreen screen : this.audio_screens){
			screen.timer.cancel();
			screen.media_player.release();
			screen.dispose();
		}
		if(this.image_screen != null){
			this.image_screen.timer.cancel();
			this.image_screen.dispose();
		}
		this.shell.dispose();
	}
	
	/*
	 * <<<ACCESSEURS>>>
	 */
	public Shell getShell(){
		return this.shell;
	}
	
	public Rectangle getScreenSize(){
		return this.screen_size;
	}
	
	public boolean getSimulation(){
		return this.simulation;
	}
	
	public Experimentation getExperimentation(){
		return this.experimentation;
	}
	
	// ordre de diffusion pour la suite de l'expérimentation
	public void setDiffusion(int type){
		// AudioMarkingDisplay sets linear order here so marked sequences are judged in the order
		// they were marked.
		this.diffusion_type = type;
	}
}
