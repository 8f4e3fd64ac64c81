/*
 * A button element of an annotation panel. It has a validation wording per language, an "other"
 * type flag, false by default, and an optional Link to another panel, which stays null until
 * setLink is called.
 */
package datas;

import java.util.HashMap;

public class SimpleButton extends SimpleElement {

	Link link;
	boolean button_type_other = false;
	HashMap<Langage, String> validation_wording_hashmap;
	
	public SimpleButton(String name, PanelAnnotation annotation_panel) {
		super(name, annotation_panel);
		validation_wording_hashmap = new HashMap<>();
	}

	public  HashMap<Langage, String> getValidationWordingHashmap (){
		
		return validation_wording_hashmap;
	}

	public boolean getButtonTypeOther(){
		return button_type_other;
	}
	
	public void setButtonTypeOther(boolean b){
		button_type_other = b;
	}
	
	public Link getLink(){
		return link;
	}
	
	public void setLink(Link l){
		link = l;
	}
	
	@Override
	public String toString(){
		// Three no-break spaces indent a button's text, fewer than the nine used by
		// Link.toString(), so link entries are indented further than buttons.
		return "\u00a0\u00a0\u00a0" + " Bouton " + name; 
	}
}
