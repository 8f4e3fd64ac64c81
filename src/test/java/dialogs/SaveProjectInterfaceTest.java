package dialogs;

import static main.MainWindow.findButton;
import static main.MainWindow.press;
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
 * Projet > Fermer sur un projet ouvert : la demande de sauvegarde.
 */
public class SaveProjectInterfaceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Controller controller;

	@Before
	public void openPictureProject() {
		controller = MainWindow.open();
		controller.createProject(Controller.JUGEMENT, Controller.IMAGE, "images", folder.getRoot().getAbsolutePath(), null);
	}

	@After
	public void closeMainWindow() {
		MainWindow.close();
	}

	@Test
	public void escapeCancelsLikeAnnulerAndThePromptOpensAgain() {
		controller.manageProjectClosing();
		Shell prompt = null;
		for (Shell s : controller.getShell().getShells()) {
			if (s.isVisible() && "Oudjat".equals(s.getText())) prompt = s;
		}
		prompt.forceActive();
		findButton(prompt, "Annuler").setFocus();
		press(SWT.ESC);

		assertFalse(prompt.isVisible());
		assertTrue(controller.getShell().getEnabled());
		assertTrue(controller.isRunning());
		controller.manageProjectClosing();
		assertTrue(prompt.isVisible());
	}
}
