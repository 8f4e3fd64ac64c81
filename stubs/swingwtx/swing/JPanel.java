// Doublure de SwingWT (l'API Swing dessinée avec des widgets SWT), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package swingwtx.swing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import swingwt.awt.Dimension;
import swingwt.awt.FlowLayout;
import swingwt.awt.GridBagConstraints;
import swingwt.awt.GridBagLayout;

/**
 * Les composants ajoutés deviennent des widgets de composite, dans l'ordre d'ajout : empilés en
 * BoxLayout.Y_AXIS et alors larges comme le panneau, sur une ligne en FlowLayout, dans les
 * colonnes de gridx en GridBagLayout.
 */
public class JPanel {

	public Composite composite;
	Object layout = new FlowLayout();
	Dimension size;
	GridLayout grid = new GridLayout();

	public void setLayout(Object layout) {
		this.layout = layout;
	}

	public void setSize(int width, int height) {
		size = new Dimension(width, height);
	}

	/**
	 * setSize and setPreferredSize store the same size in this stub; in Swing they are separate
	 * properties.
	 */
	public void setSize(Dimension size) {
		this.size = size;
	}

	public void setPreferredSize(Dimension size) {
		this.size = size;
	}

	public void add(JComponent component) {
		add(component, new GridBagConstraints());
	}

	// un composant ajouté une seconde fois garde son widget et prend ses nouvelles tailles
	public void add(JComponent component, GridBagConstraints constraints) {
		if (component.widget == null)
			component.widget = component.create(composite);
		if (layout instanceof BoxLayout && ((BoxLayout) layout).axis == BoxLayout.Y_AXIS) {
			grid.numColumns = 1;
			component.data.horizontalAlignment = SWT.FILL;
			component.data.grabExcessHorizontalSpace = true;
			component.data.widthHint = size.width - 2 * grid.marginWidth;
		} else if (layout instanceof GridBagLayout) {
			grid.numColumns = Math.max(grid.numColumns, constraints.gridx + 1);
			// 21 : début de ligne, 22 : fin de ligne, sinon centré
			component.data.horizontalAlignment = constraints.anchor == 21 ? SWT.BEGINNING : constraints.anchor == 22 ? SWT.END : SWT.CENTER;
			component.data.grabExcessHorizontalSpace = constraints.weightx > 0;
			component.data.grabExcessVerticalSpace = constraints.weighty > 0;
		} else
			grid.numColumns = composite.getChildren().length;
		component.widget.setLayoutData(component.data);
		composite.setLayout(grid);
		component.widget.requestLayout();
	}

	public void revalidate() {
		composite.requestLayout();
	}
}
