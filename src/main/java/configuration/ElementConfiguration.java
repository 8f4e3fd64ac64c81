/*
 * Edits the name, code and per-language wording of one panel element in a dialog that reuses the
 * inherited panel configuration widgets. open() takes a copy of the element's panel list, picks
 * the wording prefix from the element type and fills the fields through loadDatas(). It then
 * centres the dialog on its parent and shows it. saveDatas() writes the fields back into the
 * element. areParametersUsed() checks the typed name and code against the panel's other elements
 * and must run after open() has filled element_list.
 */
package configuration;

import datas.Langage;
import datas.SimpleButton;
import datas.SimpleCheckBox;
import datas.SimpleElement;
import datas.SimpleLikert;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import main.Controller;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class ElementConfiguration extends PanelConfiguration {
	
	/**
	 * Copy of the edited element's panel list, rebuilt by each open(); areParametersUsed removes
	 * the edited element from it so only the other elements are checked for clashes.
	 */
	public LinkedList <SimpleElement> element_list;
	
	protected SimpleElement element;
	
	SimpleElement temporary_element;
	
	/**
	 * Builds the inherited panel dialog, then disposes the widgets a single element does not use
	 * and relabels the rest with element wording and duplicate-name or duplicate-code messages.
	 */
	public ElementConfiguration(Controller c, LangageConfiguration langage_configuration, InteractionConfiguration interaction_config) {
		super(c, langage_configuration, interaction_config);
		
		// Supprime ce qui ne sert pas pour un élément
		// Checkbox qui sort quand pas une question
		first_panel_checkbox.dispose();
		
		// Tab des réponses
		element_tab.dispose();
		
		// Renommage titre Wording
		wording_tab.setText("Libellé");
		
		// Nom, code
		name_label.setText("Nom de l'élément");
		code_label.setText("Code de l'élément");
		
		// Erreur
		name_error =  "Un élement du panneau utilise déjà ce nom.";
		code_error = "Un élement du panneau utilise déjà ce code";
		
	}
	
	public void open(SimpleElement element){
		
		// Copying the list means removing the edited element later leaves the panel's own list
		// untouched.
		element_list = new LinkedList <SimpleElement> (element.getAnnotationPanel().getElementList());
		
		this.element = element;
		position = display.getCursorLocation();
		
		// Only these three types set the prefix; an element of any other type keeps the prefix
		// left by the previous open.
		if(element instanceof SimpleCheckBox) question_interface_string = "Libellé de la checkbox en ";
		if(element instanceof SimpleLikert) question_interface_string = "Libellé de l'échelle en ";
		if(element instanceof SimpleButton) question_interface_string = "Libellé du bouton en ";
		
		loadDatas();
		name_error_label.setText("");
		code_error_label.setText("");
		
		// Centres the dialog on its parent: for an 800x600 parent at (100,50) and a 400x300
		// dialog, x = (800-400)/2+100 = 300 and y = (600-300)/2+50 = 200.
		int y = (shell_parent.getSize().y - shell.getSize().y)/2 + shell_parent.getLocation().y;
		int x = (shell_parent.getSize().x - shell.getSize().x)/2+ shell_parent.getLocation().x;
		
		// monitor_x and monitor_y are the right and bottom edges; on a 1920x1080 monitor at the
		// origin, y=900 with height 300 gives 1200 > 1080, so y becomes 780.
		Rectangle monitor = shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;

		// Clamps the dialog onto the monitor: first pulled back from the far edge, then held at
		// the monitor's origin if it is taller or wider than the screen.
		if(y + shell.getSize().y > monitor_y) y=monitor_y-shell.getSize().y;
		if(y<monitor.y) y=monitor.y;
		if(x + shell.getSize().x > monitor_x) x=monitor_x-shell.getSize().x;
		if(x<monitor.x) x=monitor.x;
		
		shell.setLocation(x, y);
		shell.setVisible(true);
		shell.setText(element.toString()+" (" + element.getAnnotationPanel().toString() + ")");
	}
	
	@Override
	public void loadDatas(){
		
		// GENERAL //
		
		for(Control c: question_composite.getChildren()){
			c.dispose();
		}
		question_interface_list.clear();
		
		for (Iterator <Langage> i = langage_configuration.getLangages().iterator() ; i.hasNext() ; ){
			Langage l = i.next();
			temporary_wording_interface = new QuestionInterface (l, question_interface_string);
			question_interface_list.add(temporary_wording_interface);
			
			// Scans all wording entries for this language; a language with no entry keeps its
			// field as created.
			for (Iterator <Map.Entry<Langage, String>> i_2 = element.getWordingHashmap().entrySet().iterator() ; i_2.hasNext() ; ){
				temporary_entry = i_2.next();
				if (temporary_wording_interface.getLangage().equals(temporary_entry.getKey())) temporary_wording_interface.getTextfield().setText((String) temporary_entry.getValue());
			}

		}
	
		name_text.setText(element.getName());
		code_text.setText(element.getCode());
		
	}
	
	@Override
	public void saveDatas(){
		
		// Clearing first drops wordings of languages no longer configured, so the map ends with
		// one entry per current interface.
		element.getWordingHashmap().clear();
		for (Iterator <QuestionInterface> i = question_interface_list.iterator() ; i.hasNext() ; ){
			temporary_wording_interface = i.next();
			element.getWordingHashmap().put(temporary_wording_interface.getLangage(), temporary_wording_interface.getTextfield().getText());
		}
		
		element.setCode(code_text.getText());
		element.setName(name_text.getText());
		
	}
	
	@Override	
	public boolean areParametersUsed (){
		
		// Le message d'erreur s'affiche si elle existe déjà ou si elle est déjà utilisée
		error = false;
		name_error_label.setText("");
		code_error_label.setText("");
		error_composite.layout(true, true);
		
		// Removing the edited element lets it keep its own name or code without a clash.
		element_list.remove(element);
		
		for(Iterator <SimpleElement> i = element_list.iterator() ; i.hasNext() ;){
			temporary_element = i.next();
			// Both checks run for every element, so name and code errors can show together;
			// matching is exact and case-sensitive.
			if(temporary_element.getName().equals(name_text.getText())){
				error=true;
				name_error_label.setText(name_error);
				error_composite.layout(true, true);
			}
			if(temporary_element.getCode().equals(code_text.getText())){
				error=true;
				code_error_label.setText(code_error);
				error_composite.layout(true, true);
			}
		}
		// True when any other element shares the name or the code, with the matching label filled.
		return error;
	}
	
	
}
