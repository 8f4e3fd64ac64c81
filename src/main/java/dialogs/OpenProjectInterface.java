package dialogs;

import java.io.File;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a project XML file and opens it through the controller.
 */
public class OpenProjectInterface {

	Controller controller;
	FileDialog dialog;
	String [] extensions = {"*.xml"};
	String path;
	
	public OpenProjectInterface(Controller controller, Shell parent_shell) {
		this.controller = controller;
		dialog = new FileDialog(parent_shell, SWT.OPEN);
		dialog.setFilterExtensions(extensions);
	}

	public void show() {
		String path = controller.getPrincipalPath();
		if (path != "")
			dialog.setFilterPath(path);
		
		path = dialog.open();
		
		// Si un fichier a été sélectionné et confirmé par l'utisateur
		if (path != null && path.length() != 0) {
			// On charge le fichier
			File f = new File(path);
			if (f.exists()) {
				controller.openProject(f);
				// Remembers the grandparent of the chosen file as the start folder. This assumes
				// the XML file sits one folder inside a project folder within the workspace.
				// Un fichier juste sous une racine n'a pas de grand-parent : son dossier est retenu.
				File start = f.getParentFile().getParentFile();
				controller.setPrincipalPath((start != null ? start : f.getParentFile()).getPath());
			} else {
				controller.showError("Le fichier n'existe pas.");
			}
		}
	}
}
