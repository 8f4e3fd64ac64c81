package tools;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import datas.SimpleElement;

/**
 * Arbre dont l'utilisateur réordonne les éléments par glisser-déposer. L'ordre se relit sur les
 * textes des items (getTree).
 */
public class DragTree {

	Display display;
	Tree tree;
	TreeItem dragged_item;

	public DragTree(Display display, Composite parent, int style) {
		this.display = display;
		tree = new Tree(parent, style | SWT.BORDER);
		// Le conteneur défilant prend sa taille une fois, l'arbre encore vide : l'arbre a donc une
		// taille fixe.
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 300;
		data.heightHint = 150;
		tree.setLayoutData(data);
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };

		DragSource source = new DragSource(tree, DND.DROP_MOVE);
		source.setTransfer(types);
		source.addDragListener(new DragSourceAdapter() {
			public void dragStart(DragSourceEvent event) {
				TreeItem[] selection = tree.getSelection();
				// No selection means no drag; only the first selected item moves.
				event.doit = selection.length > 0;
				if (event.doit) dragged_item = selection[0];
			}
			public void dragSetData(DragSourceEvent event) {
				// The text is only the transfer payload: drop moves dragged_item, so a drop from
				// another tree does nothing.
				event.data = dragged_item.getText();
			}
		});

		DropTarget target = new DropTarget(tree, DND.DROP_MOVE);
		target.setTransfer(types);
		target.addDropListener(new DropTargetAdapter() {
			public void dragOver(DropTargetEvent event) {
				event.feedback = DND.FEEDBACK_SCROLL | DND.FEEDBACK_INSERT_BEFORE;
			}
			public void drop(DropTargetEvent event) {
				if (dragged_item == null) return;
				// Déposé sur un item : l'élément passe avant lui ; ailleurs : il passe en dernier.
				int index = event.item == null ? tree.getItemCount() : tree.indexOf((TreeItem) event.item);
				moveItem(dragged_item, index);
				dragged_item = null;
			}
		});
	}

	/**
	 * Déplace l'item à la position donnée (indice compté avant le déplacement).
	 */
	void moveItem(TreeItem item, int index) {
		// Example: the item at 1 dropped on the item at 4. After disposal that item sits at 3, so
		// the new item goes to 3, just before it.
		int old_index = tree.indexOf(item);
		if (index == old_index) return;
		String text = item.getText();
		// Only the text is carried over to the new item.
		item.dispose();
		if (index > old_index) index--;
		// Dropped on empty space, index equals the old count, which becomes the last position once
		// the item is disposed.
		TreeItem moved = new TreeItem(tree, SWT.NULL, Math.min(index, tree.getItemCount()));
		moved.setText(text);
		tree.setSelection(moved);
	}

	public void clear() {
		tree.removeAll();
	}

	public void addElements(ArrayList<SimpleElement> elements) {
		for (SimpleElement e : elements) {
			// The list order becomes the initial tree order.
			new TreeItem(tree, SWT.NULL).setText(e.toString());
		}
	}

	public Tree getTree() {
		return tree;
	}
}
