// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class JLabel extends JComponent {

	String text = "";

	public JLabel() {
	}

	public JLabel(String text) {
		this.text = text;
	}

	@Override
	Control create(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return label;
	}

	public void setText(String text) {
		this.text = text;
		if (widget != null) {
			((Label) widget).setText(text);
			widget.requestLayout();
		}
	}
}
