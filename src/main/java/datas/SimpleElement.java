package datas;

import java.util.HashMap;

/**
 * Base of the elements of an annotation panel (button, checkbox, Likert). The code starts out
 * equal to the name, and the wording is stored per language.
 */
public class SimpleElement {

	protected String name;
	protected String code;
	PanelAnnotation annotation_panel;
	HashMap<Langage, String> wording_hashmap;

	/**
	 * The owning panel is only stored here; this element is not added to its list, which takes
	 * addElement on the panel.
	 */
	public SimpleElement(String name, PanelAnnotation annotation_panel){
		this.name = name;
		this.code = name;
		this.annotation_panel = annotation_panel;
		wording_hashmap = new HashMap<>();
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

	public PanelAnnotation getAnnotationPanel(){
		return annotation_panel;
	}

	/**
	 * Live map keyed by Langage object identity.
	 */
	public HashMap<Langage, String> getWordingHashmap(){
		return wording_hashmap;
	}
}
