package experimentation;

import datas.Media;

import java.util.ArrayList;

import main.Controller;

/*
 *	Classe gérant l'expérimentation
 */
public class ExperimentationManager {
	
	// raccourcis vers la fenêtre principale du programme
	Controller controller;
	
	// sous-composants de l'expérimentation
	ExperimentationInitializer exp_initializer;
	ExperimentationDisplayer exp_displayer;
	
	// propriétés
	boolean simulation;
	
	// référencements
	Experimentation experimentation;
	
	/*
	 * réglages d'affichage
	 */
	// bouton Démarrer
	int button_height;
	
	/*
	 * <<<!CONSTRUCTEUR!>>>
	 */
	public ExperimentationManager(Controller c){
		// attribution des propriétés
		this.controller = c;
		// initialisation
		this.exp_initializer = new ExperimentationInitializer(controller, this);
		this.exp_displayer = new ExperimentationDisplayer(controller, this);
	}

	/*
	 * <<<DEMARRAGE>>>
	 */
	// démarrage de l'initialisation
	public void initializeExperimentation(boolean is_simulation){
		// attribution des propriétés
		this.simulation = is_simulation;
		// démarrage l'initialisation de l'expérimentation
		this.exp_initializer.open(this.simulation);
	}
	
	// démarrage de l'expérimentation
	public void startExperimentation(Experimentation e, ArrayList<Media> list ){
		System.out.println("exp manager :  start exp");
		// initialisation du contrôleur d'expérimentation, le précédent libéré
		this.exp_displayer.dispose();
		this.exp_displayer = new ExperimentationDisplayer(controller, this);
		this.exp_displayer.initializeButtonsSize(this.button_height);
		// attribution expérimentation
		this.experimentation = e;
		// démarrage de l'affichage
		this.exp_displayer.open(this.simulation, this.experimentation, list);
	}
	
	// suppression des médias affichés
	public void flushMediasList(){
		// Only project types 3 and 4 have a media tab to clear.
		if(this.controller.getProjectType() == Controller.AUTOANNOTATION || this.controller.getProjectType() == Controller.AUTOANNOTATION_SEQUENCE)
			this.exp_initializer.media_selection_tab.removeAllMedias();
	}

	/*
	 * Nettoyage
	 */
	public void dispose(){
		this.exp_displayer.dispose();
		this.exp_initializer.dispose();
	}
	
	/*
	 * <<<ACCESSEURS>>>
	 */
	// hauteur du bouton Démarrer
	public void setButtonHeight(int height){
		this.button_height = height;
	}
	
	// hauteur du bouton Démarrer
	public int getButtonHeight(){
		return this.button_height;
	}
}
