/*
 * Shows a message and one button between two marked medias. Pressing the button reopens the audio
 * or the video marking screen and loads its next media. Which screen is used depends on the flag
 * given to initialize, and only the screen passed to the constructor is set. The label and button
 * texts come from the marking panel's data for the chosen language.
 */
package experimentation;

import datas.Langage;
import datas.PanelMarking;

import main.Controller;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class MarkingTransitionScreen extends TransitionScreen {
	
	PanelMarking panel_marking;
	PanelMarking.MarkingDatas marking_datas;
	MarkingDisplay marking_display;
	AudioMarkingDisplay audio_marking_display;
	/**
	 * Read by the button listener on each press to pick between the audio and the video marking
	 * screen.
	 */
	private boolean audio;

	
	public MarkingTransitionScreen(Controller controller,
			ExperimentationDisplayer experimentation_displayer,
			PanelMarking panel, AudioMarkingDisplay audio_screen) {
		super(controller, experimentation_displayer);
		panel_marking = panel;
		audio_marking_display = audio_screen;
	}

	public MarkingTransitionScreen(Controller controller,
			ExperimentationDisplayer experimentation_displayer,
			PanelMarking panel, MarkingDisplay marking_screen) {
		super(controller, experimentation_displayer);
		panel_marking = panel;
		marking_display = marking_screen;
	}


	/**
	 * is_audio must match the constructor used, since only that constructor's display field is
	 * set. Each call adds another listener to the button.
	 */
	public void initialize(Langage language, boolean is_audio) {
		this.audio = is_audio;
		
		button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent arg0) {
				if (audio) {
					audio_marking_display.switchScreen();
					audio_marking_display.nextScreen(false);
				}
				else {
					marking_display.switchScreen();
					marking_display.nextScreen(false);
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				if (audio) {
					audio_marking_display.switchScreen();
					audio_marking_display.nextScreen(false);
				}
				else {
					marking_display.switchScreen();
					marking_display.nextScreen(false);
				}
			}
			
		});
		
		
		// Texts default to empty, so a language missing from the panel data leaves a blank label
		// and button.
		label_text = "";
		button_text = "";
		try {
			marking_datas = panel_marking.getDatasHashmap().get(language);
			label_text = marking_datas.getTransitionMessage();
			button_text = marking_datas.getTransitionButton();
				}
		catch (Exception exception) {}

		label.setText(label_text);
		button.setText(button_text);
	}

}
