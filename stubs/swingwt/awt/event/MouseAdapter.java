// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwt.awt.event;

/**
 * Écouteur de souris dont on ne redéfinit que ce qui sert.
 */
public abstract class MouseAdapter {

	public void mousePressed(MouseEvent event) {
	}
}
