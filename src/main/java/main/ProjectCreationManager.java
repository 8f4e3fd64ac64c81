/*
 * Builds and drives the project configuration view: a hidden two-column composite with a column of
 * toggle buttons on the left and a bordered content area on the right, where one configuration
 * screen is shown at a time. The constructor creates each screen in menu order and collects their
 * menu buttons; it adds a media selection screen only for JUGEMENT and JUGEMENT_SEQUENCE projects.
 * show() hands the composite to the Controller and opens the language screen; after that each menu
 * button calls switchScreen, which hides the previous screen and reveals the chosen one. loadDatas
 * fills the screens from saved data, and dispose releases them.
 */
package main;

import configuration.CharacterizationExperimentationScreen;
import configuration.CharacterizationMediaScreen;
import configuration.CharacterizationSubjectScreen;
import configuration.InteractionConfiguration;
import configuration.LangageConfiguration;
import configuration.MediaSelection;
import configuration.ProjectCreationScreen;
import configuration.ProjectWordingScreen;

import datas.Feature;
import datas.Media;
import datas.PanelMarking;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ProjectCreationManager {

	// CONSTANTS AND PUBLIC ATTRIBUTS
	
	public static final int	JUGEMENT_VIDEO = 0;
	public static final int	JUGEMENT_AUDIO = 1;
	public static final int JUGEMENT_PICTURE = 2;
	public static final int SEQUENCE_VIDEO = 3;
	public static final int SEQUENCE_AUDIO = 4;
	public static final int AUTOANNOTATION = 5;
	public static final int AUTOANNOTATION_SEQUENCE = 6;
	
	OudjatProject oudjat_project;
	
	public String project_name;
	public String project_path;
	
	// ATTRIBUTS
	
	ArrayList<ProjectCreationMenuBouton> menu_buttons_list;
	
	// LIAISONS
	
	Controller controller;
	
	// GRAPHIQUES
	
	Composite composite_parent;
	Composite composite;
	Composite composite_menu;
	Composite composite_content;
	GridData grid_data;

	/**
	 * Track the screen currently shown so that switchScreen can hide it; the constructor seeds
	 * them with a hidden placeholder composite and toggle button, so the first switch has
	 * something to hide.
	 */
	Composite current_composite;
	GridData current_grid_data;
	Button current_button;
	
	// SCREENS
	
	LangageConfiguration screen_langage_configuration;
	CharacterizationSubjectScreen screen_subject_characterization;
	CharacterizationExperimentationScreen screen_exp_characterization;
	CharacterizationMediaScreen screen_media_characterization;
	MediaSelection screen_media_selection;
	InteractionConfiguration screen_interaction_configuration;
	ProjectWordingScreen screen_wording;
		
	// CONSTRUCTOR
	
	public ProjectCreationManager(Controller c, int project_type, int media_type) {
		
		controller = c;
		composite_parent = controller.getComposite();
		// The whole view starts invisible and excluded from its parent's layout, so it takes no
		// space until show() passes it to controller.switchScreen.
		composite = new Composite(composite_parent, SWT.NONE);
		grid_data = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayout( new GridLayout(2, false));
		composite.setLayoutData(grid_data);
		composite.setVisible(false);
		grid_data.exclude = true;
		
		// Panels init
		
		composite_menu = new Composite(composite, SWT.NONE);
		composite_content = new Composite(composite, SWT.BORDER);
		
		composite_menu.setLayout( new GridLayout(1, true) );
		composite_content.setLayout( new GridLayout(1, true) );
		// Only the content column grabs extra horizontal space, so the menu column keeps the width
		// of its buttons.
		composite_menu.setLayoutData( new GridData(SWT.FILL, SWT.FILL, false, true) );
		composite_content.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true));
	
		// Panels variables
		
		current_composite = new Composite(composite, SWT.NONE);
		current_grid_data = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		current_button = new Button(current_composite, SWT.TOGGLE);
		current_composite.setLayout( new GridLayout(1, false));
		current_composite.setLayoutData(current_grid_data);
		current_button.setVisible(false);
		// Stays false until switchScreen first finds the content area with a nonzero height.
		adjust = false;
		
		// Menu buttons list
		
		menu_buttons_list = new ArrayList<ProjectCreationMenuBouton>();
		
		// Buttons are added in menu order; the media selection screen is inserted only for judgement
		// projects, with or without sequence marking.
		screen_langage_configuration = new LangageConfiguration(controller, this, "Langues");
		menu_buttons_list.add(screen_langage_configuration.getMenuButton());
		
		screen_subject_characterization = new CharacterizationSubjectScreen(controller, this, "Variables du sujet");
		menu_buttons_list.add(screen_subject_characterization.getMenuButton());
		
		screen_exp_characterization = new CharacterizationExperimentationScreen(controller, this, "Variables de l'expérimentation");
		menu_buttons_list.add(screen_exp_characterization.getMenuButton());
		
		screen_media_characterization = new CharacterizationMediaScreen(controller, this, "Caractéristiques des médias");
		menu_buttons_list.add(screen_media_characterization.getMenuButton());
		
		// Both cases build the same screen; for any other type screen_media_selection stays null
		// and no media button is added.
		switch (project_type) {
		
		case Controller.JUGEMENT:
			
			screen_media_selection = new MediaSelection(controller, this, "Sélection des médias", screen_media_characterization);
			menu_buttons_list.add(screen_media_selection.getMenuButton());
			break;
		
		case Controller.JUGEMENT_SEQUENCE:
			
			screen_media_selection = new MediaSelection(controller, this, "Sélection des médias", screen_media_characterization);
			menu_buttons_list.add(screen_media_selection.getMenuButton());
			break;
			
		}
		
		// Receives the language screen, so it has to be created after that screen.
		screen_interaction_configuration = new InteractionConfiguration(controller, this, "Panneaux d'interactions", screen_langage_configuration);
		menu_buttons_list.add(screen_interaction_configuration.getMenuButton());
		
		screen_wording = new ProjectWordingScreen(controller, this, "Consignes générales");
		menu_buttons_list.add(screen_wording.getMenuButton());
		
		// Runs last, once every button exists and has been packed to its preferred size.
		resizeButtons();
	}
	
	public void dispose() {
		
		screen_langage_configuration.dispose();
		screen_subject_characterization.dispose();
		screen_exp_characterization.dispose();
		screen_media_characterization.dispose();
		screen_interaction_configuration.dispose();
		screen_wording.dispose();
		
		// Branches on controller.getProjectType(), not on the type given to the constructor, so
		// the two must match for screen_media_selection to be non-null here.
		switch (controller.getProjectType()) {
		
		case Controller.JUGEMENT:
			screen_media_selection.dispose();
			break;
		
		case Controller.JUGEMENT_SEQUENCE:
			screen_media_selection.dispose();
			break;
			
		}
	}
	
	/**
	 * Gives every menu button the same size: the largest packed height plus 10 and the largest
	 * width plus 50, set as layout hints. For example, buttons of 120x25 and 180x30 pixels all
	 * become 230x40.
	 */
	private void resizeButtons() {
		
		int width = 0;
		int height = 0;
		Iterator<ProjectCreationMenuBouton> i = menu_buttons_list.iterator();
		while (i.hasNext()) {
			ProjectCreationMenuBouton b = i.next();
			if (b.getHeight() > height) height = b.getHeight();
			if (b.getWidth() > width) width = b.getWidth();
		}
		height += 10;
		width += 50;
		i = menu_buttons_list.iterator();
		while (i.hasNext()) {
			ProjectCreationMenuBouton b = i.next();
			b.setHeight(height);
			b.setWidth(width);
		}
	}
	
	// PUBLIC METHODS 
	
	public GridData getGridData() {
		return grid_data;
	}
	
	public Composite getComposite() {
		return composite;
	}
	
	public Composite getCompositeMenu() {
		return composite_menu;
	}
	
	public Composite getCompositeContent() {
		return composite_content;
	}
	
	public PanelMarking getMarkingPanel() {
		return screen_interaction_configuration.getMarkingPanel();
	}
	
	public void show() {
		
		// Shows this view's composite through the controller, then opens the first screen, which
		// also selects that screen's menu button.
		controller.switchScreen(composite, grid_data);
		switchScreen(screen_langage_configuration);
	}
	
	public void switchScreen(ProjectCreationScreen p) {
		
		// Hides and deselects the previous screen and excludes it from the grid, so it frees its
		// space.
		current_grid_data.exclude = true;
		current_composite.setVisible(false);
		current_button.setSelection(false);
		
		current_grid_data = p.getGridData();
		current_composite = p.getComposite();
		current_button = p.getButton();
		
		current_grid_data.exclude = false;
		current_composite.setVisible(true);
		current_button.setSelection(true);
		// Exclude flags only take effect on the next layout pass; (true, true) also flushes the
		// cached sizes of all descendants.
		composite_parent.layout(true, true);
		controller.changeWindowTitle(p.getTitle());
		
		// Runs once, the first time the content area has a real height after layout, and sizes the
		// interaction screen to that client height; calls made before the view is laid out skip it
		// and it is tried again on the next switch.
		if (composite_content.getSize().y > 0 && adjust == false) {
			adjust = true;
			screen_interaction_configuration.adjustSize(composite_content.getClientArea().height);
		}
		
		// When screen_media_selection is null, a non-null p never matches it, so other project
		// types skip this.
		if (p == screen_media_selection) 
			screen_media_selection.resizeButtons();
	}
	
	public void createMarkingPanel() {
		
		// Adds a marking panel labelled " " to the interaction configuration.
		screen_interaction_configuration.addPanel(" ", InteractionConfiguration.PANEL_MARKING);
	}
	
	public MediaSelection getMediaSelection() {
		
		return screen_media_selection;
	}
	
	public InteractionConfiguration getInteractionConfiguration() {
		
		return screen_interaction_configuration;
	}
	
	public CharacterizationSubjectScreen getSubjectCharacterization() {
		
		return screen_subject_characterization;
	}
	
	public CharacterizationExperimentationScreen getExperimentationCharacterization() {
		
		return screen_exp_characterization;
	}
	
	public CharacterizationMediaScreen getMediaCharacterization() {
		
		return screen_media_characterization;
	}
	
	public void loadDatas(ArrayList<Feature> s_features, ArrayList<Feature> e_features, 
			ArrayList<Feature> m_features, ArrayList<Media> medias, ArrayList<Object> p_list) {
	
		screen_langage_configuration.loadLangage();
		screen_subject_characterization.loadFeatures(s_features);
		screen_exp_characterization.loadFeatures(e_features);
		screen_media_characterization.loadFeatures(m_features);
		screen_interaction_configuration.loadPanels(p_list);
		
		// Media are passed on only for the two judgement types, which are the types the
		// constructor builds the media screen for; otherwise medias is ignored.
		if (controller.getProjectType() == Controller.JUGEMENT ||
			controller.getProjectType() == Controller.JUGEMENT_SEQUENCE  ) {
			
			screen_media_selection.setMedias(medias);
		}
	}
	
	/**
	 * One-time flag for the interaction-screen size adjustment in switchScreen.
	 */
	boolean adjust;
}
