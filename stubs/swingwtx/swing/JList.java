// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;

import swingwtx.swing.event.ListSelectionEvent;
import swingwtx.swing.event.ListSelectionListener;

/**
 * Montre les éléments de son modèle par leur toString et suit chacun de ses changements. Une
 * sélection faite par l'utilisateur est signalée aux ListSelectionListener ; tant que la liste
 * n'est pas ajoutée à un JPanel, rien n'y est sélectionné.
 */
public class JList extends JComponent {

	DefaultListModel model;
	ArrayList<ListSelectionListener> listeners = new ArrayList<ListSelectionListener>();

	public JList(DefaultListModel model) {
		setModel(model);
	}

	@Override
	Control create(Composite parent) {
		List list = new List(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		for (int i = 0; i < model.size(); i++)
			list.add(model.get(i).toString());
		list.addListener(SWT.Selection, event -> {
			for (ListSelectionListener listener : listeners)
				listener.valueChanged(new ListSelectionEvent(this));
		});
		return list;
	}

	// le modèle est montré de nouveau en entier, sans sélection
	public void setModel(DefaultListModel model) {
		if (this.model != null)
			this.model.lists.remove(this);
		this.model = model;
		model.lists.add(this);
		if (widget != null) {
			((List) widget).removeAll();
			for (int i = 0; i < model.size(); i++)
				((List) widget).add(model.get(i).toString());
		}
	}

	// appelé par le modèle après l'ajout de l'élément index
	void inserted(int index) {
		if (widget != null)
			((List) widget).add(model.get(index).toString(), index);
	}

	// appelé par le modèle après le retrait de l'élément index
	void removed(int index) {
		if (widget != null)
			((List) widget).remove(index);
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		listeners.add(listener);
	}

	public int getSelectedIndex() {
		return widget == null ? -1 : ((List) widget).getSelectionIndex();
	}

	public Object getSelectedValue() {
		// Lists are told of each removal one by one, and Swing's JList can select an item before
		// it is shown, unlike this stub.
		return getSelectedIndex() == -1 ? null : model.get(getSelectedIndex());
	}

	// -1 efface la sélection
	public void setSelectedIndex(int index) {
		if (widget != null)
			((List) widget).setSelection(index);
	}

	// sélectionne le premier élément égal à value, ou rien s'il n'y en a pas
	public void setSelectedValue(Object value, boolean should_scroll) {
		setSelectedIndex(model.indexOf(value));
	}
}
