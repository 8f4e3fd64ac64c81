/*
 * Builds the configuration dialog for a Likert-scale panel: it adds a validation-button tab, a
 * min/max wording tab and a combo for the number of answer choices to the inherited dialog. open
 * positions and shows the shell after loadDatas rebuilds one question, validation and min/max
 * editor per language from the panel's wording map. saveDatas reads those editors back by
 * language, replaces the wording map and copies the name, code, first-panel flag, choice index and
 * element order into the panel. The inner editor classes attach themselves to the two tab
 * composites, so those composites must exist before any editor is built.
 */
package configuration;

import datas.Langage;
import datas.PanelAnnotation;
import datas.PanelLikert;

import java.util.ArrayList;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabItem;

import swingwt.awt.Dimension;

import swingwtx.swing.BoxLayout;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;
import swingwtx.swing.JTextField;

public class PanelLikertConfiguration extends PanelConfiguration{

	private TabItem validation_tab;
	private ScrolledComposite validation_scroll;
	private Composite validation_composite;

	private TabItem values_tab;
	private ScrolledComposite values_scroll;
	private Composite values_composite;

	/**
	 * Set by open to the same object as annotation_panel, typed as PanelLikert to reach the
	 * wording map and the choice setting.
	 */
	PanelLikert likert_panel;
	/**
	 * Scratch fields reused on every loop pass in loadDatas and saveDatas; they hold only the most
	 * recent value.
	 */
	ValidationButtonInterface temporary_button_interface;
	MinMaxInterface temporary_minmax_interface;
	String temporary_langage;
	PanelLikert.LikertWording temporary_likert_wording;

	ArrayList<ValidationButtonInterface> validation_interface_list;
	ArrayList<MinMaxInterface> minmax_interface_list;

	/**
	 * These are not reset between languages in saveDatas, so each keeps the last match found for
	 * the current or an earlier language.
	 */
	String temporary_question;
	String temporary_min_value;
	String temporary_max_value;
	String temporary_validation;

	private Composite choice_composite;
	private Combo choice_combo;
	private Label choice_label;

