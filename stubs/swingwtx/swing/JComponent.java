// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import swingwt.awt.Dimension;

/**
 * Un composant ne devient un widget SWT qu'une fois ajouté à un JPanel, dans le composite de
 * celui-ci ; data porte les tailles demandées et la place que lui donne le JPanel.
 */
public abstract class JComponent {

	Control widget;
	GridData data = new GridData();

	// crée le widget SWT du composant dans parent
	abstract Control create(Composite parent);

	public void setPreferredSize(Dimension size) {
		data.widthHint = size.width;
		data.heightHint = size.height;
	}
}
