// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing.event;

public interface ListSelectionListener {

	void valueChanged(ListSelectionEvent event);
}
