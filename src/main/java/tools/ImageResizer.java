package tools;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * Redimensionnement des icônes (lecture, pause, relecture, flèches).
 */
public class ImageResizer {

	/**
	 * Retourne une nouvelle image où l'image donnée est dessinée à la taille demandée. L'image
	 * d'origine, créée par l'appelant pour ce seul usage, est libérée.
	 */
	public static Image resize(Image image, int width, int height) {
		// The source is disposed below, so callers must not use it again; only the returned image
		// is theirs to dispose.
		Image resized = new Image(image.getDevice(), width, height);
		GC gc = new GC(resized);
		gc.setAntialias(org.eclipse.swt.SWT.ON);
		gc.setInterpolation(org.eclipse.swt.SWT.HIGH);
		gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, width, height);
		gc.dispose();
		image.dispose();
		return resized;
	}
}
