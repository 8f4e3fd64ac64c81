/*
 * Builds a multiple-choice panel: a question label, a wrapping row of checkboxes and a validation
 * button that is enabled only while at least one box is checked. On validation each checked box is
 * written as its own result line. If the panel is set to continue to a Likert panel, each checked
 * box becomes a scale of that panel, which is then shown. Otherwise the experiment goes to the
 * next screen.
 */
package rensaRen;

import datas.Langage;
import datas.PanelCheckbox;
import datas.PanelLikert;
import datas.SimpleCheckBox;
import datas.SimpleElement;
import datas.SimpleLikert;

import experimentation.Experimentation;
import experimentation.ExperimentationScreen;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PanelCheckboxesWidget extends PanelWidget{

	public String lik_via_check = "likert via checkbox";

	
	Composite global_composite;
	Composite question_composite;
	Composite answers_composite;
	Composite validation_composite;
	
	Label question_label;
	Button validation_button;
	RowLayout answers_layout;
	GridData answers_datas;
	GridData validation_datas;
	Langage langage;
	
	PanelCheckbox panel;
	/**
	 * Holds an empty panel until validate replaces it with the panel's configured Likert panel.
	 */
	PanelLikert likert_panel;
	ArrayList<ExpCheckbox> checkbox_list;
	ExperimentationScreen experimentation_display;
	Experimentation experimentation;
	/**
	 * True until the first checked box is recorded; each later box needs a fresh result line.
	 */
	boolean first_record;
	
	private boolean validity_check;
	
	public PanelCheckboxesWidget(ExperimentationScreen exp_display, Experimentation exp, Composite composite, PanelCheckbox checkbox_panel, Langage lang){

		experimentation = exp; 
		likert_panel = new PanelLikert("");
		langage = lang;
		panel = checkbox_panel;
		checkbox_list = new ArrayList<ExpCheckbox>();
		experimentation_display = exp_display;
		
		first_record = true;
		
		global_composite = new Composite(composite, SWT.NONE);
		question_composite = new Composite(global_composite, SWT.NONE);
		answers_composite = new Composite(global_composite, SWT.NONE);
		validation_composite = new Composite(global_composite, SWT.NONE);
		
		question_label = new Label(question_composite, SWT.WRAP);
		
		answers_layout = new RowLayout(SWT.HORIZONTAL);
		answers_datas = new GridData(SWT.CENTER, SWT.FILL, true, true);
		validation_datas = new GridData(SWT.CENTER, SWT.FILL, true, true);

		answers_layout.pack = true;
		answers_layout.wrap = true;
		answers_layout.justify = true;
		
		question_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		global_composite.setLayout(new GridLayout(1, false));
		global_composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

		answers_composite.setLayout(answers_layout);
		answers_composite.setLayoutData(answers_datas);

		validation_composite.setLayoutData(validation_datas);
		validation_composite.setLayout(new GridLayout(1, false));
		
		question_composite.setLayout(new GridLayout(1, false));
		question_composite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));
		
		try{question_label.setText( panel.getQuestionHashmap().get(langage) );} catch (Exception ignore) {};
		
		Iterator<SimpleElement> i = panel.getElementList().iterator();
		while(i.hasNext()){
			SimpleCheckBox c = (SimpleCheckBox) i.next();
			// Every element is cast to SimpleCheckBox. The list keeps the panel's element order,
			// which is also the order of recording.
			checkbox_list.add(new ExpCheckbox(this, c, answers_composite, langage));
		}
		
		validation_button = new Button(validation_composite, SWT.NONE);
		// Disabled until checkValidity finds a checked box.
		validation_button.setEnabled(false);
		
		try{validation_button.setText( panel.getValidationHashmap().get(langage) );} catch (Exception ignore) {};
		
		global_composite.layout(true, true);
		composite.layout(true, true);
		
		validation_button.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {

				validate();
				
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				validate();
			}
			
			
		});
		
		
	}
	
	private void validate(){
		
		// The configured Likert panel is emptied first so it holds only the boxes checked at this
		// validation.
		panel.getLikertPanel().removeAllElements();
		
		Iterator<ExpCheckbox> i = checkbox_list.iterator();
		while(i.hasNext()){
			ExpCheckbox c = i.next();
			if(c.getSelection()){
				
				// Example: boxes A, B and C with A and C checked. A goes on the current line, then
				// a new line with media info is opened for C.
				if(!first_record){
					experimentation.createNewLine();
					experimentation_display.addMediaInfoToResults();
				}
				first_record = false;
					
				experimentation.addCheckboxResult(panel.getCode(), c.getCode(), c.getTime());
				
				if (panel.getToLikert()) {
					likert_panel = panel.getLikertPanel();
					// Each new scale reuses the checkbox's name and code and carries its wording
					// in the current language only.
					SimpleLikert simple_likert = new SimpleLikert(c.getSimpleCheckbox().getName(), c.getSimpleCheckbox().getCode(), likert_panel);
					simple_likert.getWordingHashmap().put(langage, c.getSimpleCheckbox().getWordingHashmap().get(langage));
					likert_panel.addElement(simple_likert);
				}
			
			}
		}
		// !first_record means at least one box was recorded. With none checked, or without the
		// Likert option, the experiment moves straight to the next screen.
		if (panel.getToLikert() && (!first_record)) {
			likert_panel.setViaCheckbox(true);
			// The Likert panel is flagged as reached via checkboxes, then shown, and its scales
			// are enabled through the screen's current panel widget.
			experimentation_display.displayPanel(likert_panel, true);
			experimentation_display.addMediaInfoToResults();
			/* Make sure that all the elements of the likert panel are enabled */
			experimentation_display.panel_widget.enabledPanel(true);
		} else 
			experimentation_display.nextScreen(true);
		
	}
	
	/**
	 * Recomputes from scratch on every toggle, so unchecking the last box disables validation
	 * again.
	 */
	public void checkValidity() {
		validity_check = false;
		Iterator<ExpCheckbox> i = checkbox_list.iterator();
		while(i.hasNext()){
			ExpCheckbox c = i.next();
			if(c.getSelection()){
				validity_check = true;
			}
				
		}
		
		validation_button.setEnabled(validity_check);
	}

	public void enabledPanel(boolean enabled) {
		// Only direct Button children of the answer row, the checkboxes, are toggled; the
		// validation button keeps its own state.
		for (Control c : answers_composite.getChildren()) {
			if (c instanceof Button) {
				c.setEnabled(enabled);
			}
		}
	}
	
	/**
	 * Checkboxes stamp this value when toggled.
	 */
	public int getTime(){return experimentation_display.getTime();}
	
}
