package dialogs;

import static main.MainWindow.findButton;
import static main.MainWindow.press;
import static main.MainWindow.visibleShell;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import main.Controller;
import main.MainWindow;

/**
 * Échap dans les fenêtres que le programme réutilise (erreur, À propos, demande de sauvegarde) :
 * la fenêtre se ferme comme par son bouton et rend la main à la fenêtre principale.
 */
public class EscapeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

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
	public void escapeOnTheOkButtonClosesTheErrorDialog() {
		controller.showError("Le fichier n'existe pas.");
		Shell shown = visibleShell("Erreur");
		// The main window stays disabled while the error dialog is shown.
		assertFalse(controller.getShell().getEnabled());

		// la fenêtre active et le bouton OK sous le focus
		shown.forceActive();
		// Focus is on the button, so Escape is checked while a button holds the focus.
		findButton(shown, "OK").setFocus();
		press(SWT.ESC);

		assertFalse(shown.isVisible());
		assertTrue(controller.getShell().getEnabled());
	}

	@Test
	public void escapeHidesTheAboutDialogWhichOpensAgain() {
		controller.openAboutDialog();
		Shell about = visibleShell("À propos");
		about.forceActive();
		findButton(about, "Fermer").setFocus();
		press(SWT.ESC);

		assertFalse(about.isVisible());
		assertTrue(controller.getShell().getEnabled());
		controller.openAboutDialog();
		assertTrue(about.isVisible());
	}

	// Projet > Fermer sur un projet ouvert : Échap vaut Annuler
	@Test
	public void escapeCancelsTheSavePromptLikeAnnulerAndItOpensAgain() {
		controller.createProject(Controller.JUGEMENT, Controller.IMAGE, "images", folder.getRoot().getAbsolutePath(), null);
		controller.manageProjectClosing();
		Shell prompt = null;
		// The prompt is found by its title among the main window's child shells. If none is shown,
		// prompt stays null and the next line throws.
		for (Shell s : controller.getShell().getShells()) {
			if (s.isVisible() && "Oudjat".equals(s.getText())) prompt = s;
		}
		prompt.forceActive();
		findButton(prompt, "Annuler").setFocus();
		press(SWT.ESC);

		assertFalse(prompt.isVisible());
		assertTrue(controller.getShell().getEnabled());
		// Cancelling the close leaves the project open.
		assertTrue(controller.isRunning());
		controller.manageProjectClosing();
		assertTrue(prompt.isVisible());
	}
}
