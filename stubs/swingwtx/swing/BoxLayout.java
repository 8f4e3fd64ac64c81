// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing;

/**
 * Empile les composants d'un JPanel le long d'un axe ; seul l'axe vertical sert à ce programme.
 */
public class BoxLayout {

	public static final int Y_AXIS = 1;

	int axis;

	public BoxLayout(JPanel target, int axis) {
		// Any axis value is accepted here; Swing's BoxLayout throws AWTError for an unknown axis.
		this.axis = axis;
	}
}
