/*
 * Sets up one screen of the project creation flow: a composite inside the manager's content area,
 * plus a menu button created by ProjectCreationMenuBouton in the manager's menu area. The screen
 * starts hidden and takes no space. To show it, its GridData, reached through getGridData(), must
 * have exclude cleared and the composite must be made visible.
 */
package configuration;

import main.Controller;
import main.ProjectCreationManager;
import main.ProjectCreationMenuBouton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ProjectCreationScreen
{
	Controller controller;
	Composite composite;
	GridData grid_data;
	String button_wording;
	ProjectCreationMenuBouton menu_bouton;
	ProjectCreationManager project_creation_manager;
	Shell shell;
	Display display;

	public ProjectCreationScreen(Controller main_controller, ProjectCreationManager creation_manager, String button_wording)
	{
		controller = main_controller;
		project_creation_manager = creation_manager;
		this.button_wording = button_wording;
		shell = main_controller.getShell();
		display = main_controller.getDisplay();
		composite = new Composite(project_creation_manager.getCompositeContent(), SWT.NONE);
		menu_bouton = new ProjectCreationMenuBouton(this, project_creation_manager, this.button_wording, composite, project_creation_manager.getCompositeMenu());
		// Kept as a field so the exclude flag can later be changed through getGridData().
		grid_data = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(grid_data);
		// Excluded and invisible together, so GridLayout gives this screen no space until both are
		// reversed.
		grid_data.exclude = true;
		composite.setVisible(false);
	}

	public String getTitle()
	{
		// For a wording of "Options" this returns " - Options".
		return " - " + this.button_wording;
	}

	public Composite getComposite()
	{
		return this.composite;
	}

	public GridData getGridData()
	{
		return this.grid_data;
	}

	public Button getButton()
	{
		return menu_bouton.getButton();
	}

	public ProjectCreationMenuBouton getMenuButton()
	{
		return this.menu_bouton;
	}
}
