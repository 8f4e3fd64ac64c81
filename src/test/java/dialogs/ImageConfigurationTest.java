/*
 * Checks that the picture configuration dialog releases its previous preview image when it opens
 * again. Setup writes a 600 x 400 PNG into the project resources, registers it as the only media
 * and shows the configuration screens. configure selects that media and presses Configurer, then
 * returns the image of the first label carrying one; shownDialog finds the open dialog as a
 * visible shell, other than the main one, holding such a label.
 */
package dialogs;

import static main.MainWindow.findButton;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import datas.Media;
import datas.MediaPicture;
import main.Controller;
import main.MainWindow;

/**
 * Gestion > Configurer le projet > Sélection des médias > Configurer, sur une image d'un projet
 * de jugement d'images.
 */
public class ImageConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Controller controller;
	Composite media_selection;

	@Before
	public void openPictureProject() {
		controller = MainWindow.open();
		controller.createProject(Controller.JUGEMENT, Controller.IMAGE, "images", folder.getRoot().getAbsolutePath(), null);
		// une image de 600 x 400, plus grande que l'aperçu, dans le dossier des ressources
		File file = new File(controller.getRessourcesPath(), "1" + File.separator + "chat.png");
		// The numbered subfolder must exist before the file is saved into it; the media path given
		// later is relative to the resources folder.
		file.getParentFile().mkdirs();
		ImageLoader loader = new ImageLoader();
		// A 24-bit direct palette with red, green and blue masks; the pixel data is left as
		// created, since only the size matters.
		loader.data = new ImageData[] { new ImageData(600, 400, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(file.getPath(), SWT.IMAGE_PNG);
		// The media list is set before the screens are shown.
		controller.getProjectManager().getMediaSelection().setMedias(new ArrayList<Media>(Arrays.asList(new MediaPicture("1" + File.separator + "chat.png", "chat", 1))));
		controller.showProjectCreationManager();
		media_selection = controller.getProjectManager().getMediaSelection().getComposite();
	}

	@After
	public void closeMainWindow() {
		MainWindow.close();
	}

	@Test
	public void reopeningThePictureReleasesThePreviousPreview() {
		Image first = configure();
		findButton(shownDialog(), "Annuler").notifyListeners(SWT.Selection, null);
		Image second = configure();

		// After Annuler and a second Configurer, the earlier preview is disposed while the new one
		// stays alive.
		assertTrue(first.isDisposed());
		assertFalse(second.isDisposed());
	}

	// l'image sélectionnée dans la liste, puis Configurer ; rend l'aperçu affiché
	Image configure() {
		controller.getShell().forceActive();
		while (Display.getDefault().readAndDispatch());
		List list = list(media_selection);
		list.select(0);
		// select fires no event, so Selection is sent for the screen to take the chosen media.
		list.notifyListeners(SWT.Selection, null);
		findButton(media_selection, "Configurer").notifyListeners(SWT.Selection, null);
		Label preview = preview(shownDialog());
		assertNotNull(preview);
		return preview.getImage();
	}

	// la fenêtre de configuration affichée
	Shell shownDialog() {
		for (Shell s : Display.getDefault().getShells()) {
			// Only a shell holding a label with an image counts as the dialog, so it is found only
			// while its preview is shown.
			if (s.isVisible() && s != controller.getShell() && preview(s) != null) return s;
		}
		return null;
	}

	Label preview(Composite composite) {
		for (Control c : composite.getChildren()) {
			// The first label with an image, met depth-first, is taken as the preview.
			if (c instanceof Label && ((Label) c).getImage() != null) return (Label) c;
			if (c instanceof Composite) {
				Label found = preview((Composite) c);
				if (found != null) return found;
			}
		}
		return null;
	}

	List list(Composite composite) {
		for (Control c : composite.getChildren()) {
			if (c instanceof List) return (List) c;
			if (c instanceof Composite) {
				List found = list((Composite) c);
				if (found != null) return found;
			}
		}
		return null;
	}
}
