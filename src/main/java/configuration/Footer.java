/*
 * Shows a one-line project summary in a bordered strip inside a parent composite: the project
 * name, its kind, its media type and whether sequences are marked. The six labels share one font
 * made a point smaller, which dispose() must release. The strip starts hidden and is excluded from
 * the parent's grid until show(name, type, media) fills the labels and reveals it. hide() and
 * show() toggle both visibility and grid exclusion.
 */
package configuration;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class Footer {
	
	// Chaines de caractères à afficher
	String string_project = "Projet ", 
			string_jugment = "jugements ", 
			string_auto = "auto-annotations ",
			string_video = "de vidéos ", 
			string_audio = "de pistes sonores ", 
			string_image = "d'images ",
			string_marking = "avec marquage de séquence.", 
			string_simple = "sans marquage de séquence.", 
			string_separator = " : ";
	
	Composite composite;
	Label label_project, 
			label_project_name, 
			label_separator, 
			label_project_type, 
			label_media_type, 
			label_marking;
	boolean marking;
	GridData grid_data;
	GridLayout grid_layout;
	Display display;
	Composite composite_parent;
	private Font font;
	

	public Footer (Composite c, Display d){
		
		display = d;
		composite_parent = c;
		// The strip's layout data is grid_data, so toggling its exclude flag changes whether the
		// parent grid reserves space for it.
		composite = new Composite (composite_parent, SWT.BORDER);
		grid_layout = new GridLayout(6, false);
		grid_data = new GridData(SWT.FILL, 8, true, false);
		label_project = new Label(composite, SWT.NONE);
		label_project_name = new Label(composite, SWT.NONE);
		label_separator = new Label(composite, SWT.NONE);
		label_project_type = new Label(composite, SWT.NONE);
		label_media_type = new Label(composite, SWT.NONE);
		label_marking = new Label(composite, SWT.NONE);
		composite.setLayout(grid_layout);
		composite.setLayoutData(grid_data);
		grid_layout.horizontalSpacing=0;
		grid_layout.marginHeight=1;
		grid_layout.marginWidth=1;
		
		addStyle();
		hide();
		
	}
	
	/**
	 * Derives one smaller font from the first label's font and applies it to every label; the Font
	 * is owned here.
	 */
	private void addStyle(){
		FontData [] font_data = label_project.getFont().getFontData();
		font_data[0].setHeight(font_data[0].getHeight() - 1);
		font = new Font(display, font_data[0]);
		for (Control c: composite.getChildren()){
			c.setFont(font);
		}
	}
	
	/**
	 * Only the font is released here; the labels and the composite are children of the parent and
	 * are disposed with it.
	 */
	public void dispose(){
		font.dispose();
	}
	
	public void show(String name, int project_type, int media_type){
		label_project.setText(string_project);
		label_project_name.setText(name);
		label_separator.setText(string_separator);
		
		// The project type sets both the kind word and the marking sentence; an unmatched value
		// leaves both labels with their previous text.
		switch(project_type){
			case Controller.JUGEMENT:
				label_project_type.setText(string_jugment);
				label_marking.setText(string_simple);
				break;
			case Controller.JUGEMENT_SEQUENCE:
				label_project_type.setText(string_jugment);
				label_marking.setText(string_marking);
				break;
			case Controller.AUTOANNOTATION:
				label_project_type.setText(string_auto);
				label_marking.setText(string_simple);
				break;
			case Controller.AUTOANNOTATION_SEQUENCE:
				label_project_type.setText(string_auto);
				label_marking.setText(string_marking);
				break;
		}
		
		// An unmatched media type likewise keeps the previous media text.
		switch(media_type){
			case Controller.VIDEO:
				label_media_type.setText(string_video);
				break;
			case Controller.AUDIO:
				label_media_type.setText(string_audio);
				break;
			case Controller.IMAGE:
				label_media_type.setText(string_image);
				break;
		}
		
		// Each label is resized to its new text before the strip is laid out again.
		label_project.pack();
		label_project_name.pack();
		label_separator.pack();
		label_project_type.pack();
		label_media_type.pack();
		label_marking.pack();
		
		composite.layout();
		
		show();
	}
	
	/**
	 * Clearing exclude lets the parent grid give the strip space again once the parent is next
	 * laid out.
	 */
	public void show(){
		grid_data.exclude=false;
		composite.setVisible(true);
	}
	
	public void hide(){
		grid_data.exclude=true;
		composite.setVisible(false);
	}

}
