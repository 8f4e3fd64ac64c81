/*
 * Base screen for the experimentation window. Each screen owns a composite on the displayer's
 * shell that starts hidden and excluded from layout, plus a red SIMULATION label. Subclasses
 * adjust grid_data and add their own widgets to composite. switchScreen refreshes the label from
 * the displayer's simulation flag, then passes the composite and its layout data to the displayer,
 * which does the actual switching.
 */
package experimentation;

import datas.Langage;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class Screen {
	Composite composite;
	Controller controller;
	ExperimentationDisplayer experimentation_displayer;
	GridData grid_data;
	GridLayout layout;
	Display display;
	Langage langage;
	
	private Label label_simulation;
	private GridData data_simulation;
	private Color red;

	public Screen(Controller ctrl,ExperimentationDisplayer displayer){
		controller = ctrl;
		display = controller.getDisplay();
		experimentation_displayer = displayer;
		composite = new Composite(experimentation_displayer.getShell(),0); 
		composite.setVisible(false);
		grid_data = new GridData(SWT.FILL,SWT.FILL,true,true);
		// Excluded from the shell's grid layout, matching the hidden state, so an inactive screen
		// takes no space.
		grid_data.exclude=true;
		layout = new GridLayout(1,false);
		composite.setLayout(layout);
		composite.setLayoutData(grid_data);
		
		label_simulation = new Label(composite,SWT.NONE);
		data_simulation = new GridData();
		// System colours belong to the display, so red is fetched rather than allocated and needs
		// no disposal here.
		red = display.getSystemColor(SWT.COLOR_RED);
		
		
		label_simulation.setVisible(false);
		label_simulation.setLayoutData(data_simulation);
		label_simulation.setText("SIMULATION");
		data_simulation.exclude = true;
		label_simulation.setForeground(red);
	}
	
	public void switchScreen(){
		// The label is set before the switch, so the screen appears with the correct simulation
		// state.
		enabledSimulationLabel(experimentation_displayer.getSimulation());
		experimentation_displayer.switchScreen(composite,grid_data);
	}
	
	public void enabledSimulationLabel(boolean b){
		label_simulation.setVisible(b);
		// Exclusion follows visibility, so a hidden label leaves no gap at the top of the screen.
		data_simulation.exclude = !b;
	}

	public void initialize(Langage language){
		langage = language;
	}	
	
}
