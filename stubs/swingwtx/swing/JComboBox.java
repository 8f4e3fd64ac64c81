// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Liste déroulante montrant ses éléments par leur toString. Une liste modifiable rend son texte,
 * une autre l'objet de l'élément choisi.
 */
public class JComboBox extends JComponent {

	ArrayList<Object> items = new ArrayList<Object>();
	boolean editable;

	@Override
	Control create(Composite parent) {
		Combo combo = new Combo(parent, editable ? SWT.DROP_DOWN : SWT.READ_ONLY);
		for (Object item : items)
			combo.add(item.toString());
		return combo;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void addItem(Object item) {
		items.add(item);
		if (widget != null) {
			((Combo) widget).add(item.toString());
			// la liste s'élargit à son plus long élément
			widget.requestLayout();
		}
	}

	public Object getSelectedItem() {
		Combo combo = (Combo) widget;
		if (editable)
			return combo.getText();
		return combo.getSelectionIndex() == -1 ? null : items.get(combo.getSelectionIndex());
	}

	// un objet absent de la liste ne change pas la sélection
	public void setSelectedItem(Object item) {
		((Combo) widget).select(items.indexOf(item));
	}

	/**
	 * Called before the combo is added to a JPanel, this throws NullPointerException here, while a
	 * Swing JComboBox can be set before it is shown.
	 */
	public void setSelectedIndex(int index) {
		((Combo) widget).select(index);
	}

	// vide la liste de ses éléments
	public void removeAll() {
		items.clear();
		((Combo) widget).removeAll();
	}
}
