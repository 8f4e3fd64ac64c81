/*
 * Builds one row of a Likert panel: a bordered grid whose first cell holds the wrapped question
 * wording and whose other cells hold radio buttons. There are five, six or seven radios, the count
 * taken from the panel's possibilities. All radios start disabled and unselected. Picking one
 * calls back into the panel so it can count answered rows and re-check validity, and stamps the
 * panel's time. The panel later reads the chosen value through getSelection.
 */
package rensaRen;

import datas.Langage;
import datas.SimpleLikert;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LikertScale {
	
	/* 
	 * Scale_composite is the composite containing a question and all the buttons
	 * Wording_composite is just the composite around the wording of the question
	 */
	
	private Composite scale_composite;
	private Composite wording_composite;
	private GridLayout scale_layout;
	private GridLayout wording_layout;
	private Label wording_label;
	/**
	 * Radio buttons sharing one parent form one SWT radio group, so choosing one clears the
	 * others; b6 and b7 stay null unless the scale has six or seven points.
	 */
	private Button b1, b2, b3, b4, b5, b6, b7;
	private GridData radio_data;
	private GridData word_data;
	private SimpleLikert simple_likert;
	PanelLikertWidget likert;
	/**
	 * Ensures the panel's selection_count is raised only once per row, however many times the
	 * answer changes.
	 */
	boolean first_selection = true;
	int time;
	
	public LikertScale(PanelLikertWidget likert, SimpleLikert simple_likert, Langage langage) {
		// Looks up the wording in the requested language before delegating; simple_likert can only
		// be stored once the delegated constructor has returned.
		this(likert, simple_likert.getWordingHashmap().get(langage));
		this.simple_likert = simple_likert;
	}
	
	public LikertScale(PanelLikertWidget likert_widget, String wording){
		
		likert = likert_widget;
		
		scale_composite = new Composite(likert.getComposite(), SWT.BORDER);
		// Six equal columns fit the wording cell plus five radios. The switch below widens this,
		// e.g. SEVEN gives 1 + 7 = 8 columns. Any other possibilities value keeps five points.
		scale_layout = new GridLayout(6, true);
		scale_layout.horizontalSpacing = 0;
		scale_composite.setLayout(scale_layout);
		
		wording_composite = new Composite(scale_composite, SWT.NONE);
		wording_layout = new GridLayout(1, false);
		wording_layout.marginLeft = 0;
		wording_layout.marginRight = 0;
		wording_layout.marginBottom = 0;
		wording_layout.marginTop = 0;
		wording_layout.marginWidth = 0;
		wording_layout.marginHeight = 0;
		wording_composite.setLayout(wording_layout);
		
		wording_label = new Label(wording_composite, SWT.CENTER | SWT.WRAP);

		b1 = new Button(scale_composite, SWT.RADIO);
		b2 = new Button(scale_composite, SWT.RADIO);
		b3 = new Button(scale_composite, SWT.RADIO);
		b4 = new Button(scale_composite, SWT.RADIO);
		b5 = new Button(scale_composite, SWT.RADIO);
		
		b1.addSelectionListener(new LikertSelectionListener());
		b2.addSelectionListener(new LikertSelectionListener());
		b3.addSelectionListener(new LikertSelectionListener());
		b4.addSelectionListener(new LikertSelectionListener());
		b5.addSelectionListener(new LikertSelectionListener());
		
		b1.setEnabled(false);
		b2.setEnabled(false);
		b3.setEnabled(false);
		b4.setEnabled(false);
		b5.setEnabled(false);
		
		radio_data = new GridData();
		radio_data.horizontalAlignment = SWT.CENTER;
		radio_data.grabExcessVerticalSpace = true;
		
		b1.setLayoutData(radio_data);
		b2.setLayoutData(radio_data);
		b3.setLayoutData(radio_data);
		b4.setLayoutData(radio_data);
		b5.setLayoutData(radio_data);
		
		switch (likert.getPossibilities()) {
		
			case PanelLikertWidget.SIX:
				scale_layout.numColumns = 7;
				b6 = new Button(scale_composite, SWT.RADIO);
				b6.setEnabled(false);
				b6.addSelectionListener(new LikertSelectionListener());
				b6.setLayoutData(radio_data);
				break;
			case PanelLikertWidget.SEVEN:
				scale_layout.numColumns = 8;
				b6 = new Button(scale_composite, SWT.RADIO);
				b7 = new Button(scale_composite, SWT.RADIO);
				b6.setLayoutData(radio_data);
				b7.setLayoutData(radio_data);
				b6.setEnabled(false);
				b7.setEnabled(false);
				b6.addSelectionListener(new LikertSelectionListener());
				b7.addSelectionListener(new LikertSelectionListener());
				break;
		}
		
		
		word_data = new GridData();
		// The wording wraps at the cell width supplied by the panel.
		word_data.widthHint = likert.getCellWidth();
		word_data.horizontalAlignment = SWT.CENTER;
		word_data.verticalAlignment = SWT.CENTER;
		word_data.grabExcessVerticalSpace = true;
		word_data.grabExcessVerticalSpace = true;

		
		// A null wording is rejected by SWT, leaving the label empty.
		try{wording_label.setText(wording); } catch (Exception ignore) {};
		wording_label.setLayoutData(word_data);
		
		
			
		b1.setSelection(false);
		b2.setSelection(false);
		b3.setSelection(false);
		b4.setSelection(false);
		b5.setSelection(false);
		
		// Lays out the panel composite and all its descendants so the newly created row gets its
		// size.
		likert.getComposite().layout(true, true);
			
		// Clears b1 once more after the events already queued on the display have run.
		likert.getDisplay().asyncExec(new java.lang.Runnable() {
			public void run() {
				b1.setSelection(false);
			};
		});
		
		
		
	}
	
	public class LikertSelectionListener implements SelectionListener{

		public void widgetSelected(SelectionEvent arg0) {
			updateWidgetSelection();
			// Time is read from the panel's clock after the panel update, at each change of
			// answer.
			time = likert.getTime();
			
		}

		public void widgetDefaultSelected(SelectionEvent arg0) {
			
			updateWidgetSelection();
			time = likert.getTime();
			
		}
		
	}
	
	public String simpleLikertCode(){ return simple_likert.getCode();}
	
	public void updateWidgetSelection(){
		if (first_selection) {
			first_selection = false;
			// Counts this row as answered before validity is checked, so checkValidity sees the
			// new count.
			likert.selection_count++;
		}
		likert.checkValidity();
	}
	
	public int getTime(){return time;}
	
	/**
	 * Returns the 1-based position of the chosen radio, checking from b1 upwards, and returns 666
	 * when none is chosen. b6 and b7 are only read when the scale has them, which avoids touching
	 * null buttons.
	 */
	public int getSelection(){

		if (b1.getSelection())
			return 1;
		if (b2.getSelection())
			return 2;
		if (b3.getSelection())
			return 3;
		if (b4.getSelection())
			return 4;
		if (b5.getSelection())
			return 5;
		if ((likert.getPossibilities() == PanelLikertWidget.SIX || likert.getPossibilities() == PanelLikertWidget.SEVEN) && b6.getSelection())
			return 6;
		if (likert.getPossibilities() == PanelLikertWidget.SEVEN)
			if (b7.getSelection())
				return 7;
		return 666;
		
	}
	
}
