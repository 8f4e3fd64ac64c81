// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwt.awt;

/**
 * Colonne, poids et ancrage d'un composant ajouté à un JPanel en GridBagLayout. anchor prend les
 * valeurs brutes de Swing : 21 pour le début de ligne, 22 pour la fin de ligne.
 */
public class GridBagConstraints {

	/**
	 * Every field starts at 0 here; Swing's constructor sets gridx and gridy to RELATIVE and
	 * anchor to CENTER.
	 */
	public int gridx;
	public int gridy;
	public double weightx;
	public double weighty;
	public int anchor;
}
