/*
 * Builds an SWT Likert questionnaire panel and records its answers. The six-argument constructor
 * draws the question label and a bordered header row that puts the minimum and maximum wordings in
 * its two end cells around blank spacer cells, then narrows those end cells if the row is wider
 * than the available area. The full constructor chains to it, makes one LikertScale per panel
 * element, and adds a validation button that starts disabled and is enabled by checkValidity once
 * selection_count reaches the number of scales. Pressing the button runs validate, which writes
 * one result line per scale and moves to the next screen.
 */
package rensaRen;

import datas.Langage;
import datas.PanelLikert;
import datas.SimpleLikert;

import experimentation.Experimentation;
import experimentation.ExperimentationScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class PanelLikertWidget	extends PanelWidget
{
	/**
	 * Supported scale lengths; the header row gets one more column than the chosen length, so 5, 6
	 * and 7 give 6, 7 and 8 columns.
	 */
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final int SEVEN = 7;
	
	/**
	 * panel_type takes one of these two values depending on via_checkbox, and validate records it
	 * with every result.
	 */
	public String panel_likert_wording = "likert";
	public String panel_checktolikert_wording = "likert via checkbox";
	
	public Display display;
	
	private Composite composite;
	private Composite question_composite;
	private Composite minmax_composite;
	private Composite min_composite;
	private Composite max_composite;
	
	private GridLayout minmax_layout;
	private GridLayout layout;
	private GridLayout min_layout;
	
	private GridData cell_data;
	private GridData minimum_data;
	private GridData maximum_data;
	
	private Label question_label;
	private Label empty_1;
	private Label minimum_label;
	private Label empty_2,empty_3,empty_4,empty_5,empty_6;
	private Label maximum_label;
	
	/**
	 * Number of answer choices; adjustSize divides the row width by possibilities+1, and the
	 * header row gets extra spacer cells only for SIX and SEVEN.
	 */
	private int possibilities;
	/**
	 * Width hint in pixels for the minimum and maximum cells; starts at 100 and is lowered only by
	 * adjustSize when the row does not fit.
	 */
	private int cell_width;
	
	private GridLayout question_layout;
	private GridData question_data;
	
	/**
	 * One LikertScale per panel element, in element-list order; validate and results walk it in
	 * that order.
	 */
	private ArrayList<LikertScale> scales_list;
	
	private Button validation_button;
	private Composite validation_composite;
	
	private ExperimentationScreen experimentation_display;
	
	private Experimentation experimentation;
	
	private PanelLikert panel;
	
	/**
	 * Package-visible count that checkValidity compares with scales_list.size(); this class itself
	 * only sets it to zero.
	 */
	int selection_count;
	
	/**
	 * True until validate records its first scale; that record fills the line already open in
	 * experimentation, and later ones open their own. Nothing here sets it back to true.
	 */
	boolean first_record;
	
	String panel_type;
	
	public PanelLikertWidget(ExperimentationScreen exp_display,Experimentation exp,Display display,Composite likert_composite,PanelLikert likert_panel,Langage langage,boolean via_checkbox)
	{
		// Chains to the layout constructor, which also runs adjustSize; the wording is looked up
		// by langage once per text, and a language missing from the map makes get return null so
		// the chained call throws.
		this(display,
			likert_composite,
			likert_panel.getChoiceNumber(),
			likert_panel.getWordingHashmap().get(langage).getMinValue(),
			likert_panel.getWordingHashmap().get(langage).getMaxValue(),
			likert_panel.getWordingHashmap().get(langage).getQuestion());
		
		if(via_checkbox)
			this.panel_type = panel_checktolikert_wording;
		else
			this.panel_type = panel_likert_wording;
	
		panel = likert_panel;
		experimentation = exp;
		experimentation_display = exp_display;
		first_record = true;
		
		scales_list = new ArrayList<LikertScale>();
		for(int i=0;i<likert_panel.getElementList().size();i++)
		{
			// The cast requires every element of the list to be a SimpleLikert; any other type
			// ends construction with a ClassCastException.
			scales_list.add(new LikertScale(this,(SimpleLikert)likert_panel.getElementList().get(i),langage));
		}
		
		selection_count=0;
		
		// Le bouton de validation désactivé par défaut
		validation_composite = new Composite(composite,SWT.NONE);
		// Created after the scales, so in the one-column composite it follows whatever they add
		// there.
		validation_composite.setLayout(new GridLayout(1,false));
		validation_composite.setLayoutData(new GridData(SWT.CENTER,SWT.FILL,true,false));
		validation_button = new Button(validation_composite,SWT.NONE);
		validation_button.setEnabled(false);
		// A missing wording or a null validation text makes this throw; the exception is swallowed
		// and the button is left without a label.
		try {
			validation_button.setText(likert_panel.getWordingHashmap().get(langage).getValidation());
		} catch (Exception e) {}
		
		// Lays out the parent again so the scales and the button, added after the layout
		// constructor ran, get their sizes.
		likert_composite.layout();
		validation_composite.layout();
		
		// Both plain selection and default selection of the button record the answers the same
		// way.
		validation_button.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent arg0) 
			{
				validate();
			}
			
			public void widgetDefaultSelected(SelectionEvent arg0) 
			{
				validate();
			}
		});
	}
	
	/**
	 * Writes one result per scale, in list order: the first scale ever recorded fills the current
	 * line, and each later one first calls createNewLine and addMediaInfoToResults so its line
	 * carries the media columns too. For three scales on a fresh widget that is one reused line
	 * plus two new ones. Then it advances with nextScreen(true).
	 */
	public void validate()
	{
		Iterator<LikertScale> scale_iterator = scales_list.iterator();
		while(scale_iterator.hasNext())
		{
			LikertScale scale = scale_iterator.next();

			if(!first_record)
			{
				experimentation.createNewLine();
				experimentation_display.addMediaInfoToResults();
			}
			else
				this.first_record = false;
			experimentation.addLikertResult(panel.getCode(), scale.simpleLikertCode(), scale.getSelection(), scale.getTime(),panel_type);
		}
		
		experimentation_display.nextScreen(true);
	}
	
	/**
	 * Builds only the visual part and leaves experimentation, experimentation_display, panel,
	 * scales_list and validation_button unset, so validate, getTime, results, checkValidity and
	 * enabledPanel need the full constructor.
	 */
	public PanelLikertWidget(Display display,Composite parent_composite,int possibilities,String minimum,String maximum,String question)
	{
		this.display = display;
		
		this.possibilities = possibilities;
		
		this.cell_width = 100;
		
		composite = new Composite(parent_composite,SWT.NONE);
		
		// One column, so the question, the header row and any later rows stack vertically with no
		// gap between them.
		layout = new GridLayout(1,true);
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		
	// Ecriture de la question
		question_composite = new Composite(composite,SWT.NONE);
		question_label = new Label(question_composite,SWT.WRAP);
		question_layout = new GridLayout(1,false);
		question_data = new GridData();
		question_layout.marginHeight=10;
		// 630 is only a starting hint; adjustSize replaces it with the header row's width so the
		// question wraps to the same width as the scale.
		question_data.widthHint = 630;
		question_data.horizontalAlignment=SWT.FILL;
		
		question_label.setLayoutData(question_data);
		question_composite.setLayout(question_layout);
		try {
			question_label.setText(question);
		} catch (Exception e) {}
	
	// Juste pour dimensionner le composite
		minmax_composite = new Composite(composite,SWT.BORDER);
		
		// Six equal columns match the default children: spacer, minimum cell, three spacers,
		// maximum cell. A horizontalSpacing of 0 keeps the row width equal to the sum of the
		// cells.
		minmax_layout = new GridLayout(6,true);
		minmax_layout.horizontalSpacing = 0;

		minmax_composite.setLayout(minmax_layout);

		empty_1 = new Label(minmax_composite,SWT.NONE);
		
		min_composite = new Composite(minmax_composite,SWT.NONE);
		min_layout = new GridLayout(1,false);
		min_layout.marginLeft = 0;
		min_layout.marginRight = 0;
		min_layout.marginBottom = 0;
		min_layout.marginTop = 0;
		min_layout.marginWidth = 0;
		min_layout.marginHeight = 0;
		min_composite.setLayout(min_layout);
		minimum_label = new Label(min_composite,SWT.CENTER | SWT.WRAP);

		empty_2 = new Label(minmax_composite,SWT.NONE);
		empty_3 = new Label(minmax_composite,SWT.NONE);
		empty_4 = new Label(minmax_composite,SWT.NONE);
		
		// Each extra choice adds one column and one spacer before the maximum cell, keeping the
		// column count at possibilities+1 for FIVE, SIX and SEVEN; any other value keeps the
		// six-column layout.
		if(possibilities==SIX)
		{
			minmax_layout.numColumns = 7;
			empty_5 = new Label(minmax_composite,SWT.NONE);
		}
		if(possibilities==SEVEN)
		{
			minmax_layout.numColumns = 8;	
			empty_5 = new Label(minmax_composite,SWT.NONE);
			empty_6 = new Label(minmax_composite,SWT.NONE);
		}
		
		max_composite = new Composite(minmax_composite,SWT.NONE);
		// max_composite shares min_layout, so both end cells get the same zero margins.
		max_composite.setLayout(min_layout);
		maximum_label = new Label(max_composite,SWT.CENTER | SWT.WRAP);

		cell_data = new GridData();
		cell_data.horizontalAlignment = GridData.CENTER;
		cell_data.grabExcessVerticalSpace = true;	
		
		minimum_data = new GridData();
		// Holding the wrapping end labels to cell_width makes long wordings wrap inside their cell
		// rather than widen the row.
		minimum_data.widthHint = cell_width;
		minimum_data.horizontalAlignment = GridData.CENTER;
		minimum_data.verticalAlignment = GridData.CENTER;
		minimum_data.grabExcessVerticalSpace = true;	
		minimum_data.grabExcessVerticalSpace = true;
		minimum_data.horizontalSpan=0;	
		
		maximum_data = new GridData();
		maximum_data.widthHint = cell_width;
		maximum_data.horizontalAlignment = GridData.CENTER;
		maximum_data.verticalAlignment = GridData.CENTER;
		maximum_data.grabExcessVerticalSpace = true;	
		maximum_data.grabExcessVerticalSpace = true;	
		maximum_data.horizontalSpan=0;
		
		minimum_label.setLayoutData(minimum_data);
		maximum_label.setLayoutData(maximum_data);
		
		empty_1.setLayoutData(cell_data);
		empty_2.setLayoutData(cell_data);
		empty_3.setLayoutData(cell_data);
		empty_4.setLayoutData(cell_data);
		if(possibilities==SIX )
			empty_5.setLayoutData(cell_data);
		if(possibilities==SEVEN )
		{
			empty_5.setLayoutData(cell_data);
			empty_6.setLayoutData(cell_data);
		}
		
		// A null wording makes setText throw; catching it leaves that label empty.
		try {
			minimum_label.setText(minimum);
		} catch (Exception e) {}
		try {
			maximum_label.setText(maximum);
		} catch (Exception e) {}
		
		// Width is measured on the grandparent, for example a ScrolledComposite around the panel's
		// parent.
		this.adjustSize(parent_composite.getParent());
	}
	
	/**
	 * Delegates to the experimentation screen; only the full constructor sets that field.
	 */
	public int getTime()
	{
		return experimentation_display.getTime();
	}
	
	/**
	 * Fits the header row to the client width of the given composite, minus the vertical scroll
	 * bar width when it is a ScrolledComposite. The end cells shrink only when the row's preferred
	 * width is too wide: with area 600, border 1, marginWidth 5 and five choices, cell_width =
	 * (600 - 2 - 10) / 6 - 1 = 97. It then copies the row's width into the question's width hint.
	 */
	private void adjustSize(Composite composite)
	{
		int area_width;
		System.out.println(composite.getSize());
		System.out.println(composite.getClientArea());
		
		if(composite instanceof ScrolledComposite)
			area_width=  composite.getClientArea().width - (((ScrolledComposite)composite).getVerticalBar().getSize().x);
		else
			area_width=  composite.getClientArea().width;
		
		if(minmax_composite.computeSize(SWT.DEFAULT,SWT.DEFAULT).x > area_width)
		{
			System.out.println("client area : "+area_width);
			System.out.println("adjust" );
			// Integer division splits the inner width into possibilities+1 equal cells, and the
			// trailing -1 takes one more pixel from each.
			cell_width = ((area_width
						- (minmax_composite.getBorderWidth() * 2) 
						- (minmax_layout.marginWidth * 2))
					/ 
						 (possibilities+1))
						-1;
			
			System.out.println("cell width = "+cell_width);
			
			minimum_data.widthHint = cell_width;
			maximum_data.widthHint = cell_width;
			
			System.out.println("span : "+minmax_layout.horizontalSpacing);
			System.out.println("marge du composite : "+minmax_layout.marginWidth);
		}
		
		// Lays out the row with the new hints before its preferred width is read below.
		minmax_composite.layout();
		
		question_data.widthHint=minmax_composite.computeSize(SWT.DEFAULT,SWT.DEFAULT).x;
		System.out.println("taille du likert : "+minmax_composite.computeSize(SWT.DEFAULT,SWT.DEFAULT).x);
	}
	
	public int getCellWidth()
	{
		return cell_width;
	}
	
	public Composite getComposite()
	{
		return composite;
	}
	
	public int getPossibilities()
	{
		return possibilities;
	}
	
	public Display getDisplay()
	{
		return display;		
	}
	
	/**
	 * Maps each scale's code to its current selection; if two scales share a code, the later one
	 * in the list wins.
	 */
	public HashMap<String,Integer> results()
	{
		HashMap<String,Integer> results_map = new HashMap<String,Integer>();
		
		Iterator<LikertScale> scale_iterator = scales_list.iterator();
		while(scale_iterator.hasNext())
		{
			LikertScale scale = scale_iterator.next();
			results_map.put(scale.simpleLikertCode(), scale.getSelection());
		}
		return results_map;
	}
	
	/**
	 * Only ever enables the button; with no scales, a count of zero already matches.
	 */
	public void checkValidity()
	{
		if(this.selection_count==scales_list.size())
			validation_button.setEnabled(true);
	}
	
	/**
	 * Enables or disables Buttons one level down, inside each direct child composite of the panel.
	 * The validation button sits in such a composite, so the loop toggles it too, and the last
	 * line then always disables it; checkValidity must run again to turn it back on.
	 */
	@Override
	public void enabledPanel(boolean b) {
		for( Control control : composite.getChildren())
		{
			if(control instanceof Composite)
			{
				for( Control inner_control : ((Composite)control).getChildren())
				{
					if( inner_control instanceof Button)
					{
						inner_control.setEnabled(b);
					}
				}
			}
		}
		validation_button.setEnabled(false);
	}
}
