/*
 * Draws one row of the results table as four bordered cells: a check box, the subject name, the
 * date and the language. One constructor builds the header row, with bold titles and a check box
 * that selects every row through ResultsScreen; the other builds a row for one Experimentation.
 * Each constructor packs its cells and raises the maximum widths that ResultsScreen keeps.
 * manageLabelSize later applies the widths it is given as width hints and gives all cells the same
 * height, so columns line up across rows. The checked field mirrors the check box and is what
 * isChecked reports.
 */
package configuration;

import experimentation.Experimentation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class ResultLine  {
	
	/**
	 * Row container, a four-column grid with no horizontal spacing or margin, so the borders of
	 * adjacent cells touch.
	 */
	Composite composite;
	Composite composite_parent;
	
	Button button_check;
	Label label_name;
	Label label_date;
	Label label_langage;
	
	String name;
	String date;
	String langage;
	
	/**
	 * Null for the header row, so getExperimentation returns null there.
	 */
	private Experimentation experimentation; 
	
	private Composite composite_button;
	private Composite composite_name;
	private Composite composite_date;
	private Composite composite_langage;
	
	/**
	 * Kept as fields because manageLabelSize later changes their width and height hints.
	 */
	private GridData data_button;
	private GridData data_name;
	private GridData data_date;
	private GridData data_langage;
	
	private ResultsScreen results_screen;
	private GridLayout layout;
	
	private Color white;
	private GridData data_b;
	private GridData data_n;
	private GridData data_d;
	private GridData data_l;
	
	boolean checked;
	
	private Font font;
	
	// ligne d'en-tête : sa case à cocher sélectionne toutes les lignes
	public ResultLine(Composite parent, ResultsScreen results_screen, Color white, Display display) {
		
		this.composite_parent = parent;
		this.results_screen = results_screen;
		checked = false;
		
		this.white = white;
		
		date = "DATE";
		name = "NOM DU SUJET";
		langage = "LANGUE";
		
		composite = new Composite(composite_parent, SWT.NONE);
		layout = new GridLayout(4, false);
		
		// Unlike in data rows, marginHeight keeps its default here, so the header row is taller
		// than a data row.
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		// The row keeps its computed size instead of stretching in the parent grid.
		composite.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));
		composite.setBackground(white);
		
		composite_button = new Composite(composite, SWT.BORDER);
		composite_name = new Composite(composite, SWT.BORDER);
		composite_date = new Composite(composite, SWT.BORDER);
		composite_langage = new Composite(composite, SWT.BORDER);
		
		composite_button.setLayout(new GridLayout(1, false));
		composite_name.setLayout(new GridLayout(1, false));
		composite_date.setLayout(new GridLayout(1, false));
		composite_langage.setLayout(new GridLayout(1, false));
		
		data_button = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		data_name = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		data_date = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		data_langage = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		
		composite_button.setLayoutData(data_button);
		composite_name.setLayoutData(data_name);
		composite_date.setLayoutData(data_date);
		composite_langage.setLayoutData(data_langage);
		
		button_check = new Button(composite_button, SWT.CHECK | SWT.CENTER);
		label_name = new Label(composite_name, SWT.CENTER);
		label_date = new Label(composite_date, SWT.CENTER | SWT.WRAP);
		label_langage = new Label(composite_langage, SWT.CENTER | SWT.WRAP);
		
		data_b = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		data_n = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		data_d = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		data_l = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		
		button_check.setLayoutData(data_b);
		label_date.setLayoutData(data_d);
		label_name.setLayoutData(data_n);
		label_langage.setLayoutData(data_l);
		
		label_date.setText(date);
		label_name.setText(name);
		label_langage.setText(langage);
		
		// Packing gives each cell its preferred size, which the checks below compare with the
		// widths kept by ResultsScreen.
		composite_button.pack();
		composite_date.pack();
		composite_name.pack();
		composite_langage.pack();
		
		// Each check only raises the stored maximum: a 90 px date cell against a stored 70
		// replaces it with 90, while 60 leaves 70.
		if(composite_date.getSize().x > results_screen.getLabelDateWidth())
			results_screen.setLabelDateWidth(composite_date.getSize().x);
		
		if(composite_name.getSize().x > results_screen.getLabelNameWidth())
			results_screen.setLabelNameWidth(composite_name.getSize().x);
		
		if(composite_langage.getSize().x > results_screen.getLabelLangageWidth())
			results_screen.setLabelLangageWidth(composite_langage.getSize().x);
		
		if(composite_button.getSize().x > results_screen.getButtonWidth())
			results_screen.setButtonWidth(composite_button.getSize().x);
		
		// Sends the header box's new state to every row through selectAll before the screen
		// refreshes its buttons.
		button_check.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				
				checked = button_check.getSelection();
				
				results_screen.selectAll(checked);
				results_screen.updateButtonsSelection();
				
			}
			
		});
		
		// Bold copy of the label's first font data, with the same face and height; it is applied
		// after the widths above were measured, so those packed sizes come from the regular font.
		FontData data = label_name.getFont().getFontData()[0];
		font = new Font(display, new FontData(data.getName(), data.getHeight(), SWT.BOLD));
		label_name.setFont(font);
		label_langage.setFont(font);
		label_date.setFont(font);
		
	}
	
	public ResultLine(Composite parent, Experimentation experimentation, ResultsScreen results_screen, Color white) {
		
		this.composite_parent = parent;
		this.results_screen = results_screen;
		this.experimentation = experimentation;
		checked = false;
		
		this.white = white;
		
		// The texts are read from the Experimentation once, here; the labels are not updated
		// afterwards.
		date = experimentation.getExperimentationDate();
		name = experimentation.getSubjectName();
		langage = experimentation.getLangage().getName();
		
		composite = new Composite(composite_parent, SWT.NONE);
		layout = new GridLayout(4, false);
		
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));
		composite.setBackground(white);
		
		composite_button = new Composite(composite, SWT.BORDER);
		composite_name = new Composite(composite, SWT.BORDER);
		composite_date = new Composite(composite, SWT.BORDER);
		composite_langage = new Composite(composite, SWT.BORDER);
		
		composite_button.setLayout(new GridLayout(1, false));
		composite_name.setLayout(new GridLayout(1, false));
		composite_date.setLayout(new GridLayout(1, false));
		composite_langage.setLayout(new GridLayout(1, false));
		
		data_button = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		data_name = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		data_date = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		data_langage = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		
		composite_button.setLayoutData(data_button);
		composite_name.setLayoutData(data_name);
		composite_date.setLayoutData(data_date);
		composite_langage.setLayoutData(data_langage);
		
		button_check = new Button(composite_button, SWT.CHECK | SWT.CENTER);
		label_name = new Label(composite_name, SWT.CENTER);
		label_date = new Label(composite_date, SWT.CENTER | SWT.WRAP);
		label_langage = new Label(composite_langage, SWT.CENTER | SWT.WRAP);
		
		data_b = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		data_n = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		data_d = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		data_l = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		
		button_check.setLayoutData(data_b);
		label_date.setLayoutData(data_d);
		label_name.setLayoutData(data_n);
		label_langage.setLayoutData(data_l);
		
		label_date.setText(date);
		label_name.setText(name);
		label_langage.setText(langage);
		
		composite_button.pack();
		composite_date.pack();
		composite_name.pack();
		composite_langage.pack();
		
		if(composite_date.getSize().x > results_screen.getLabelDateWidth())
			results_screen.setLabelDateWidth(composite_date.getSize().x);
		
		if(composite_name.getSize().x > results_screen.getLabelNameWidth())
			results_screen.setLabelNameWidth(composite_name.getSize().x);
		
		if(composite_langage.getSize().x > results_screen.getLabelLangageWidth())
			results_screen.setLabelLangageWidth(composite_langage.getSize().x);
		
		if(composite_button.getSize().x > results_screen.getButtonWidth())
			results_screen.setButtonWidth(composite_button.getSize().x);
		
		button_check.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				checked = button_check.getSelection();
				
				// A data row only reports its change and does not alter the header box.
				results_screen.updateButtonsSelection();
				
			}
		});
		
	}
	
	public String getName() {
		return name;
	}
	
	public String getDate() {
		return date;
	}
	
	public Experimentation getExperimentation() {
		return experimentation;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * The check box and checked are set together because setSelection sends no selection event, so
	 * the listener would not update checked.
	 */
	public void select(boolean selected) {
		button_check.setSelection(selected);
		checked = selected;
	}
	
	/**
	 * Called with column widths, such as the maxima kept by ResultsScreen; the check-box cell gets
	 * no width hint and keeps its packed width.
	 */
	public void manageLabelSize(int date_width, int name_width, int langage_width) {
		
		data_name.widthHint = name_width;
		data_date.widthHint = date_width;
		data_langage.widthHint = langage_width;
		
		// toutes les cellules prennent la hauteur de la plus haute
		int height = 0;
		// The height is the tallest of the four cells' current sizes, read before the new width
		// hints are laid out; cells of 30, 30, 46 and 30 px give 46 for all four.
		for(Control child : composite.getChildren()) {
			
			if(child.getSize().y > height)
				height = child.getSize().y;
			
		}
		
		data_button.heightHint = height;
		data_name.heightHint = height;
		data_date.heightHint = height;
		data_langage.heightHint = height;
		
		// Lays out the row and all its descendants again so the new hints take effect.
		composite.layout(true, true);
		composite_button.layout(true, true);
		composite_name.layout(true, true);
		
	}
	
	public void dispose() {
	}

}
