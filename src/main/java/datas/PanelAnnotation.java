package datas;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the annotation panels (buttons, checkboxes, Likert). The code starts out equal to the
 * name; first_panel marks the main panel, and the question is stored per language.
 */
public class PanelAnnotation {

	protected String name;
	protected String code;
	protected boolean first_panel = false;
	HashMap<Langage, String> question_hashmap;
	ArrayList<SimpleElement> element_list;

	public PanelAnnotation(String name){
		this.name = name;
		this.code = name;
		question_hashmap = new HashMap<>();
		element_list = new ArrayList<>();
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getCode(){
		return code;
	}

	public void setCode(String code){
		this.code = code;
	}

	public boolean getFirstPanel(){
		return first_panel;
	}

	public void setFirstPanel(boolean b){
		first_panel = b;
	}

	/**
	 * Live map keyed by Langage object identity: a different Langage object with the same name
	 * finds nothing.
	 */
	public HashMap<Langage, String> getQuestionHashmap(){
		return question_hashmap;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it change the panel's elements
	 * and their order.
	 */
	public ArrayList<SimpleElement> getElementList(){
		return element_list;
	}

	public void addElement(SimpleElement e){
		element_list.add(e);
	}

	public void removeElement(SimpleElement e){
		element_list.remove(e);
	}

	public void removeAllElements(){
		element_list.clear();
	}
}
