/*
 * Shows the screen between two parts of an experimentation: a wrapped phrase and a button. Their
 * texts come from the controller's transition entry for the language. The layout is built in the
 * constructor, while initialize sets the texts and attaches the button action. That action asks
 * the displayer for the next screen with transition set to false.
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

public class TransitionScreen extends Screen{

	
	Label label; 
	Button button;
	String label_text = "",
		   button_text = "";
	ExpTransition transition;
	GridData button_data;
	
	public TransitionScreen(Controller ctrl,ExperimentationDisplayer displayer){
		super(ctrl,displayer);
		
		// The content is centred in the space the screen gets, rather than stretched to fill it.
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
	}
	
	@Override 
	public void initialize(Langage language){
		// The button action is attached here rather than in the constructor, so it exists only
		// after initialize has run.
		button.addSelectionListener(new SelectionListener(){
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				experimentation_displayer.nextScreen(false);
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				experimentation_displayer.nextScreen(false);
			}
			
		});
		
		// Resetting first means that a failed lookup shows empty texts instead of those from an
		// earlier language.
		label_text = "";
		button_text = "";
		try{
			// If the map has no entry for the language, transition is null and the getter throws.
			// The catch then leaves both texts empty.
			transition = controller.getTransitionMap().get(language);
			label_text = transition.getNextPhrase();
			button_text = transition.getNextWording();
		} catch (Exception exception){
		}
		label.setText(label_text);
		button.setText(button_text);
		
		
	}

}
