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
import org.junit.Test;

import main.Controller;
import main.MainWindow;

/**
 * La fenêtre d'erreur du programme : elle se ferme et rend la main à la fenêtre principale.
 */
public class ErrorDialogTest {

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
	public void escapeOnTheOkButtonClosesTheDialog() {
		controller.showError("Le fichier n'existe pas.");
		Shell shown = visibleShell("Erreur");
		assertFalse(controller.getShell().getEnabled());

		// la fenêtre active et le bouton OK sous le focus
		shown.forceActive();
		findButton(shown, "OK").setFocus();
		press(SWT.ESC);

		assertFalse(shown.isVisible());
		assertTrue(controller.getShell().getEnabled());
	}
}
