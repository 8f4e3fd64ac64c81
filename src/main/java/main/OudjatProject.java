package main;

import datas.ExpTransition;
import datas.Feature;
import datas.Langage;
import datas.Media;

import experimentation.Experimentation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import tools.XMLSerialization;

/**
 * Project data written to XML by saveProject; the Controller link is transient and stays out of
 * the saved file.
 */
public class OudjatProject {

	// Project datas

	String medias_path;				// Emplacement racine des médias
	String project_name;			// Nom du projet
	int project_type;				// Type de projet
	int media_type;					// Type de medias
	
	String project_path;			// Emplacement racine du projet (= dossier contenant l'ensemble)
	String ressources_path;			// Emplacement des ressources du projet
	String global_results_path;		// Emplacement des résultats globaux
	String subjects_results_path;	// Emplacement racine des résultats par sujet.
	String xml_path;				// Emplacement du fichier xml définissant le projet
	int diffusion_type;				// Type de diffusion

	
	ArrayList<Langage> langage_list;
	ArrayList<Feature> subject_features_list;					// Liste des caractéristiques des sujets
	ArrayList<Feature> exp_features_list;						// Liste des caractéristiques de l'expérimentation
	ArrayList<Feature> media_features_list;						// Liste des caractéristiques des médias
	
	
	
	ArrayList<Media>  media_list;								// Liste des médias
	ArrayList<Object> panels_list; 								// Liste des panneaux d'interaction
	ArrayList<Experimentation> experimentation_list;			// AL des expérimentations possibles
	
	/**
	 * Transient, so a project read back from XML has no controller until setController is called,
	 * and saveProject needs it.
	 */
	transient Controller controller;							// Lien vers la classe de controle principale
	
	
	
	//Informations complémentaires
	ArrayList<Integer> list_media_serial_number; 			 // Liste des numeros de serie des médias
	HashMap<Langage, ExpTransition> transition_map;			 // Liste des transitions de projet pour chaque langue

	
	// Custom constructor
	public OudjatProject(Controller c, int p_type, int m_type, String name, String path) {
		
		controller = c;
		project_name = name;
		project_path = path;
		// Every path comes from path and name. For path "/p" and name "demo": resources
		// "/p/demo/ressource", global results "/p/demo/results/global", XML "/p/demo/demo.xml".
		ressources_path = path + File.separator + name + File.separator + "ressource";
		project_type = p_type;
		media_type = m_type;
		global_results_path = path + File.separator + name + File.separator + "results" + File.separator + "global";
		subjects_results_path = path + File.separator + name + File.separator + "results" + File.separator + "subjects";
		xml_path = path + File.separator + name + File.separator + name + ".xml";
		// New projects start with diffusion type 0 and no media root; both can be set later.
		diffusion_type = Controller.DIFFUSION_LINEAR;
		medias_path = "";
		
		list_media_serial_number = new ArrayList<Integer>();
		langage_list = new ArrayList<Langage>();
		transition_map = new HashMap<Langage, ExpTransition>();
		
		// The feature, media and panel lists are not created here; they stay null until
		// saveProject fills them or a saved file supplies them.
		experimentation_list = new ArrayList<Experimentation>();	
		
		}
	
	
	
	//Gestion des médias

	public String getMediasPath() {
		return medias_path;
	}
	public void setMediasPath(String s) {
		medias_path = s;
	}
	
	//Contrôleur principal
	
	public void setController(Controller c) {
		
		controller = c;
		
	}
	
	
	//Gestion des transitions
	
	public HashMap<Langage, ExpTransition>  getTransitionMap() {
		// The getters return the live collections, so changes made by callers become part of the
		// project.
		return transition_map;
	}

	//Gestion des langues
	
	public ArrayList<Langage> getLangageList() {
		return langage_list;
	}
	
	//Informations complémentaires
	
	public ArrayList<Integer> getListMediaSerialNumber(){
		
		return list_media_serial_number;
	}
	
	//Gestion des chemins
	
	public String getProjectPath() {					// Getter and setter of project path
		return project_path;
	}
	public void setProjectPath(String path) {
		project_path = path;
	}
	
	public String getRessourcePath() {
		return ressources_path;
	}
	public void setRessourcePath(String path) {
		ressources_path = path;
	}
	
	public String getSubjectsResultsPath() {
		return subjects_results_path;
	}
	
	public void setSubjectsResultsPath(String path) {
		subjects_results_path = path;
	}
	
	public void setGlobalResultsPath(String path) {
		global_results_path = path;
	}
	
	public String getGlobalResultsPath() {
		return global_results_path;
	}
	
	public String getXmlPath() {
		return xml_path;
	}
	
	public void setXmlPath(String path) {
		xml_path = path;
	}
	
	//Gestion de la diffusion
	
	public int getDiffusionType() {
		return diffusion_type;
	}
	
	public void setDiffusionType(int type) {
		diffusion_type = type;
	}
	
	//Gestion globale du projet
	
	//Sauvegarde du projet dans un fichier XML
	
	public void saveProject() {
		
			
		// Takes copies of the controller's current lists before saving, so the saved object does
		// not share them with the screens.
		subject_features_list = new ArrayList<Feature>(controller.SubjectCharacterizationFeatures());
		exp_features_list = new ArrayList<Feature>(controller.ExperimentationCharacterization());
		media_features_list = new ArrayList<Feature>(controller.MediaCharacterization());
		
		// Only judgement projects (with or without marking) take media; for other types media_list keeps
		// its earlier value, or null.
		if (project_type == Controller.JUGEMENT || project_type == Controller.JUGEMENT_SEQUENCE ){
			media_list            = new ArrayList<Media>(controller.Medias());
			}
		
		panels_list = new ArrayList<Object>(controller.Panels());
		
		// Writes this whole object to xml_path, so every non-transient field is part of the file.
		XMLSerialization.XMLSave(this, new File(xml_path));

	}
	
	//Gestion des caractéristiques
	
	public ArrayList<Feature> getSubjectFeatures(){
		
		return subject_features_list;
	}
	
	public ArrayList<Feature> getExpFeatures(){
		
		return exp_features_list;
	}
	
	public ArrayList<Feature> getMediaFeatures(){
		
		return media_features_list;
	}
	
	//Gestion des médias
	
	public ArrayList<Media> getMedias(){
		
		return media_list;
	}
	
	//Gestion des panneaux d'interactions
	
	public ArrayList<Object> getPanelsList(){
		
		return panels_list;
	}
	
	//Gestion du type de projet
	
	public int getProjectType() {
		
		return project_type;
	}
	
		public int getMediaType() {
		
		return media_type;
		}
		
		public String getProjectName() {
			return project_name;
	}
	
	public void addExperimentation(Experimentation e) {
		
		experimentation_list.add(e);
		
		}
	public ArrayList<Experimentation> getExperimentationList(){
		
		return experimentation_list;
	}
	
}
