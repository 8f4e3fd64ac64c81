/*
 * Asks whether to save the open project before an interrupted action (create, open, close or exit)
 * goes ahead. open stores the action, puts the project name into the question, centres the window
 * on the parent within the parent's monitor, shows it and disables the parent. Oui saves and Non
 * calls removeNewFiles; after either one the project is closed, setIsRunning(false) is called and
 * carryOn runs the stored action. Annuler and closing the window only hide it and re-enable the
 * parent, so the same shell serves every later call.
 */
package dialogs;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SaveProjectInterface {

	Controller controller;
	Shell shell_parent, shell;
	Display display;
	GridLayout grid;
	Label label;
	Composite button_composite;
	Button button_yes;
	private GridData labelData;
	private Button button_no, button_cancel;
	private String message = "Voulez-vous sauvegarder les modifications apportées au projet ";
	private String question_mark = " ?";
	/**
	 * Action code written by open and read by carryOn, so open must run before any button can act;
	 * it is compared against the Controller.ACTION_* constants.
	 */
	private int action;
	private GridData button_data;

	public SaveProjectInterface(Controller controller) {
		this.controller = controller;
		display = controller.getDisplay();
		shell_parent = controller.getShell();
		shell = new Shell(shell_parent, SWT.TITLE);
		label = new Label(shell, SWT.WRAP);
		labelData = new GridData();
		// The right-to-left composite mirrors creation order, so the buttons created as Annuler,
		// Non, Oui read Oui, Non, Annuler from left to right.
		button_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		button_cancel = new Button(button_composite, SWT.NULL);
		button_no = new Button(button_composite, SWT.NULL);
		button_yes = new Button(button_composite, SWT.NULL);
		button_data = new GridData();
		
		labelData.widthHint = 300;
		labelData.horizontalAlignment = GridData.FILL;
		
		shell.setLayout(new GridLayout(1, true));
		shell.setText("Erreur");
		label.setLayoutData(labelData);
		
		button_composite.setLayout(new GridLayout(3, false));
		button_composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		
		button_yes.setText("Oui");
		button_no.setText("Non");
		button_cancel.setText("Annuler");
		
		button_yes.pack();
		button_no.pack();
		// Packing the composite gives all three buttons a real size, Annuler included, before
		// their widths are measured.
		button_composite.pack();
		
		// On harmonise la taille des boutons
		int max_width = 0;
		// Keeps the largest width, for example 40, 45 and 70 gives 70; because the three buttons
		// share one GridData, they all get that width hint.
		for (Control control : button_composite.getChildren()) {
			if (control instanceof Button) {
				Button b = (Button) control;
				if (b.getSize().x > max_width) max_width =  b.getSize().x;
			}
			button_data.widthHint = max_width;
		}
		
		button_yes.setLayoutData(button_data);
		button_no.setLayoutData(button_data);
		button_cancel.setLayoutData(button_data);

		shell.setText(controller.OUDJAT);
		
		button_yes.addSelectionListener(new SelectionListener() {
	        public void widgetSelected(SelectionEvent event) {
	        	controller.saveProject();
				controller.closeProject();
				controller.setIsRunning(false);
				carryOn();
	        }
	        public void widgetDefaultSelected(SelectionEvent event) {
	        	controller.saveProject();
				controller.closeProject();
				controller.setIsRunning(false);
				carryOn();
	        }
		});
		
		button_no.addSelectionListener(new SelectionListener() {
	        public void widgetSelected(SelectionEvent event) {
	        	controller.removeNewFiles();
				controller.closeProject();
				controller.setIsRunning(false);
				carryOn();
	        }
	        public void widgetDefaultSelected(SelectionEvent event) {
	        	controller.removeNewFiles();
				controller.closeProject();
				controller.setIsRunning(false);
				carryOn();
	        }
		});

		button_cancel.addSelectionListener(new SelectionListener() {
	        public void widgetSelected(SelectionEvent event) {
	        	// Leaves the project and the stored action untouched, so nothing resumes until
	        	// open is called again.
	        	shell.setVisible(false);
	    		shell_parent.setEnabled(true);
	        }
	        public void widgetDefaultSelected(SelectionEvent event) {
	        	shell.setVisible(false);
	    		shell_parent.setEnabled(true);
	        }
		});
		// Fermée (Echap, par exemple), la fenêtre fait comme Annuler : masquée et non détruite,
		// elle resservira et la fenêtre principale redevient active.
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				event.doit = false;
				shell.setVisible(false);
				shell_parent.setEnabled(true);
			}
		});
	}
	
	// Reprise de l'action interrompue par la demande de sauvegarde
	private void carryOn() {
		shell.setVisible(false);
		shell_parent.setEnabled(true);
		// An action code that matches no case does nothing beyond the hide and re-enable above.
		switch (action) {
			case Controller.ACTION_CREATE:
				controller.manageProjectCreation();
				break;
			case Controller.ACTION_OPEN:
				controller.manageProjectOpening();
				break;
			case Controller.ACTION_CLOSE:
				controller.manageProjectClosing();
				break;
			case Controller.ACTION_EXIT:
				controller.manageExit();
				break;
		}
	}

	public void open(int new_action) {
		action = new_action;
		
		label.setText(message + controller.getProjectName() + question_mark);
		
		// Packing after the text changes lets the size reflect the wrapped question; the width
		// hint of 300 makes long project names wrap rather than widen the window.
		label.pack();
		shell.pack();
		
		// With the parent at x=0 and width 1000 and a shell 300 wide, x = (1000-300)/2 + 0 = 350.
		int y = (shell_parent.getSize().y - shell.getSize().y)/2 + shell_parent.getLocation().y;
		int x = (shell_parent.getSize().x - shell.getSize().x)/2 + shell_parent.getLocation().x;
		// les bords de l'écran du parent, qui n'est pas forcément à l'origine
		Rectangle monitor = shell_parent.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		if (y + shell.getSize().y > monitor_y) y = monitor_y - shell.getSize().y;
		// The top check runs after the bottom check, so a window taller than the monitor stays
		// aligned to the monitor's top.
		if (y < monitor.y) y = monitor.y;
		if (x + shell.getSize().x > monitor_x) x = monitor_x - shell.getSize().x;
		if (x < monitor.x) x = monitor.x;
		
		shell.setLocation(x, y);

		shell.layout(true, true);
		shell.setVisible(true);
		// Disabling the parent blocks the main window until carryOn, Annuler or closing enables it
		// again.
		shell_parent.setEnabled(false);
	}
}
