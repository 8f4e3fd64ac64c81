/*
 * Stores, per language, the texts of a sequence-marking panel: an instruction, start and end
 * button labels, and a transition message and button. Unlike the other panels it does not extend
 * PanelAnnotation. MarkingDatas is an inner, non-static class, so each entry needs an enclosing
 * PanelMarking, created as marking.new MarkingDatas(...).
 */
package datas;

import java.util.HashMap;

public class PanelMarking {

	HashMap<Langage, MarkingDatas> datas_hashmap;
	
	/** Data storage class */
	public PanelMarking(){
		datas_hashmap = new HashMap<>();
	}
	
	public class MarkingDatas {
		
		String order;
		String button_start;
		String button_end;
		String transition_message;
		String transition_button;
		
			/**
			 * Without an order argument, the order text starts empty, as do both transition texts
			 * in either constructor.
			 */
			public MarkingDatas(String button_start,String button_end){
				this.order = "";
				this.button_end = button_end;
				this.button_start = button_start;
				transition_message = "";
				transition_button = "";
			}
			
			public MarkingDatas(String order, String button_start,String button_end){
				this.order = order;
				this.button_end = button_end;
				this.button_start = button_start;
				transition_message = "";
				transition_button = "";
			}
			
			public String getTransitionMessage(){
				return transition_message;
			}
			
			public String getTransitionButton(){
				return transition_button;
			}
			
			public void setTransitionMessage(String s){
				transition_message = s;
			}
			
			public void setTransitionButton(String s){
				transition_button = s;
			}
			
			public String getOrder() {
				return order;
			}
			
			public void setOrder(String order) {
				this.order = order;
			}
			
			public String getButtonStart() {
				return button_start;
			}
			
			public void setButtonStart(String button_start) {
				this.button_start = button_start;
			}
			
			public String getButtonEnd() {
				return button_end;
			}
			
			public void setButtonEnd(String button_end) {
				this.button_end = button_end;
			}
	}
	
	public String toString(){
		return "Panneau de marquage de séquence";
	}
	
	/**
	 * Returns the live map; entries added by callers are what this panel holds.
	 */
	public HashMap<Langage, MarkingDatas> getDatasHashmap(){
		return datas_hashmap;
	}
}
