// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing;

import java.util.ArrayList;

/**
 * Les éléments d'une ou plusieurs JList ; chaque ajout ou retrait est signalé aux listes qui
 * montrent ce modèle.
 */
public class DefaultListModel {

	ArrayList<Object> elements = new ArrayList<Object>();
	ArrayList<JList> lists = new ArrayList<JList>();

	public void add(int index, Object element) {
		elements.add(index, element);
		for (JList list : lists)
			list.inserted(index);
	}

	public void addElement(Object element) {
		add(elements.size(), element);
	}

	public void insertElementAt(Object element, int index) {
		add(index, element);
	}

	// retire le premier élément égal à element
	public boolean removeElement(Object element) {
		int index = elements.indexOf(element);
		if (index == -1)
			return false;
		elements.remove(index);
		for (JList list : lists)
			list.removed(index);
		return true;
	}

	/**
	 * Lists are told of each removal one by one here; Swing sends a single event for the whole
	 * range.
	 */
	public void removeAllElements() {
		while (!elements.isEmpty())
			removeElement(elements.get(0));
	}

	public Object get(int index) {
		return elements.get(index);
	}

	public int size() {
		return elements.size();
	}

	public int getSize() {
		return elements.size();
	}

	public int indexOf(Object element) {
		return elements.indexOf(element);
	}
}
