/*
 * Builds a hidden screen holding one label with no text, placed in the controller's composite and
 * anchored bottom-right in its cell; show hands the composite and its grid data to the
 * controller's switchScreen to display it.
 */
package main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Title {

	Composite composite;
	GridData grid_data;
	
	Controller controller;

	Label label;
	
	Image image;
	
	public Title(Controller c) {
		//save the controller
		controller = c;

		//initialize widgets
		composite = new Composite(controller.getComposite(), SWT.NONE);
		grid_data = new GridData(GridData.END, GridData.END, true, true);

		//set layout of the composite to one column
		composite.setVisible(false);
		// With exclude set, the parent's GridLayout gives the hidden composite no space in its
		// grid.
		grid_data.exclude = true;
		composite.setLayout(new GridLayout(1, true));
		composite.setLayoutData(grid_data);
		composite.pack(); //pack the layout
		
		label = new Label(composite, SWT.NONE);
	}
	
	public void show() {
		controller.switchScreen(composite, grid_data);
	}
	
	public GridData getGridData() {
		return grid_data;
	}
	
	public Composite getComposite() {
		return composite;
	}
}
