/*
 * Builds four tabs in a given TabFolder for editing a Likert panel's texts: the question wording,
 * the min and max labels, the number of answer choices (5, 6 or 7) and the validation button
 * label. loadPanelDatas rebuilds one row per language in the three text tabs and fills each row
 * from the panel's wording map. savePanelDatas reads those rows back into one LikertWording per
 * language. The three interface lists mirror the rows on screen, so savePanelDatas has nothing to
 * read until loadPanelDatas has run. The temporary fields are scratch state shared by the loops of
 * both methods.
 */
package configuration;

import datas.Langage;
import datas.PanelLikert;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import swingwt.awt.Dimension;

import swingwtx.swing.BoxLayout;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;
import swingwtx.swing.JTextField;

public class CheckboxLikertConfiguration {
	TabItem values_tab;
	ScrolledComposite values_scroll;
	Composite values_composite;
	TabItem validation_tab;
	ScrolledComposite validation_scroll;
	Composite validation_composite;
	ScrolledComposite wording_scroll;
	Composite question_composite;
	TabItem wording_tab;
	/**
	 * Each list holds one row per language, in language order; loadPanelDatas builds the lists and
	 * savePanelDatas reads them, and they are cleared at the same time as the rows' widgets are
	 * disposed.
	 */
	ArrayList<MinMaxInterface> minmax_interface_list;
	ArrayList<ValidationButtonInterface> validation_interface_list;
	PanelLikert likert_panel;
	LangageConfiguration langage_configuration;
	/**
	 * Scratch values reused on every loop iteration in both load and save; after a call they still
	 * hold the values for the last language.
	 */
	QuestionInterface temporary_wording_interface;
	ValidationButtonInterface temporary_button_interface;
	MinMaxInterface temporary_minmax_interface;
	ArrayList<QuestionInterface> question_interface_list;
	PanelLikert.LikertWording temporary_likert_wording;
	Composite choice_composite;
	TabItem choice_tab;
	Combo choice_combo;
	String temporary_question;
	String temporary_validation;
	String temporary_min_value;
	String temporary_max_value;
	Label choice_label;
	
