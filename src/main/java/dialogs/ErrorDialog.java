package dialogs;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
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

/**
 * Reusable error popup; open shows it and disables the parent, close hides it and re-enables the
 * parent.
 */
public class ErrorDialog {
    Controller controller;
    Shell shell_parent;
    Shell shell;
    Display display;
    GridLayout grid;
    Label label;
    Composite button_composite;
    Button button;
    private Point position;
    private GridData labelData;

    /**
     * Constructor
     * @param c : Controller
     * @param s : parent dialog's shell
     */
    public ErrorDialog (Controller c, Shell s) {
        this.controller = c;
        this.display = c.getDisplay();
        this.shell_parent = s;

        //
        // dialog graphic interface
        //
        this.shell = new Shell(shell_parent, SWT.TITLE);
        this.label = new Label(this.shell, SWT.WRAP);
        this.labelData = new GridData();
        // RIGHT_TO_LEFT orientation places the OK button at the right edge.
        this.button_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
        this.button = new Button (button_composite, SWT.NONE);
        
        // label format
        this.labelData.widthHint = 200;
        this.labelData.horizontalAlignment = SWT.FILL;
        
        // error dialog format
        this.shell.setLayout(new GridLayout(1, false));
        this.shell.setText("Erreur");
        this.label.setLayoutData(labelData);
        this.button_composite.setLayout(new GridLayout(1, false));
        this.button_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.button.setText("OK");

        //
        // Listeners
        //
        
        // clic on "OK" button
        this.button.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				close();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				close();
			}});
        
        // error dialog Traverse listener
        this.shell.addListener(SWT.Traverse, new Listener(){
            public void handleEvent(Event e) {
                if(e.detail == SWT.TRAVERSE_ESCAPE){
                    // Cancelling the Escape traversal stops the shell from closing itself, which
                    // would skip re-enabling the parent; Escape closes the dialog here instead,
                    // whichever control holds the focus (the OK button included).
                    e.doit = false;
                    close();
                }
            }
        });
        
		// Only the current direct children get the key listener: the label and the button
		// composite, not the button inside it.
		for (Control control : this.shell.getChildren())
			control.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {
					// Enter, keypad Enter and Escape all dismiss the dialog through close(), so
					// the parent is always re-enabled.
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.ESC) {
						close();
					}
				}
			});
    }

    /**
     * Constructor
     * @param c : Controller
     */
    public ErrorDialog (Controller c) {
        // Same as the other constructor, but the parent is the controller's main shell.
        this.controller = c;
        this.display = c.getDisplay();
        this.shell_parent = c.getShell();

        //
        // dialog graphic interface
        //
        this.shell = new Shell(shell_parent, SWT.TITLE);
        this.label = new Label(this.shell, SWT.WRAP);
        this.labelData = new GridData();
        this.button_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
        this.button = new Button (button_composite, SWT.NONE);
        
        // label format
        this.labelData.widthHint = 200;
        this.labelData.horizontalAlignment = SWT.FILL;
        
        // error dialog format
        this.shell.setLayout(new GridLayout(1, false));
        this.shell.setText("Erreur");
        this.label.setLayoutData(labelData);
        this.button_composite.setLayout(new GridLayout(1, false));
        this.button_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.button.setText("OK");

        //
        // Listeners
        //
        
        // clic on "OK" button
        this.button.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				close();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				close();
			}});
        
        // error dialog Traverse listener
        this.shell.addListener(SWT.Traverse, new Listener(){
            public void handleEvent(Event e) {
                if(e.detail == SWT.TRAVERSE_ESCAPE){
                    e.doit = false;
                    close();
                }
            }
        });
        
		for (Control control : this.shell.getChildren())
			control.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.ESC) {
						close();
					}
				}
			});
    }

    /**
     * Close dialog and enable parent shell
     */
    private void close(){
        shell.setVisible(false);
        // Re-enabling the parent undoes the disable done in open; without it the parent stays
        // unusable.
        this.shell_parent.setEnabled(true);
    }

    /**
     * Open dialog and show error message
     * @param error_message
     */
    public void open(String error_message) {

        // largeur par défaut du libellé, quelle que soit celle d'une ouverture précédente
        labelData.widthHint = 200;
        // dialog location
        position = display.getCursorLocation();

        // dialog format
        shell.setText("Erreur");
        // Packing each widget before the shell lets the shell size fit the new message text.
        label.setText(error_message);
        label.pack();
        button.pack();
        button_composite.pack();
        shell.pack();
        
        // show dialog
        shell.layout(true, true);
        // The dialog opens at the mouse pointer with no clamping, so near a screen edge it may
        // extend past the monitor.
        shell.setLocation(position.x, position.y);
        shell.setVisible(true);

        // disable previous shell
        shell_parent.setEnabled(false);
    }

    /**
     * Open dialog and show error message
     * @param error_message: error message
     * @param dialog_title : dialog's title
     * @param width : label width
     */
    public void open(String error_message, String dialog_title, int width) {

        // dialog location and size
    	labelData.widthHint = width;
        position = display.getCursorLocation();

        // dialog format
        shell.setText(dialog_title);
        label.setText(error_message);
        label.pack();
        button.pack();
        button_composite.pack();
        shell.pack();
        
        // show dialog
        shell.layout(true, true);
        shell.setLocation(position.x, position.y);
        shell.setVisible(true);

        // disable previous shell
        shell_parent.setEnabled(false);
    }

    /**
     * Open dialog and show error message
     * @param error_message: error message
     * @param dialog_title : dialog's title
     * @param width : label width
     * @param relative_to_shell : center on parent shell instead of cursor location
     */
    public void open(String error_message, String dialog_title, int width, boolean relative_to_shell) {

        // dialog format
        labelData.widthHint = width;

        shell.setText(dialog_title);
        label.setText(error_message);
        label.pack();
        button.pack();
        button_composite.pack();
        shell.pack();
        
		// Centers on the parent and clamps to the monitor as in the about dialog; e.g. a dialog
		// 300 high on a 768 monitor computed at y 600 moves to 468.
		if (relative_to_shell) {
			// dialog location
			int y = (shell_parent.getSize().y - shell.getSize().y) / 2 + shell_parent.getLocation().y;
			int x = (shell_parent.getSize().x - shell.getSize().x) / 2 + shell_parent.getLocation().x;
			// les bords de l'écran du parent, qui n'est pas forcément à l'origine
			Rectangle monitor = shell_parent.getMonitor().getBounds();
			int monitor_y = monitor.y + monitor.height;
			int monitor_x = monitor.x + monitor.width;
			if (y + shell.getSize().y > monitor_y) y = monitor_y-shell.getSize().y;
			if (y < monitor.y) y = monitor.y;
			if (x + shell.getSize().x > monitor_x) x = monitor_x-shell.getSize().x;
			if (x < monitor.x) x = monitor.x;
			shell.setLocation(x, y);
		}
		else {
	        // dialog location
	        position = display.getCursorLocation();
	        shell.setLocation(position.x, position.y);
		}
        
        // show dialog
        shell.layout(true, true);
        shell.setVisible(true);

        // disable previous shell
        shell_parent.setEnabled(false);
    }
}
