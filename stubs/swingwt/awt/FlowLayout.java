// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwt.awt;

/**
 * Les composants d'un JPanel qui porte cette mise en page se suivent sur une ligne.
 */
public class FlowLayout {
}
