/*
 * Program entry point. It creates the display and a fixed-size 800 by 500 shell, centres it, then
 * builds a zero-margin content composite, the Controller and the menu bar. It runs the SWT event
 * loop until the shell is disposed. Closing the window is routed through the controller so that an
 * open project can be saved first.
 */
package main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import swingwtx.swing.SwingWTUtils;

public class MainScreen {
	static Display display;
	static Shell shell;
	static MenuBar menu_bar;
	static Controller controller;
	
	private static Composite composite;
	private static GridLayout grid_layout;
	private static GridData grid_data;
	private static GridLayout shell_layout;

	public static void main(String[] args) {
		SwingWTUtils.setShowSwingWTInfoOnStartup(false);
		System.out.println("***Oudjat Project 2013-14***");
		display = new Display();
		// Only minimize and close trim, so the window cannot be resized or maximized.
		shell = new Shell(display, SWT.MIN | SWT.CLOSE);

		shell.setSize(800, 500);

		// Centres the window using the overall display bounds offset by the first monitor's
		// origin. On a single 1920x1080 monitor at 0,0, x = (1920 - 800) / 2 = 560 and y = (1080 -
		// 500) / 2 = 290.
		int y = (Display.getDefault().getBounds().height - shell.getSize().y)
				/ 2 + Display.getDefault().getMonitors()[0].getBounds().y;
		int x = (Display.getDefault().getBounds().width - shell.getSize().x)
				/ 2 + Display.getDefault().getMonitors()[0].getBounds().x;
		shell.setLocation(x, y);

		shell.open();
			
		initialize();		

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

	}

	private static void initialize() {

		shell_layout = new GridLayout(1, false);
		shell.setLayout(shell_layout);
		
		composite = new Composite(shell, SWT.NONE);

		grid_layout = new GridLayout(1, false);
		grid_data = new GridData(GridData.FILL, GridData.FILL, true, true);

		composite.setLayout(grid_layout);
		composite.setLayoutData(grid_data);
		
		shell_layout.marginWidth = 0;
		grid_layout.marginWidth = 0;
		
		shell_layout.marginHeight = 0;
		grid_layout.marginHeight = 0;
		
		// The controller is built before the menu bar and receives it through setMenuBar, because
		// its project actions enable and disable menu items.
		controller = new Controller(shell, display, composite);

		// Initialisation du menu
		menu_bar = new MenuBar(shell, controller);
		controller.setMenuBar(menu_bar);
		
		shell.addListener(SWT.Close, new Listener() {
		
			public void handleEvent(Event event) {
				// Vetoes the default close so that manageExit can show the save prompt or dispose
				// everything and exit.
				event.doit = false;
				controller.manageExit();
			}
		
		});

	}

	public Shell getShell() {
		return shell;
	}

	public Display getDisplay() {
		return display;
	}

}
