/*
 * Drives the new-project popup that controller.manageProjectCreation opens, finding it by its
 * title and working its widgets directly through the MainWindow helpers. Each test opens a fresh
 * main window before it and disposes every shell after it, so no popup carries over between tests.
 * The helpers choose and validate act as a user's click on a radio button and on Valider, then
 * read back what the popup shows.
 */
package dialogs;

import static main.MainWindow.findButton;
import static main.MainWindow.press;
import static main.MainWindow.texts;
import static main.MainWindow.visibleShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Controller;
import main.MainWindow;

/**
 * Projet > Nouveau : les noms refusés gardent la fenêtre ouverte avec leur message, sans passer
 * au choix du dossier ni créer de projet.
 */
public class NewProjectInterfaceTest {

	Controller controller;

	@Before
	public void openMainWindow() {
		controller = MainWindow.open();
	}

	@After
	public void closeMainWindow() {
		MainWindow.close();
	}

	@Test
	public void emptyAndNonAlphanumericNamesAreRefusedWithTheirMessage() {
		controller.manageProjectCreation();
		Shell popup = visibleShell("Nouveau projet");

		// An empty name gets its own message. Names with a space or an accented letter share the
		// second message, which is built with the platform line separator so the comparison holds
		// on any system.
		assertEquals("Veuillez saisir un nom de projet.", validate(popup, ""));
		String message = "Le nom du projet doit être composé de lettre et/ou de chiffres."
				+ System.getProperty("line.separator")
				+ "Ne pas utiliser de caractères spéciaux ou de lettres accentuées.";
		assertEquals(message, validate(popup, "mon projet"));
		assertEquals(message, validate(popup, "été2"));

		// After three refused names the popup is still shown and isRunning is false, so no refusal
		// went on to create a project.
		assertTrue(popup.isVisible());
		assertFalse(controller.isRunning());
	}

	@Test
	public void aSelfAnnotationWithMarkingProjectMovesPicturesToVideos() {
		controller.manageProjectCreation();
		Shell popup = visibleShell("Nouveau projet");
		// Images is picked first so that the assertions below show the annotation type disabling
		// it and moving the selection to Vidéos.
		choose(popup, "Images");
		choose(popup, "Auto-annotation avec marquage de séquences");

		assertFalse(findButton(popup, "Images").getEnabled());
		assertTrue(findButton(popup, "Vidéos").getSelection());
		assertTrue(findButton(popup, "Pistes sonores").getEnabled());
	}

	@Test
	public void escapeHidesThePopupWhichOpensAgain() {
		controller.manageProjectCreation();
		Shell popup = visibleShell("Nouveau projet");
		// press posts the key to the active window, so the popup is forced active and a control
		// inside it is given focus before Escape is sent.
		popup.forceActive();
		findButton(popup, "Jugement").setFocus();
		press(SWT.ESC);

		assertFalse(popup.isVisible());
		// Reopening shows the same Shell object again, which proves Escape hid it rather than
		// disposing it.
		controller.manageProjectCreation();
		assertTrue(popup.isVisible());
	}

	// le bouton radio choisi comme par un clic : seul sélectionné de son groupe
	void choose(Shell popup, String text) {
		Button button = findButton(popup, text);
		// setSelection on one radio button does not clear the others, so every Button sibling is
		// set explicitly, true only for the chosen one.
		for (Control c : button.getParent().getChildren()) {
			if (c instanceof Button) ((Button) c).setSelection(c == button);
		}
		// The listener is fired by hand because setSelection sends no Selection event.
		button.notifyListeners(SWT.Selection, new Event());
	}

	// saisit le nom, appuie sur Valider et rend le message d'erreur affiché
	String validate(Shell popup, String name) {
		texts(popup).get(0).setText(name);
		findButton(popup, "Valider").notifyListeners(SWT.Selection, null);
		Label error = null;
		for (Control c : popup.getChildren()) {
			// The last Label among the popup's direct children wins, so the error message is
			// expected to be the final Label placed directly in the shell.
			if (c instanceof Label) error = (Label) c;
		}
		return error.getText();
	}
}
