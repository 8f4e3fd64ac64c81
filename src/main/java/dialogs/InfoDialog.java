/*
 * Shows a message in a shell created only with SWT.BORDER over a parent shell. show() sets the
 * label's wrap width and text, packs the shell, centres it on the parent clamped to the parent's
 * monitor, then disables the parent until hide() enables it again. setText() swaps the message and
 * re-packs the shell without moving it.
 */
package dialogs;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class InfoDialog {

	Shell shell;
	Shell parent_shell;
	GridLayout grid;
	Label label;
	Button button;
	GridData label_data;
	Controller controller;
	Display display;
	
	public InfoDialog(Shell parent,Controller main_controller) {
		controller = main_controller;
		parent_shell = parent;
		display = main_controller.getDisplay();

		shell = new Shell(parent_shell, SWT.BORDER);
		label = new Label(shell, SWT.WRAP);
		label_data = new GridData();
		label_data.horizontalAlignment = SWT.FILL;
		shell.setLayout(new GridLayout(1,false));
		label.setLayoutData(label_data);
		
		
	}
	
	public void show(String message,int width){
		
		// The width hint fixes the wrap width, so a longer message wraps onto more lines and
		// pack() makes the shell taller.
		label_data.widthHint = width;
		label.setText(message);
		label.pack();
		shell.pack();
		
		int y = (parent_shell.getSize().y - shell.getSize().y)/2
				+ parent_shell.getLocation().y;
		int x = (parent_shell.getSize().x - shell.getSize().x)/2
				+ parent_shell.getLocation().x;
		
		// les bords de l'écran du parent, qui n'est pas forcément à l'origine
		Rectangle monitor = parent_shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;

		// Right and bottom edges are clamped first. When the shell is larger than the monitor, the
		// left and top checks run last and win.
		if (y + shell.getSize().y > monitor_y)
			y = monitor_y - shell.getSize().y;
		if (y < monitor.y)
			y = monitor.y;
		if (x + shell.getSize().x > monitor_x)
			x = monitor_x - shell.getSize().x;
		if (x < monitor.x)
			x = monitor.x;

		shell.setLocation(x, y);
		shell.layout(true,true);
		
		shell.setVisible(true);
		parent_shell.setEnabled(false);
	}
	
	public void setText(String message){
		label.setText(message);
		label.pack();
		shell.pack();
		shell.layout(true, true);
	}
	
	public void hide(){
		shell.setVisible(false);
		parent_shell.setEnabled(true);
	}
}
