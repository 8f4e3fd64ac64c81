package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Controller;
import main.MenuBar;

/**
 * Projet > Nouveau : les noms refusés gardent la fenêtre ouverte avec leur message, sans passer
 * au choix du dossier ni créer de projet.
 */
public class NewProjectInterfaceTest {

	Display display;
	Shell shell;
	Controller controller;

	@Before
	public void openMainWindow() {
		display = Display.getDefault();
		shell = new Shell(display);
		Composite composite = new Composite(shell, SWT.NONE);
		controller = new Controller(shell, display, composite);
		controller.setMenuBar(new MenuBar(shell, controller));
	}

	@After
	public void closeMainWindow() {
		for (Shell s : display.getShells()) s.dispose();
	}

	@Test
	public void emptyAndNonAlphanumericNamesAreRefusedWithTheirMessage() {
		controller.manageProjectCreation();
		Shell popup = visibleShell("Nouveau projet");

		assertEquals("Veuillez saisir un nom de projet.", validate(popup, ""));
		String message = "Le nom du projet doit être composé de lettre et/ou de chiffres."
				+ System.getProperty("line.separator")
				+ "Ne pas utiliser de caractères spéciaux ou de lettres accentuées.";
		assertEquals(message, validate(popup, "mon projet"));
		assertEquals(message, validate(popup, "été2"));

		assertTrue(popup.isVisible());
		assertFalse(controller.isRunning());
	}

	// saisit le nom, appuie sur Valider et rend le message d'erreur affiché
	String validate(Shell popup, String name) {
		Text text = (Text) find(popup, Text.class, null);
		text.setText(name);
		find(popup, Button.class, "Valider").notifyListeners(SWT.Selection, null);
		Label error = null;
		for (Control c : popup.getChildren()) {
			if (c instanceof Label) error = (Label) c;
		}
		return error.getText();
	}

	Shell visibleShell(String title) {
		for (Shell s : display.getShells()) {
			if (s.isVisible() && title.equals(s.getText())) return s;
		}
		return null;
	}

	static Control find(Composite composite, Class<?> type, String text) {
		for (Control c : composite.getChildren()) {
			if (type.isInstance(c) && (text == null
					|| (c instanceof Button && text.equals(((Button) c).getText())))) return c;
			if (c instanceof Composite) {
				Control found = find((Composite) c, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
