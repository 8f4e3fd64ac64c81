// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class JTextField extends JComponent {

	String text = "";

	@Override
	Control create(Composite parent) {
		Text field = new Text(parent, SWT.BORDER);
		field.setText(text);
		return field;
	}

	public String getText() {
		return widget == null ? text : ((Text) widget).getText();
	}

	public void setText(String text) {
		this.text = text;
		if (widget != null)
			((Text) widget).setText(text);
	}
}
