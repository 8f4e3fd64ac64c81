/*
 * Wraps one checkbox of a checkbox panel. Each toggle asks the owning panel to re-check whether
 * its validation button may be enabled, and stamps the panel's current time. The panel reads that
 * time back when it records the checked boxes.
 */
package rensaRen;

import datas.Langage;
import datas.SimpleCheckBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ExpCheckbox {

	PanelCheckboxesWidget panel_widget;
	SimpleCheckBox simple_checkbox;
	Button swt_button;
	/**
	 * Time of the latest toggle, whether checking or unchecking; it stays 0 if the box is never
	 * toggled.
	 */
	int time;
	
	public ExpCheckbox(PanelCheckboxesWidget widget, SimpleCheckBox checkbox, Composite composite, Langage langage){
		
		panel_widget = widget;
		simple_checkbox = checkbox;
		
		swt_button = new Button(composite, SWT.CHECK);
		swt_button.setEnabled(false);
		try{ swt_button.setText(simple_checkbox.getWordingHashmap().get(langage));} catch (Exception ignore) {};
		
		swt_button.addSelectionListener(new SelectionListener() {
 
			public void widgetSelected(SelectionEvent arg0) {
				
				panel_widget.checkValidity();
				time = panel_widget.getTime();
				
			}
 
			public void widgetDefaultSelected(SelectionEvent arg0) {
 
				panel_widget.checkValidity();
				time = panel_widget.getTime();
			}  
			
 
		});
		
	}
	
	public int getTime(){return time;}
	/**
	 * Read live from the SWT control, so it reflects the state at the moment the panel validates.
	 */
	public boolean getSelection(){ return swt_button.getSelection();}
	public String getCode(){ return simple_checkbox.getCode(); }
	public SimpleCheckBox getSimpleCheckbox(){ return simple_checkbox; }
	
}
