// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing;

public class SwingWTUtils {

	/**
	 * Cette doublure n'affiche aucun message au démarrage : il n'y a rien à montrer ni à cacher.
	 */
	public static void setShowSwingWTInfoOnStartup(boolean show) {
	}
}
