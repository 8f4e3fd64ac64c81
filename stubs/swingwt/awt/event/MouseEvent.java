// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwt.awt.event;

/**
 * Un appui de souris sur un composant, avec l'abscisse de l'appui dans ce composant.
 */
public class MouseEvent {

	int x;

	public MouseEvent(int x) {
		this.x = x;
	}

	public int getX() {
		return x;
	}
}
