/*
 * Builds a button question panel: a wrapped question label above a wrapping row of plain answer
 * buttons, with a one-column stack of free-text answers below it. Each element of the panel
 * becomes an ExpButton or an ExpOtherButton, which handle their own recording and navigation. This
 * class only arranges the layout and enables or disables the answers as a group.
 */
package rensaRen;

import datas.Langage;
import datas.PanelButton;
import datas.SimpleButton;
import datas.SimpleElement;

import experimentation.Experimentation;
import experimentation.ExperimentationScreen;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PanelButtonsWidget extends PanelWidget{
	
	Composite global_composite;
	Composite question_composite;
	Composite answers_composite_1;
	Composite answers_composite_2;
	
	Label question_label;
	RowLayout answers_layout_1;
	GridData answers_datas_1;
	GridData answers_datas_2;
	
	PanelButton panel;
	Experimentation experimentation;
	
	public PanelButtonsWidget(ExperimentationScreen exp_display, Experimentation experimentation, Composite composite, PanelButton panel, Langage langage){
		
		this.panel = panel;
		
		global_composite = new Composite(composite, SWT.NONE);
		question_composite = new Composite(global_composite, SWT.NONE);
		answers_composite_1 = new Composite(global_composite, SWT.NONE);
		/*
		 * Separate composite holding the "other" buttons
		 */
		answers_composite_2 = new Composite(global_composite, SWT.NONE);
		
		question_label = new Label(question_composite, SWT.WRAP);
		answers_layout_1 = new RowLayout(SWT.HORIZONTAL);
		answers_datas_1 = new GridData(SWT.CENTER, SWT.FILL, true, true);
		answers_datas_2 = new GridData(SWT.CENTER, SWT.FILL, true, true);

		// The answer row wraps onto new lines when too wide and spreads its buttons across the
		// width.
		answers_layout_1.pack = true;
		answers_layout_1.wrap = true;
		answers_layout_1.justify = true;
		question_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		global_composite.setLayout(new GridLayout(1, false));
		global_composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

		answers_composite_1.setLayout(answers_layout_1);
		answers_composite_1.setLayoutData(answers_datas_1);
		answers_composite_2.setLayoutData(answers_datas_2);
		
		/*
		 * Layout for composite 2 (one column, components stacked vertically) 
		 */
		answers_composite_2.setLayout(new GridLayout(1, false));
		
		question_composite.setLayout(new GridLayout(1, false));
		question_composite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));
		
		try{question_label.setText( panel.getQuestionHashmap().get(langage) );} catch (Exception ignore) {};
		
		Iterator<SimpleElement> i = panel.getElementList().iterator();
		while(i.hasNext()){
			// Every element of a button panel is cast to SimpleButton, so any other element type
			// throws ClassCastException here.
			SimpleButton b = (SimpleButton) i.next();
			
			if( b.getButtonTypeOther() ){ // <- we add it to composite_2
				
				// These two lines make the second composite shown and counted by the layout once
				// it receives a free-text answer.
				answers_composite_2.setVisible(true);
				answers_datas_2.exclude = false;
				new ExpOtherButton(exp_display, experimentation, b, answers_composite_2, langage);
				
			} else
				new ExpButton(exp_display, experimentation, b, answers_composite_1, langage);
			
		}
					
		// Both layouts are redone after all answers exist so the new widgets get their sizes.
		global_composite.layout(true, true);
		composite.layout(true, true);
		
	}

	public PanelButton getPanel() {
		return panel;
	}
	
	/**
	 * Applies the flag to direct Button children of the answer row and to the text field inside
	 * each free-text answer's own composite. The validation button of a free-text answer is not
	 * touched, because its state follows the field content.
	 */
	public void enabledPanel(boolean enabled) {
		answers_composite_1.setEnabled(true);
		for (Control c : answers_composite_1.getChildren()) {
			if (c instanceof Button) {
				c.setEnabled(enabled);
			}
		}
		
		/* Toggle the text fields of the "other" buttons too */
		for(Control c : answers_composite_2.getChildren()){
			if (c instanceof Composite){
				for(Control c2 : ((Composite) c).getChildren()){
					if((c2 instanceof Text))
						c2.setEnabled(enabled);
				}
			}
		}
	}
	
	
	
	
}
