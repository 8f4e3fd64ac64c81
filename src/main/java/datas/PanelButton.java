/*
 * Annotation panel made of buttons; it differs from the base panel only in its display text.
 */
package datas;

public class PanelButton extends PanelAnnotation {
	
	public PanelButton( String name){
		super(name);
	}
	
	public PanelButton(String name, boolean first_panel){
		super(name);
		this.first_panel = first_panel;
	}
	
	public String toString(){
		return "Panneau de boutons : " + name; 
	}
}