	/**
	 * Only creates the empty tabs; no language rows exist until loadPanelDatas runs. Tabs appear
	 * in the folder in creation order: Question, Libellés min/max, Choix de réponses, Bouton de
	 * validation.
	 */
	public CheckboxLikertConfiguration(TabFolder tab_folder, Color white, PanelLikert likert_panel, LangageConfiguration langage_configuration) {
		this.likert_panel = likert_panel;
		this.langage_configuration = langage_configuration;
		question_interface_list = new ArrayList<QuestionInterface>();
		validation_interface_list = new ArrayList<ValidationButtonInterface>();
		minmax_interface_list = new ArrayList<MinMaxInterface>();
		
		//wording page
		wording_tab = new TabItem(tab_folder, SWT.NONE);			
		// Scrolls vertically only; the content's size is set by hand with setSize, so every change
		// to the rows must recompute it or the new rows are clipped.
		wording_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		this.question_composite = new Composite(wording_scroll, SWT.NONE);
		wording_tab.setText("Question");
		wording_scroll.setContent(question_composite);
		wording_scroll.setBackground(white);
		question_composite.setBackground(white);
		question_composite.setLayout(new GridLayout(1, false));
		wording_tab.setControl(wording_scroll);
		// Passing SWT.DEFAULT for both asks for the preferred size with no width or height hint.
		question_composite.setSize(question_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		//minmax wording page
		values_tab = new TabItem(tab_folder, SWT.NONE);			
		values_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		this.values_composite = new Composite(values_scroll, SWT.NONE);
		values_tab.setText("Libellés min/max");
		values_scroll.setContent(values_composite);
		values_scroll.setBackground(white);
		values_composite.setBackground(white);
		values_composite.setLayout(new GridLayout(1, false));
		values_tab.setControl(values_scroll);
		values_composite.setSize(values_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		//choice number page
		choice_tab = new TabItem(tab_folder, SWT.NONE);	
		// Unlike the other three tabs, this one does not scroll: the composite is the tab's
		// control directly.
		choice_composite = new Composite(tab_folder, SWT.NONE);
		choice_label = new Label(choice_composite, SWT.NONE);
		choice_combo = new Combo(choice_composite, SWT.BORDER | SWT.READ_ONLY);
		choice_tab.setText("Choix de réponses");
		choice_composite.setBackground(white);
		choice_composite.setLayout(new GridLayout(2, false));
		choice_label.setText("Nombre de choix de réponses : ");
		choice_label.setBackground(white);
		choice_tab.setControl(choice_composite);
		// Combo indices 0, 1 and 2 stand for 5, 6 and 7 choices; index 0 stays selected until
		// loadPanelDatas selects the panel's value.
		choice_combo.add("5");
		choice_combo.add("6");
		choice_combo.add("7");
		choice_combo.select(0);
		// mesuré une fois les choix ajoutés : sous GTK, la liste garde sinon la largeur d'une liste vide
		choice_composite.setSize(choice_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		
		//validation button page
		validation_tab = new TabItem(tab_folder, SWT.NONE);			
		validation_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		this.validation_composite = new Composite(validation_scroll, SWT.NONE);
		validation_tab.setText("Bouton de validation");
		validation_scroll.setContent(validation_composite);
		validation_scroll.setBackground(white);
		validation_composite.setBackground(white);
		validation_composite.setLayout(new GridLayout(1, false));
		validation_tab.setControl(validation_scroll);
		validation_composite.setSize(validation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	/**
	 * Clears the panel's wording map, then for each language scans all three row lists and keeps
	 * the text of the row that matches; if several rows match, the last one wins because the scans
	 * never stop early. Example: with French and English configured, the map ends up with two
	 * LikertWording entries, one per language.
	 */
	public void savePanelDatas() {
		likert_panel.getWordingHashmap().clear();
		Iterator<Langage> langage_iterator = this.langage_configuration.getLangages().iterator();
		while (langage_iterator.hasNext()) {
			Langage l = langage_iterator.next();
			Iterator<QuestionInterface> question_iterator = question_interface_list.iterator();
			while (question_iterator.hasNext()) {
				temporary_wording_interface = question_iterator.next();
				if (temporary_wording_interface.getLangage().equals(l))
					temporary_question = temporary_wording_interface.getTextfield().getText();
			}
			Iterator<ValidationButtonInterface> validation_iterator = validation_interface_list.iterator();
			while (validation_iterator.hasNext()) {
				temporary_button_interface = validation_iterator.next();
				if (temporary_button_interface.getLangage().equals(l)) 	
					temporary_validation = temporary_button_interface.getTextfield().getText();
			}
			Iterator<MinMaxInterface> minmax_iterator = minmax_interface_list.iterator();
			while (minmax_iterator.hasNext()) {
				temporary_minmax_interface = minmax_iterator.next();
				if (temporary_minmax_interface.getLangage().equals(l)) {
					temporary_min_value = temporary_minmax_interface.getMinTextfield().getText();
					temporary_max_value = temporary_minmax_interface.getMaxTextfield().getText();
				}			
			}	
			// LikertWording is an inner class of the panel, so each instance is created with
			// likert_panel as its outer object.
			temporary_likert_wording = likert_panel.new LikertWording(temporary_question, temporary_min_value, temporary_max_value, temporary_validation);
			likert_panel.getWordingHashmap().put(l, temporary_likert_wording);
			// The choice index is stored inside the language loop, so with no languages it is
			// never stored; the combo is then re-selected from getSWTChoice so that it shows what
			// the panel kept.
			likert_panel.setChoice(choice_combo.getSelectionIndex());
			choice_combo.select(likert_panel.getSWTChoice());
		}
	}
	
	public void loadPanelDatas() {
		// Les lignes précédentes sont détruites et oubliées des listes, que savePanelDatas relit.
		for (Control control : question_composite.getChildren()) 	control.dispose();
		for (Control control : validation_composite.getChildren()) control.dispose();
		for (Control control : values_composite.getChildren())     	control.dispose();
		question_interface_list.clear();
		validation_interface_list.clear();
		minmax_interface_list.clear();
		// Creates one question row, one validation row and one min/max row per language, in the
		// order getLangages returns them, and registers each in its list.
		Iterator<Langage> langage_iterator = langage_configuration.getLangages().iterator();
		while (langage_iterator.hasNext())  {
			Langage l = langage_iterator.next();
			temporary_wording_interface = new QuestionInterface(l);
			temporary_button_interface = new ValidationButtonInterface(l);
			temporary_minmax_interface = new MinMaxInterface(l);
			question_interface_list.add(temporary_wording_interface);
			validation_interface_list.add(temporary_button_interface);
			minmax_interface_list.add(temporary_minmax_interface);
			// If the map has no wording for this language, or any getter or setText fails, the
			// exception is swallowed; fields set before the failure keep their text and the rest
			// stay as they were created.
			try {
				temporary_likert_wording = likert_panel.getWordingHashmap().get(l);
				temporary_wording_interface.getTextfield().setText(temporary_likert_wording.getQuestion());
				temporary_button_interface.getTextfield().setText(temporary_likert_wording.getValidation());
				temporary_minmax_interface.getMinTextfield().setText(temporary_likert_wording.getMinValue());
				temporary_minmax_interface.getMaxTextfield().setText(temporary_likert_wording.getMaxValue());
			} catch (Exception e) {}
		}
		// Runs after the row loop, so the choice combo reflects the panel even when no language is
		// configured.
		choice_combo.select(likert_panel.getSWTChoice());
	}
	
	/**
	 * One row of the question tab for a single language: a bordered composite in
	 * question_composite that holds a SwingWT panel with a label and a text field stacked
	 * vertically at 400 by 75. Creating the row is what adds it to the screen.
	 */
	public class QuestionInterface {
		Composite composite;
		JPanel  panel;
		JLabel  label;
		JTextField textfield;
		Langage langage;
		
		public QuestionInterface(Langage langage) {	
			this.langage = langage;
			this.composite = new Composite(question_composite, SWT.BORDER);
			this.panel = new JPanel();
			this.label = new JLabel("Libellé de la question en " + this.langage.getName());
			this.textfield = new JTextField();
			panel.composite = composite;
			panel.setSize(new Dimension(400, 75));
			panel.setPreferredSize(new Dimension(400, 75));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			panel.add(label);
			panel.add(textfield);
			panel.revalidate();
			// The parent is laid out again and resized to its new preferred size so that the
			// scrolled area grows by one row; without this, the row would fall outside the
			// content's fixed size.
			question_composite.layout(true, true);
			question_composite.setSize(question_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		public Composite getComposite() {
			return composite;
		}
		public Langage getLangage() {
			return langage;
		}
		public JTextField getTextfield() {
			return textfield;
		}
	}
	
	/**
	 * Has the same shape as QuestionInterface but sits in validation_composite and holds the
	 * validation button label for one language.
	 */
	public class ValidationButtonInterface {
		Composite composite;
		JPanel  panel;
		JLabel  label;
		JTextField textfield;
		Langage langage;
		
		public ValidationButtonInterface(Langage langage) {	
			this.langage = langage;
			this.composite = new Composite(validation_composite, SWT.BORDER);
			this.panel = new JPanel();
			this.label = new JLabel("Libellé du bouton de validation en " + this.langage.getName());
			this.textfield = new JTextField();
			panel.composite = composite;
			panel.setSize(new Dimension(400, 75));
			panel.setPreferredSize(new Dimension(400, 75));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			panel.add(label);
			panel.add(textfield);
			panel.revalidate();
			validation_composite.layout(true, true);
			validation_composite.setSize(validation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		public Composite getComposite() {
			return composite;
		}
		public Langage getLangage() {
			return langage;
		}
		public JTextField getTextfield() {
			return textfield;
		}
	}
	
	/**
	 * Row for one language's min and max labels in values_composite; it stacks two label-and-field
	 * pairs inside the same 400 by 75 panel that the single-field rows use.
	 */
	public class MinMaxInterface {
		Composite composite;
		JPanel  panel;
		JLabel  min_label;
		JLabel  max_label;
		JTextField min_textfield;
		JTextField max_textfield;
		Langage langage;
		
		public MinMaxInterface(Langage langage) {	
			this.langage = langage;
			this.composite = new Composite(values_composite, SWT.BORDER);
			this.panel = new JPanel();
			this.min_label = new JLabel("Libellé de la consigne minimum en " + this.langage.getName());
			this.max_label = new JLabel("Libellé de la consigne maximum en " + this.langage.getName());
			this.min_textfield = new JTextField();
			this.max_textfield = new JTextField();
			panel.composite = composite;
			panel.setSize(new Dimension(400, 75));
			panel.setPreferredSize(new Dimension(400, 75));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			panel.add(min_label);
			panel.add(min_textfield);
			panel.add(max_label);
			panel.add(max_textfield);
			panel.revalidate();
			// Laid out and resized like the other rows so that the min/max tab scrolls far enough
			// to include this row.
			values_composite.layout(true, true);
			values_composite.setSize(values_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		public Composite getComposite() {
			return composite;
		}
		public Langage getLangage() {
			return langage;
		}
		public JTextField getMinTextfield() {
			return this.min_textfield;
		}
		public JTextField getMaxTextfield() {
			return this.max_textfield;
		}
	}

}
