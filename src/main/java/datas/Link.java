/*
 * Ties a button to the annotation panel it leads to.
 */
package datas;

public class Link {

	SimpleButton button;
	PanelAnnotation annotation_panel;

	
	public Link(SimpleButton button, PanelAnnotation panel){

		this.button = button;
		this.annotation_panel = panel;
	}
	
	@Override
	public String toString(){
		// Nine no-break spaces indent the text; String.trim() does not remove them.
		return "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 Lien vers "+ annotation_panel;
	}
	public PanelAnnotation getAnnotationPanel(){
		return annotation_panel;
	}
	
	public SimpleButton getButton(){
		return button;
	}
}
