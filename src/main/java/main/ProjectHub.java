package main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ProjectHub {

	//buttons params
	int width_button = 300; //dimension of buttons
	int height_button = 50;

	//widgets
	Composite composite; //composite containing all widgets
	GridData grid_data; //grid data of the current composite

	Button button_manager; //button goes to manager screen
	Button button_experimentation; //button goes to experimentation screen
	Button button_simulation; //button goes to simulation screen
	Button button_export; //button goes to datas export screen
	Button button_checker; //button opens the project checker

	GridData button_data; //grid data of uniforms buttons

	//controller
	Controller controller;

	/**
	 * Constructor, initialize widgets of the menu
	 * @param c the controller
	 */
	public ProjectHub(Controller c) {

		//save the controller
		controller = c;

		//initialize widgets
		composite = new Composite(controller.getComposite(), SWT.NONE);
		// Centre in both directions, and take spare space so the menu stays centred when the
		// window grows.
		grid_data = new GridData(GridData.CENTER, GridData.CENTER, true, true);

		//set layout of the composite to one column
		composite.setVisible(false);
		grid_data.exclude = true;
		composite.setLayout(new GridLayout(1, true));
		composite.setLayoutData(grid_data);

		button_manager = new Button(composite, SWT.NONE);
		button_checker = new Button(composite, SWT.NONE);
		button_simulation = new Button(composite, SWT.NONE);
		button_experimentation = new Button(composite, SWT.NONE);
		button_export = new Button(composite, SWT.NONE);

		//add wording on buttons
		button_manager.setText("Configurer le projet");
		button_checker.setText("Vérifier la configuration du projet");
		button_simulation.setText("Simuler une expérimentation");
		button_experimentation.setText("Démarrer une expérimentation");
		button_export.setText("Exporter les données d'expérimentation");

		//grid data of buttons
		button_manager.pack();
		button_simulation.pack();
		button_experimentation.pack();
		button_export.pack();

		// One GridData instance is shared by every button below, so all buttons get the same
		// 300x50 size, and changing this object resizes all of them at once.
		button_data = new GridData();
		button_data.widthHint = width_button; //set the width of the button
		button_data.heightHint = height_button; //set the height of the button

		//set the grid data to each button
		for (Control control : composite.getChildren()) {
			control.setLayoutData(button_data);
		}

		composite.pack(); //pack the layout

		//handle clicks events on buttons of the menu
		button_manager.addSelectionListener(new SelectionListener() {
	
			// Both the click and the default-selection event open the manager, so either way of
			// activating the button gives the same result.
			@Override
			public void widgetSelected(SelectionEvent event) {
				manageProject();	
			}
	
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				manageProject();
			}
		});
		
		button_checker.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				checkProject();	
			}
	
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				checkProject();
			}
		});
		
		button_experimentation.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// false runs the real experimentation; the simulation button passes true to the
				// same controller entry point.
				startExperimentation(false);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				startExperimentation(false);
			}

		});
		
		button_simulation.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				startExperimentation(true);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				startExperimentation(true);
			}
		});
		
		button_export.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Export has no helper method and goes straight to the controller's result screen.
				controller.showResultScreen();

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				controller.showResultScreen();
			}
		});
	}

	/**
	 * show the menu and update the window title
	 */
	public void show() {
		// The composite and grid data are handed over together so the controller can make this the
		// visible screen.
		controller.switchScreen(composite, grid_data);
		controller.changeWindowTitle(" - Menu principal");
	}

	/**
	 * start an experimentation, or a simulation of it
	 * @param simulation true to run a simulation
	 */
	private void startExperimentation(boolean simulation) {
		controller.initializeExperimentation(simulation);
	}
	
	/**
	 * open the project checker
	 */
	private void checkProject() {
		controller.openProjectChecker();
	}
	
	/**
	 * go to the project creation manager
	 */
	private void manageProject() {
		controller.showProjectCreationManager();
	}

	/**
	 * get the grid data of the menu
	 * @return grid data of the menu
	 */
	public GridData getGridData() {
		return grid_data;
	}

	/**
	 * get the composite of the menu
	 * @return the composite of the menu
	 */
	public Composite getComposite() {
		return composite;
	}
}
