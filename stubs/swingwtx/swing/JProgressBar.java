// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;

import swingwt.awt.Dimension;
import swingwt.awt.event.MouseAdapter;
import swingwt.awt.event.MouseEvent;

/**
 * Barre de progression ; on s'en sert une fois ajoutée à un JPanel.
 */
public class JProgressBar extends JComponent {

	@Override
	Control create(Composite parent) {
		return new ProgressBar(parent, SWT.HORIZONTAL | SWT.SMOOTH);
	}

	public void setValue(int value) {
		((ProgressBar) widget).setSelection(value);
	}

	public int getValue() {
		return ((ProgressBar) widget).getSelection();
	}

	public void setMaximum(int maximum) {
		((ProgressBar) widget).setMaximum(maximum);
	}

	// c'est la mise en page du JPanel qui place la barre : la taille donnée est celle souhaitée
	public void setSize(Dimension size) {
		setPreferredSize(size);
	}

	public void setMinimumSize(Dimension size) {
		data.minimumWidth = size.width;
		data.minimumHeight = size.height;
	}

	// taille réelle du widget
	public Dimension getSize() {
		Point size = widget.getSize();
		return new Dimension(size.x, size.y);
	}

	// un appui de souris sur la barre parvient à adapter avec son abscisse
	public void addMouseListener(MouseAdapter adapter) {
		widget.addListener(SWT.MouseDown, event -> adapter.mousePressed(new MouseEvent(event.x)));
	}
}
