/*
 * Likert-scale annotation panel: a question, bounds and validation text per language, and a scale
 * of 5, 6 or 7 choices. The count is set and read through a 0 to 2 index, and via_checkbox marks a
 * panel reached from a checkbox panel.
 */
package datas;

import java.util.HashMap;

public class PanelLikert extends PanelAnnotation {
	
	HashMap<Langage, LikertWording> wording_hashmap;
	int choice_number;
	boolean via_checkbox = false;
	
	public PanelLikert( String name){
		super(name);
		wording_hashmap = new HashMap<>();
		choice_number = 5;
		via_checkbox = false;
	}
	
	public boolean getViaCheckbox(){
		return via_checkbox;
	}
	
	public void setViaCheckbox(boolean b){
		via_checkbox = b;
	}
	
	/***
	 * 
	 * @param name
	 * @param first_panel
	 */
	public PanelLikert(String name, boolean first_panel){
		super(name);
		wording_hashmap = new HashMap<>();
		choice_number = 5;
		this.first_panel = first_panel;
		
	}
	public int getChoiceNumber(){
		return choice_number;
	}
	
	/**
	 * Converts the choice count to a selection index: 5 gives 0, 6 gives 1, 7 gives 2, and any
	 * other count falls back to 0.
	 */
	public int  getSWTChoice(){
		switch(choice_number){
		case 5 :
			return 0;
		case 6:
			return 1;
		case 7:
			return 2;
		default :
			return 0;
		}	
	}
	
	/**
	 * Inverse of getSWTChoice(): 0, 1 and 2 set 5, 6 and 7 choices. Any other index leaves the
	 * current count unchanged, so setChoice(2) then setChoice(3) still leaves 7.
	 */
	public void setChoice(int c){
		switch(c){
		case 0 :
			choice_number = 5;
			break;
		case 1:
			choice_number = 6;
			break;
		case 2:
			choice_number = 7;
			break;
		default :
			break;
		}
	}
	
	public String toString(){
		return "Panneau de Likert : " + name; 
	}
	
	/**
	 * Inner, non-static class: each instance needs an enclosing PanelLikert, created as panel.new
	 * LikertWording(...).
	 */
	public class LikertWording {
		
		String question;
		String min_value;
		String max_value;
		String validation;
		
		public LikertWording(String question, String min_value, String max_value, String validation){
			this.question = question;
			this.min_value = min_value;
			this.max_value = max_value;
			this.validation = validation;
		}
		
		public String getQuestion(){
			return question;
		}
		
		public void setQuestion(String s){
			question = s;
		}
		
		public String getMinValue(){
			return min_value;
		}
		
		public void setMinValue(String s){
			min_value = s;
		}
		
		public String getMaxValue(){
			return max_value;
		}
		
		public void setMaxValue(String s){
			max_value = s;
		}
		
		public String getValidation(){
			return validation;
		}
		
		public void setValidation(String s){
			validation = s;
		}
		
		
	}
	
	public HashMap<Langage, LikertWording> getWordingHashmap(){
		return wording_hashmap;
	}

}
