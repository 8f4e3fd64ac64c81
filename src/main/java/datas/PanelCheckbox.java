/*
 * Annotation panel of checkboxes, with a validation text per language and a Likert panel of its
 * own named after it. The Likert panel is created with the checkbox panel, and the to_likert flag
 * records whether it is to be used.
 */
package datas;

import java.util.HashMap;

public class PanelCheckbox extends PanelAnnotation{

	PanelLikert likert_panel;
	HashMap<Langage, String> validation_hashmap;
	boolean to_likert;
	
	public PanelCheckbox(String name){
		super(name);
		validation_hashmap = new HashMap<>();
		// The Likert panel's name is this panel's name with "likert_panel" appended, e.g. "Q1"
		// gives "Q1likert_panel".
		likert_panel = new PanelLikert(name + "likert_panel");
		to_likert = false;
	}
	
	/**
	 * to_likert is not assigned here and keeps its default of false.
	 */
	public PanelCheckbox(String name, boolean first_panel){
		super(name);
		validation_hashmap = new HashMap<>();
		likert_panel = new PanelLikert(name + "likert_panel");
		this.first_panel = first_panel;
	}
	
	public boolean getToLikert(){
		return to_likert;
	}
	
	public void setToLikert(boolean b){
		to_likert = b;
	}
	
	public PanelLikert getLikertPanel(){

		return likert_panel;
	}
	
	public HashMap<Langage, String> getValidationHashmap(){
		
		return validation_hashmap;
	}
	

	@Override
	public String toString(){
		return "Panneau de Checkbox : " + name; 
	}
}
