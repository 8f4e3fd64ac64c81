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
 * Aide > À propos : la fenêtre se ferme, rend la main à la fenêtre principale et se rouvre.
 */
public class AboutDialogTest {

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
	public void escapeHidesTheDialogWhichOpensAgain() {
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
}
