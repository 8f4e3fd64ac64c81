/*
 * Shows the opening screen of an experimentation: a wrapped phrase and a button. Their texts come
 * from the controller's transition entry for the chosen language. Pressing the button, or
 * selecting it by default, asks the displayer to show the experimentation. initialize must run
 * before the screen is shown, because the texts are only set there.
 */
package experimentation;

import datas.ExpTransition;
import datas.Langage;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;

public class StartScreen extends Screen{

	
	Label label; 
	Button button;
	String label_text = "",
		   button_text = "";
	ExpTransition transition;
	GridData button_data;
	
	public StartScreen(Controller ctrl, ExperimentationDisplayer displayer) {
		super(ctrl, displayer);
		
		// Unlike the base fill settings, the content is centred in the available space, while
		// excess space is still claimed.
		grid_data.horizontalAlignment = SWT.CENTER;
		grid_data.verticalAlignment = SWT.CENTER;
		grid_data.grabExcessHorizontalSpace = true;
		grid_data.grabExcessVerticalSpace = true;
		
		
		label = new Label(composite,SWT.WRAP);
		button = new Button(composite,SWT.NONE);
		button_data = new GridData();
		// Fixed 150x50 button size, independent of the wording length.
		button_data.widthHint = 150;
		button_data.heightHint = 50;
		button.setLayoutData(button_data);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		button.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				experimentation_displayer.showExperimentation();	
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				experimentation_displayer.showExperimentation();
			}
			
		});
		
	}
	
	@Override 
	public void initialize(Langage language){
		// Resetting first means that a failed lookup shows empty texts instead of those from an
		// earlier language.
		label_text = "";
		button_text = "";			
		try{
			// If the map has no entry for the language, transition is null and the getter throws.
			// The catch then leaves both texts empty.
			transition = controller.getTransitionMap().get(language);
			label_text = transition.getStartPhrase();
			button_text = transition.getStartWording();
		} catch (Exception exception){
		}
		label.setText(label_text);
		button.setText(button_text);
		
	}
}
