// Doublure du RangeSlider d'Opal (une réglette SWT à deux curseurs), écrite d'après les appels de ce
// programme, car aucun dépôt de paquets ne sert cette bibliothèque.
package org.mihalis.opal.rangeSlider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Réglette horizontale entre 0 et maximum, avec un curseur pour la borne basse et un pour la borne
 * haute. Un glissement déplace le curseur le plus proche de l'appui, garde basse <= haute et envoie
 * SWT.Selection aux écouteurs ; les écouteurs de souris ajoutés ensuite lisent déjà les nouvelles
 * valeurs.
 */
public class RangeSlider extends Canvas {

	static final int THUMB_WIDTH = 8;

	/**
	 * The range always starts at 0 in this stub, whereas Opal's slider has a minimum that can be
	 * set.
	 */
	int maximum = 100;
	int lower_value = 0;
	int upper_value = 100;
	// curseur tiré : 0 aucun, 1 le bas, 2 le haut
	int dragged_thumb = 0;

	// style n'est pas lu : la réglette est toujours horizontale
	public RangeSlider(Composite parent, int style) {
		super(parent, SWT.DOUBLE_BUFFERED);
		addListener(SWT.Paint, event -> paint(event.gc));
		addListener(SWT.MouseDown, event -> {
			int lower_x = position(lower_value);
			int upper_x = position(upper_value);
			// à égalité, l'appui à gauche prend le curseur bas, à droite le haut
			if (Math.abs(event.x - lower_x) < Math.abs(event.x - upper_x) || (lower_x == upper_x && event.x < lower_x))
				dragged_thumb = 1;
			else
				dragged_thumb = 2;
		});
		addListener(SWT.MouseUp, event -> dragged_thumb = 0);
		addListener(SWT.MouseMove, event -> {
			if (dragged_thumb == 0)
				return;
			int width = getClientArea().width - THUMB_WIDTH;
			int value = Math.min(maximum, Math.max(0, Math.round((float) (event.x - THUMB_WIDTH / 2) * maximum / width)));
			if (dragged_thumb == 1)
				value = Math.min(value, upper_value);
			else
				value = Math.max(value, lower_value);
			if (value == (dragged_thumb == 1 ? lower_value : upper_value))
				return;
			if (dragged_thumb == 1)
				lower_value = value;
			else
				upper_value = value;
			redraw();
			notifyListeners(SWT.Selection, new Event());
		});
	}

	// abscisse du centre du curseur placé à value
	int position(int value) {
		return THUMB_WIDTH / 2 + (int) ((long) value * (getClientArea().width - THUMB_WIDTH) / Math.max(maximum, 1));
	}

	// piste, plage choisie entre les deux curseurs, puis les curseurs
	void paint(GC gc) {
		int height = getClientArea().height;
		int lower_x = position(lower_value);
		int upper_x = position(upper_value);
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.fillRectangle(THUMB_WIDTH / 2, height / 2 - 2, getClientArea().width - THUMB_WIDTH, 4);
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
		gc.fillRectangle(lower_x, height / 2 - 2, upper_x - lower_x, 4);
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		gc.fillRectangle(lower_x - THUMB_WIDTH / 2, 0, THUMB_WIDTH, height);
		gc.fillRectangle(upper_x - THUMB_WIDTH / 2, 0, THUMB_WIDTH, height);
	}

	public void addSelectionListener(SelectionListener listener) {
		addListener(SWT.Selection, event -> listener.widgetSelected(new SelectionEvent(event)));
	}

	public int getMaximum() {
		return maximum;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
		redraw();
	}

	public int getLowerValue() {
		return lower_value;
	}

	public void setLowerValue(int value) {
		lower_value = value;
		redraw();
	}

	public int getUpperValue() {
		return upper_value;
	}

	public void setUpperValue(int value) {
		upper_value = value;
		redraw();
	}
}
