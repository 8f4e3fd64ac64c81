/*
 * Wraps one toggle button in the configuration menu column; the button opens its screen through
 * the manager. Clicking it or default-selecting it calls manager.switchScreen(screen), which also
 * sets the button's selection. The button is packed at construction, so getWidth and getHeight
 * report its preferred size. ProjectCreationManager reads those sizes before calling setWidth and
 * setHeight, which only set grid hints that apply at the next layout.
 */
package main;

import configuration.ProjectCreationScreen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ProjectCreationMenuBouton {

	
	Button button;
	GridData grid_data;
	Composite screen_composite;
	Composite parent_composite;
	String button_text;
	ProjectCreationScreen screen;
	ProjectCreationManager manager;
	
	public ProjectCreationMenuBouton(ProjectCreationScreen s, ProjectCreationManager p, String b_text, 
			Composite s_composite, Composite p_composite) {
		
		screen = s;
		manager = p;
		button = new Button(p_composite, SWT.TOGGLE);
		grid_data = new GridData();
		button_text = b_text;
		button.setText(button_text);
		button.setLayoutData(grid_data);
		button.pack();
		screen_composite = s_composite;
		
		button.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				
				manager.switchScreen(screen);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
				manager.switchScreen(screen);
			}
		});
	}
	
	public int getHeight() {
		
		return button.getSize().y;
	}
	
	public int getWidth() {
		
		return button.getSize().x;
	}
	
	public void setWidth(int width) {
		grid_data.widthHint = width;
	}
	
	public void setHeight(int height) {
		grid_data.heightHint = height;
	}
	
	public void setButtonText(String text) {
		
		button.setText(text);
	}
	
	public Button getButton() {
		return button;
	}
}
