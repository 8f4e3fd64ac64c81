/*
 * Asks the user to confirm deleting the selected experimentations in a small dialog shell owned by
 * the parent window. The constructor builds and wires the widgets once. show centres the dialog on
 * the parent, keeps it on the parent's monitor and disables the parent; hide reverses both, so the
 * same instance can be shown again. Oui calls remove on the results screen before hiding, and Non
 * only hides.
 */
package experimentation;

import configuration.ResultsScreen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class RemoveExpDialog {
	Shell shell,parent_shell;
	GridLayout grid;
	Label label;
	Button button;
	GridData label_data;
	private Button button_no;
	private Composite button_composite;
	private Button button_yes;
	ResultsScreen results_screen;
	
	public RemoveExpDialog(Shell parent,ResultsScreen results){
		this.results_screen = results;
		this.parent_shell = parent;
		// Only SWT.TITLE is requested, not SWT.CLOSE. Together with the Escape handler below, this
		// leaves the two buttons as the way out of the dialog.
		shell = new Shell(parent_shell,SWT.TITLE);
		label =  new Label(shell,SWT.WRAP);
		// Right-to-left orientation fills the two grid columns from the right, so button_no,
		// created first, sits at the far right with button_yes to its left.
		button_composite = new Composite(shell,SWT.RIGHT_TO_LEFT);
		button_no = new Button(button_composite,SWT.NONE);
		button_yes = new Button(button_composite,SWT.NONE);
		label_data = new GridData();
		
		label_data.horizontalAlignment = SWT.FILL;
		// With SWT.WRAP on the label, the 300 px width hint makes the long question wrap onto
		// several lines instead of widening the shell.
		label_data.widthHint = 300;
		
		shell.setLayout(new GridLayout(1, false));
		label.setLayoutData(label_data);
		button_composite.setLayout(new GridLayout(2, false));
		button_composite.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, false));
		
		shell.setText("Suppression");
		label.setText("Etes-vous sûr de vouloir supprimer les expérimentations sélectionnées ?");
		button_yes.setText("Oui");
		button_no.setText("Non");

		label.pack();
		// Packing here fixes the shell size once. show reads shell.getSize() to centre the dialog,
		// so this must happen before any call to show.
		shell.pack();
		
		shell.addListener(SWT.Traverse, new Listener() {
		      public void handleEvent(Event event) {
		        if (event.detail == SWT.TRAVERSE_ESCAPE) {
		          // do not close the window when Escape is pressed
		          event.doit = false;
		        }
		      }
		    });
		
		// Both selection callbacks run the same action, so a click and a default selection behave
		// alike.
		button_yes.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				// The removal runs before hide, so the parent is still disabled while the results
				// screen deletes the entries.
				results_screen.remove();
				hide();
				
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				results_screen.remove();
				hide();				
			}
			
		});
		
		
		button_no.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				hide();				
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				hide();
			}
			
		});
		
		
		
	}
	public void show(){
		
		// This centres the dialog on the parent. For example, a parent at y=100 with height 600
		// and a dialog 150 high gives y = (600-150)/2 + 100 = 325.
		int y = (parent_shell.getSize().y - shell.getSize().y)/2 + parent_shell.getLocation().y;
		int x = (parent_shell.getSize().x - shell.getSize().x)/2 + parent_shell.getLocation().x;
		shell.setLocation(x,y);

		// On décale la fenêtre si elle sort des limites de son écran, qui ne commence pas forcément en 0,0
		int monitor_top = shell.getMonitor().getBounds().y;
		int monitor_left = shell.getMonitor().getBounds().x;
		int monitor_y = monitor_top + shell.getMonitor().getBounds().height;
		int monitor_x = monitor_left + shell.getMonitor().getBounds().width;
		
		// Clamp to the monitor; the far edge is checked first so a dialog taller than the
		// screen still starts at the monitor's top, not above it.
		if(y + shell.getSize().y > monitor_y) y = monitor_y - shell.getSize().y;
		if(y < monitor_top) y = monitor_top;
		if(x + shell.getSize().x > monitor_x) x = monitor_x - shell.getSize().x;
		if(x < monitor_left) x = monitor_left;
		shell.setLocation(x,y);

		

		shell.layout(true, true);
		
		shell.setVisible(true);
		// Disabling the parent makes the dialog behave modally without a nested event loop. Only
		// hide turns the parent back on.
		parent_shell.setEnabled(false);
		
	}
	
	/**
	 * hide only hides the shell and never disposes it, which keeps the widgets and listeners ready
	 * for the next show.
	 */
	private void hide(){
		
		shell.setVisible(false);
		parent_shell.setEnabled(true);

		
	}
	
}
