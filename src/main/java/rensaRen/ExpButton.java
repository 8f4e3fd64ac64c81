/*
 * Wraps one answer button of a button panel. The SWT push button starts disabled, and clicking or
 * default-selecting it records the answer. It then moves the experiment on, either to the panel
 * linked from this button or to the next screen.
 */
package rensaRen;

import datas.Langage;
import datas.SimpleButton;

import experimentation.Experimentation;
import experimentation.ExperimentationScreen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ExpButton {

	
	SimpleButton simple_button;
	Button swt_button;
	ExperimentationScreen experimentation_display;
	Experimentation experimentation;
	
	public ExpButton(ExperimentationScreen exp_display, Experimentation exp, SimpleButton button, Composite composite, Langage langage){
		
		experimentation = exp;
		experimentation_display = exp_display;
		simple_button = button;
		
		swt_button = new Button(composite, SWT.NONE);
		// Stays disabled until the owning panel enables its answer buttons.
		swt_button.setEnabled(false);
		
		// If the wording lookup fails or yields null, which SWT's setText rejects, the button is
		// left without a label.
		try{swt_button.setText(simple_button.getWordingHashmap().get(langage));} catch (Exception ignore) {};
		
		swt_button.addSelectionListener(new SelectionListener() {
 
			public void widgetSelected(SelectionEvent arg0) {
				
				validate();
				
			}
 
			public void widgetDefaultSelected(SelectionEvent arg0) {
 
				validate();
			}  
			
 
		});
		
		
		
	}
	
	private void validate(){
		
		// The result is stored before navigating. It holds the code of the panel that owns this
		// button, the button's own code and the screen's current time.
		experimentation.addButtonResult(simple_button.getAnnotationPanel().getCode(), simple_button.getCode(), experimentation_display.getTime());
		if (simple_button.getLink() != null) {
			experimentation_display.displayPanel(simple_button.getLink().getAnnotationPanel(), true);
			experimentation_display.addMediaInfoToResults();
		} else
			experimentation_display.nextScreen(true);
		
	}
	
}
