/*
 * Builds a free-text answer: a label, a text field 150 pixels wide and a validation button, laid
 * out in one row of a three-column grid. The field starts disabled, and the button can only be
 * pressed once the field holds text. Pressing it records the answer together with the typed text.
 * It then follows the button's link to another panel or advances to the next screen, as the plain
 * answer button does.
 */
package rensaRen;

import datas.Langage;
import datas.SimpleButton;

import experimentation.Experimentation;
import experimentation.ExperimentationScreen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ExpOtherButton {

	
	SimpleButton simple_button;
	Button swt_button;
	Label swt_label;
	Text swt_text;
	GridData swt_text_data;
	Composite swt_composite;
	private ExperimentationScreen experimentation_display;
	Experimentation experimentation;
	
	public ExpOtherButton(ExperimentationScreen exp_display, Experimentation exp, SimpleButton button, Composite composite, Langage langage){
		
		experimentation = exp;
		experimentation_display = exp_display;
		simple_button = button;
		
		swt_composite = new Composite(composite, SWT.NONE);
		swt_label = new Label(swt_composite, SWT.NONE);
		swt_text = new Text(swt_composite, SWT.BORDER);
		swt_button = new Button(swt_composite, SWT.NONE);
		
		swt_button.setEnabled(false);
		// Only the text field is enabled by the owning panel; the button follows the field's
		// content through the modify listener below.
		swt_text.setEnabled(false);
		
		swt_text_data = new GridData();
		swt_text_data.widthHint=150;
		swt_composite.setLayout(new GridLayout(3,false));
		// Fills the width of its cell in the parent's grid without growing vertically.
		swt_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		swt_text.setLayoutData(swt_text_data);
		

		
		try{ swt_label.setText(simple_button.getWordingHashmap().get(langage));} catch (Exception ignore) {};
		// The button shows the separate validation wording, while the label carries the answer
		// wording.
		try{ swt_button.setText(simple_button.getValidationWordingHashmap().get(langage));} catch (Exception ignore) {};
		
		swt_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				// Emptying the field again disables the button, so a blank answer cannot be
				// submitted.
				if(swt_text.getText().isEmpty()){
					swt_button.setEnabled(false);
				}
				else{
					swt_button.setEnabled(true);
				}
			}
		});
		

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

		
		// Same record as a plain answer button, plus the text typed in the field as a fourth
		// value.
		experimentation.addButtonResult(simple_button.getAnnotationPanel().getCode(), simple_button.getCode(), experimentation_display.getTime(), swt_text.getText());
		if (simple_button.getLink() != null) {
			experimentation_display.displayPanel(simple_button.getLink().getAnnotationPanel(), true);
			experimentation_display.addMediaInfoToResults();
		} else
			experimentation_display.nextScreen(true);
		
	}
	
	
}
