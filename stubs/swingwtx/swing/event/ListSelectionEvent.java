// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing.event;

import java.util.EventObject;

/**
 * Changement de sélection dans une JList, qui en est la source.
 */
public class ListSelectionEvent extends EventObject {

	/**
	 * Only the source is carried here; Swing's event also gives the first and last changed index
	 * and whether the change is still adjusting.
	 */
	public ListSelectionEvent(Object source) {
		super(source);
	}
}
