package experimentation;

import datas.Feature;
import datas.Langage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rensaRen.ResultData;

/*
 *	Passage de l'expérimentation par un sujet : ses informations et ses lignes de résultats
 */
public class Experimentation {
	
	// titres des colonnes des fichiers CSV
	public static final String date_wording = "DATE";
	public static final String exp_name_wording = "NOM DE L'EXPERIMENTATION";
	public static final String langage_wording = "LANGUE";
	public static final String subject_wording = "NOM DU SUJET";
	public static final String media_wording = "CODE DU MEDIA";
	public static final String media_type_wording = "TYPE DE MEDIA";
	public static final String start_seq_wording = "DEBUT DE LA SEQUENCE";
	public static final String end_seq_wording = "FIN DE LA SEQUENCE";
	public static final String panel_wording = "CODE DU PANNEAU";
	public static final String panel_type_wording = "TYPE DE PANNEAU";
	public static final String reaction_wording = "TEMPS DE REACTION";
	public static final String answer_wording = "REPONSE";
	public static final String value_wording = "VALEUR DE LA REPONSE";
	
	// types de panneaux, dans le style de PanelLikertWidget
	private static final String panel_button_wording = "button";
	private static final String panel_checkbox_wording = "checkbox";
	
	// propriétés
	String project_name;
	String subject_name;
	String date;
	Langage langage;
	HashMap<String,String> experimentation_features;	// code de la variable -> modalité
	HashMap<String,String> subject_features;			// code de la variable -> modalité
	
	// résultats
	ResultData header;
	ArrayList<ResultData> results;
	/**
	 * transient: serializers that honour the keyword skip it; createNewLine sets it again for each
	 * new line.
	 */
	transient ResultData current_line;
	
	/*
	 * <<<!CONSTRUCTEUR!>>>
	 */
	public Experimentation(String project_name, ArrayList<Feature> media_features, String subject_name, String date, Langage langage, HashMap<String,String> experimentation_features, HashMap<String,String> subject_features, ArrayList<String> media_feature_codes){
		// attribution des propriétés
		this.project_name = project_name;
		this.subject_name = subject_name;
		this.date = date;
		this.langage = langage;
		this.experimentation_features = experimentation_features;
		this.subject_features = subject_features;
		this.results = new ArrayList<ResultData>();
		// ligne d'en-tête : créée et enregistrée comme les lignes de résultats, pour que ses
		// tables de variables gardent le même ordre de parcours qu'elles, même après relecture du XML
		this.header = new ResultData(this);
		this.header.setExperimentationDate(date_wording);
		this.header.setExperimentationName(exp_name_wording);
		this.header.setExperimentationLangage(langage_wording);
		this.header.setSubjectName(subject_wording);
		this.header.setMediaCode(media_wording);
		this.header.setMediaType(media_type_wording);
		this.header.setMediaStartSeq(start_seq_wording);
		this.header.setMediaEndSeq(end_seq_wording);
		this.header.setPanelCode(panel_wording);
		this.header.setPanelType(panel_type_wording);
		this.header.setReactionTime(reaction_wording);
		this.header.setAnswer(answer_wording);
		this.header.setAnswerValue(value_wording);
		// Each value of the header's feature maps is replaced by its key, so the column title is
		// the variable code.
		for(Map.Entry<String,String> entry : this.header.getExperimentationFeatures().entrySet())
			entry.setValue(entry.getKey());
		for(Map.Entry<String,String> entry : this.header.getSubjectFeatures().entrySet())
			entry.setValue(entry.getKey());
		// même ordre d'insertion que les écrans des médias
		for(String code : media_feature_codes)
			this.header.addMediaFeature(code, code);
	}
	
	/*
	 * <<<RESULTATS>>>
	 */
	// nouvelle ligne de résultats, qui devient la ligne courante
	public void createNewLine(){
		// Must run before any add...Result, since current_line starts null. A second answer before
		// the next call overwrites the answer columns.
		this.current_line = new ResultData(this);
		this.results.add(this.current_line);
	}
	
	// réponse par un bouton
	public void addButtonResult(String panel_code, String button_code, int time){
		// Plain buttons leave the answer value empty.
		this.addResult(panel_code, panel_button_wording, time, button_code, "");
	}
	
	// réponse par un bouton « autre » : le texte saisi est la valeur de la réponse
	public void addButtonResult(String panel_code, String button_code, int time, String text){
		this.addResult(panel_code, panel_button_wording, time, button_code, text);
	}
	
	// réponse par une case à cocher
	public void addCheckboxResult(String panel_code, String checkbox_code, int time){
		this.addResult(panel_code, panel_checkbox_wording, time, checkbox_code, "");
	}
	
	// réponse à une échelle de Likert : la valeur choisie est la valeur de la réponse
	public void addLikertResult(String panel_code, String likert_code, int value, int time, String panel_type){
		// The panel type comes from the caller, unlike buttons and checkboxes; a value of 4 is
		// written as "4".
		this.addResult(panel_code, panel_type, time, likert_code, String.valueOf(value));
	}
	
	// écriture de la réponse dans la ligne courante
	private void addResult(String panel_code, String panel_type, int time, String answer, String answer_value){
		this.current_line.setPanelCode(panel_code);
		this.current_line.setPanelType(panel_type);
		// Written as decimal text, e.g. 1520 becomes "1520"; the unit is whatever the caller
		// measured.
		this.current_line.setReactionTime(String.valueOf(time));
		this.current_line.setAnswer(answer);
		this.current_line.setAnswerValue(answer_value);
	}
	
	/*
	 * <<<ACCESSEURS>>>
	 */
	public String getExperimentationDate(){
		return this.date;
	}
	
	// nom du projet
	public String getExperimentationName(){
		return this.project_name;
	}
	
	public String getSubjectName(){
		return this.subject_name;
	}
	
	public Langage getLangage(){
		return this.langage;
	}
	
	// code de la langue, écrit dans les résultats
	public String getExperimentationLangage(){
		// This equals the language name when the one-argument Langage constructor was used.
		return this.langage.getCode();
	}
	
	public HashMap<String,String> getExperimentationFeatures(){
		return this.experimentation_features;
	}
	
	public HashMap<String,String> getSubjectFeatures(){
		return this.subject_features;
	}
	
	// ligne des titres des colonnes
	public ResultData getHeader(){
		return this.header;
	}
	
	// lignes de résultats, dans l'ordre de leur création
	public ArrayList<ResultData> getResults(){
		// Live list; the header line is not part of it.
		return this.results;
	}
	
	// ligne de résultats courante
	public ResultData getCurrentLine(){
		return this.current_line;
	}
}