	public PanelLikertConfiguration (Controller new_controller,
			LangageConfiguration new_langage_configuration, InteractionConfiguration interaction_config){

		super(new_controller, new_langage_configuration, interaction_config);

		Color white = display.getSystemColor(SWT.COLOR_WHITE);

		element_tab.setText("Échelles");
		element_label.setText("Disposition des échelles de Likert dans le panneau");

		validation_interface_list = new ArrayList<ValidationButtonInterface>();
		minmax_interface_list = new ArrayList<MinMaxInterface>();

		validation_tab = new TabItem(tab_folder, SWT.NULL);
		// Each tab uses a vertical ScrolledComposite whose content size is set by hand from
		// computeSize; editors added later recompute it so the scroll range grows.
		validation_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		validation_composite = new Composite(validation_scroll, SWT.NULL);
		validation_tab.setText("Bouton de validation");
		validation_scroll.setContent(validation_composite);
		validation_scroll.setBackground(white);
		validation_composite.setBackground(white);
		validation_composite.setLayout(new GridLayout(1, false));
		validation_tab.setControl(validation_scroll);
		validation_composite.setSize(validation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		values_tab = new TabItem(tab_folder, SWT.NULL);
		values_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		values_composite = new Composite(values_scroll, SWT.NULL);
		values_tab.setText("Libellés min/max");
		values_scroll.setContent(values_composite);
		values_scroll.setBackground(white);
		values_composite.setBackground(white);
		values_composite.setLayout(new GridLayout(1, false));
		values_tab.setControl(values_scroll);
		values_composite.setSize(values_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		choice_composite = new Composite(parameter_composite, SWT.NULL);
		choice_label = new Label(choice_composite, SWT.NULL);
		choice_combo = new Combo(choice_composite, SWT.BORDER | SWT.READ_ONLY);

		choice_composite.setBackground(white);
		choice_composite.setLayout(new GridLayout(2, false));
		choice_label.setText("Nombre de choix de réponses : ");
		choice_label.setBackground(white);
		// Combo indices 0, 1 and 2 stand for 5, 6 and 7 choices; index 0 is only the default until
		// loadDatas selects the panel's stored value.
		choice_combo.add("5");
		choice_combo.add("6");
		choice_combo.add("7");
		choice_combo.select(0);

		parameter_composite.layout();
	}

	//Ouverture de la configuration du panneau
	public void open(PanelLikert new_panel, ArrayList<PanelAnnotation> new_panels_list){

		// A new list is built from the argument, so later adds or removes on the caller's list do
		// not reach this dialog.
		panels_list = new ArrayList<PanelAnnotation>(new_panels_list);
		annotation_panel = new_panel;
		position = display.getCursorLocation();
		likert_panel = new_panel;
		// Must be set before loadDatas, because each QuestionInterface built there receives this
		// prefix for its label.
		question_interface_string = "Libellé de la question en ";
		loadDatas();

		name_error_label.setText("");
		code_error_label.setText("");
		error_composite.layout(true, true);

		// Centres the shell on its parent, e.g. a parent 800 wide at x=100 and a shell 400 wide
		// give x = (800-400)/2 + 100 = 300.
		int y = (shell_parent.getSize().y - shell.getSize().y)/2 + shell_parent.getLocation().y;
		int x = (shell_parent.getSize().x - shell.getSize().x)/2 + shell_parent.getLocation().x;

		Rectangle monitor = shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;

		// Clamps to the monitor so the whole shell stays visible; the check against the monitor's
		// origin runs last, so a shell larger than the monitor is pinned to the top-left edge.
		if(y + shell.getSize().y > monitor_y)
			y = monitor_y - shell.getSize().y;
		if(y<monitor.y)
			y = monitor.y;

		if(x + shell.getSize().x > monitor_x)
			x = monitor_x - shell.getSize().x;
		if(x<monitor.x)
			x = monitor.x;
		shell.setLocation(x, y);

		shell.setVisible(true);

		shell.setText(annotation_panel.toString());
	}

	public void loadDatas(){

		// Old editors are disposed and the lists cleared first, so reopening the dialog does not
		// stack a second set of editors per language.
		for(Control control : question_composite.getChildren())
			control.dispose();

		for(Control control : validation_composite.getChildren())
			control.dispose();

		for(Control control : values_composite.getChildren())
			control.dispose();
		question_interface_list.clear();
		validation_interface_list.clear();
		minmax_interface_list.clear();

		// Builds one editor of each kind per configured language, in language order; each
		// constructor adds its widgets to its tab.
		for(Langage langage : langage_configuration.getLangages()){
			temporary_wording_interface = new QuestionInterface(langage, question_interface_string);
			temporary_button_interface = new ValidationButtonInterface(langage);
			temporary_minmax_interface = new MinMaxInterface(langage);
			question_interface_list.add(temporary_wording_interface);
			validation_interface_list.add(temporary_button_interface);
			minmax_interface_list.add(temporary_minmax_interface);

			// A language with no entry in the wording map yields null and throws here; the empty
			// catch leaves that language's fields blank, or only partly filled if a later getter
			// fails.
			try{
				temporary_likert_wording = likert_panel.getWordingHashmap().get(langage);
				temporary_wording_interface.getTextfield().setText(temporary_likert_wording.getQuestion());
				temporary_button_interface.getTextfield().setText(temporary_likert_wording.getValidation());
				temporary_minmax_interface.getMinTextfield().setText(temporary_likert_wording.getMinValue());
				temporary_minmax_interface.getMaxTextfield().setText(temporary_likert_wording.getMaxValue());
			}
			catch(Exception e){}
		}

		name_text.setText(annotation_panel.getName());
		code_text.setText(annotation_panel.getCode());
		first_panel_checkbox.setSelection(annotation_panel.getFirstPanel());
		// The combo shows the index computed by the panel rather than the raw stored choice.
		choice_combo.select(likert_panel.getSWTChoice());

		drag_tree.clear();
		drag_tree.addElements(annotation_panel.getElementList());
	}

	public void saveDatas(){

		// Clearing first drops wordings for languages no longer configured, since only current
		// languages are written back.
		likert_panel.getWordingHashmap().clear();

		for(Langage langage : langage_configuration.getLangages()){

			for(QuestionInterface interface_ : question_interface_list){
				if(interface_.getLangage().equals(langage))
					temporary_question = interface_.getTextfield().getText();
			}
			for(ValidationButtonInterface interface_ : validation_interface_list){
				if(interface_.getLangage().equals(langage))
					temporary_validation = interface_.getTextfield().getText();
			}
			for(MinMaxInterface interface_ : minmax_interface_list){
				if(interface_.getLangage().equals(langage)){
					temporary_min_value = interface_.getMinTextfield().getText();
					temporary_max_value = interface_.getMaxTextfield().getText();
				}
			}
			// LikertWording is an inner class, so each instance is created bound to this
			// particular panel.
			temporary_likert_wording = likert_panel.new LikertWording(temporary_question, temporary_min_value, temporary_max_value, temporary_validation);
			likert_panel.getWordingHashmap().put(langage, temporary_likert_wording);
		}

		annotation_panel.setName(name_text.getText());
		annotation_panel.setCode(code_text.getText());
		annotation_panel.setFirstPanel(first_panel_checkbox.getSelection());
		// The raw combo index is stored, then the combo is reselected from the panel so it shows
		// what the panel actually kept.
		likert_panel.setChoice(choice_combo.getSelectionIndex());
		choice_combo.select(likert_panel.getSWTChoice());
		updateFirstPanel();

		// Reorders the element list to match the tree rows: for row j the element whose toString
		// equals the row text is inserted at j and its old copy, shifted one place by the insert,
		// is removed. Example: [A,B,C] with tree [B,A,C]: j=0 matches B at i=1, add gives
		// [B,A,B,C], remove(2) gives [B,A,C].
		for(int j=0 ; j<drag_tree.getTree().getItemCount() ; j++){
			temporary_item = drag_tree.getTree().getItem(j);
			for(int i=0 ; i<annotation_panel.getElementList().size() ; i++){
				temporary_element = annotation_panel.getElementList().get(i);
				if(temporary_item.getText().equals(temporary_element.toString())){
					annotation_panel.getElementList().add(j, temporary_element);
					annotation_panel.getElementList().remove(i+1);
				}
			}
		}

		// Runs after the list is reordered so the interaction configuration sees the final element
		// order.
		interaction_configuration.updateElementsOrder(annotation_panel);
	}

	/**
	 * Editor for one language's validation-button label; it keeps its language so saveDatas can
	 * pair its text with the right wording entry.
	 */
	public class ValidationButtonInterface{

		Composite composite;
		JPanel panel; 
		JLabel label;
		JTextField textfield;
		Langage langage;

		public ValidationButtonInterface(Langage new_langage){
			langage = new_langage;
			// The bordered composite is a child of validation_composite, so disposing that tab's
			// children in loadDatas removes this editor.
			composite = new Composite(validation_composite, SWT.BORDER);
			panel = new JPanel();
			label = new JLabel("Libellé du bouton de validation en "+langage.getName());
			textfield = new JTextField();

			// Links the Swing-style panel to the composite created above, so the label and field
			// belong to this editor's composite.
			panel.composite = composite;

			// Every editor gets the same fixed 400 by 75 size, and its children are stacked
			// vertically.
			panel.setSize(new Dimension(400, 75));
			panel.setPreferredSize(new Dimension(400, 75));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			panel.add(label);
			panel.add(textfield);
			panel.revalidate();

			// Re-lays out the tab and resizes its scrolled content so the new editor fits inside
			// the scroll range.
			validation_composite.layout(true, true);
			validation_composite.setSize(validation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		public Composite getComposite(){
			return composite;
		}
		public Langage getLangage(){
			return langage;
		}
		public JTextField getTextfield(){
			return textfield;
		}
	}

	/**
	 * Editor for one language's minimum and maximum scale labels, built the same way as the
	 * validation editor but with two fields in one panel.
	 */
	public class MinMaxInterface{

		Composite composite;
		JPanel panel; 
		JLabel min_label;
		JLabel max_label;
		JTextField min_textfield;
		JTextField max_textfield;
		Langage langage;

		public MinMaxInterface(Langage new_langage){
			langage = new_langage;
			// Parented to values_composite so loadDatas disposes it together with the other
			// min/max editors.
			composite = new Composite(values_composite, SWT.BORDER);
			panel = new JPanel();
			min_label = new JLabel("Libellé de la consigne minimum en "+langage.getName());
			max_label = new JLabel("Libellé de la consigne maximum en "+langage.getName());
			min_textfield = new JTextField();
			max_textfield = new JTextField();

			panel.composite = composite;

			// The label and field for both ends share the same 400 by 75 panel, stacked top to
			// bottom as min then max.
			panel.setSize(new Dimension(400, 75));
			panel.setPreferredSize(new Dimension(400, 75));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			panel.add(min_label);
			panel.add(min_textfield);
			panel.add(max_label);
			panel.add(max_textfield);
			panel.revalidate();

			// The min/max tab's scrolled content is resized after each editor is added, as for the
			// validation tab.
			values_composite.layout(true, true);
			values_composite.setSize(values_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		public Composite getComposite(){
			return composite;
		}
		public Langage getLangage(){
			return langage;
		}
		public JTextField getMinTextfield(){
			return min_textfield;
		}
		public JTextField getMaxTextfield(){
			return max_textfield;
		}
	}
}
