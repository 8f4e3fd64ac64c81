package main;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Fenêtre principale des tests, montée comme dans MainScreen, et les recherches de widgets
 * qu'ils partagent.
 */
public class MainWindow {

	// la fenêtre ouverte, son contenu en grille pour que les listes prennent leur taille
	public static Controller open() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new GridLayout(1, false));
		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Controller controller = new Controller(shell, display, composite);
		// Without the menu bar, menu() would find no items.
		controller.setMenuBar(new MenuBar(shell, controller));
		shell.setSize(1024, 768);
		shell.open();
		return controller;
	}

	public static void close() {
		// Every shell is disposed, dialogs included, so no window is left over for the next test;
		// the display stays.
		for (Shell s : Display.getDefault().getShells()) s.dispose();
	}

	public static Shell visibleShell(String title) {
		for (Shell s : Display.getDefault().getShells()) {
			// A hidden shell counts as absent, so a dialog that was only hidden is not found.
			if (s.isVisible() && title.equals(s.getText())) return s;
		}
		return null;
	}

	// le bouton visible et actif qui porte ce texte (sans texte : le bouton à image), cliqué
	public static void click(String text) {
		Control control = find(text);
		// Fails with the text when no button is found or the button is disabled.
		assertTrue("bouton " + text, control instanceof Button && control.isEnabled());
		control.notifyListeners(SWT.Selection, new Event());
	}

	// une touche frappée au clavier, dans la fenêtre active, puis les événements traités
	public static void press(int key) {
		Display display = Display.getDefault();
		while (display.readAndDispatch());
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event event = new Event();
			event.type = type;
			event.keyCode = key;
			display.post(event);
		}
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) display.readAndDispatch();
	}

	// le bouton cliqué ouvre la fenêtre de choix de fichier, déjà placée sur son dossier et son nom :
	// Entrée, répétée tant qu'elle n'est pas refermée (elle met un instant à s'ouvrir)
	public static void clickAndChooseFile(String text) {
		Display display = Display.getDefault();
		boolean[] closed = { false };
		// The timer is set before the click, because the click blocks in the modal file dialog and
		// the timer runs inside its loop.
		display.timerExec(500, new Runnable() {
			public void run() {
				if (closed[0]) return;
				Event key = new Event();
				key.type = SWT.KeyDown;
				key.keyCode = SWT.CR;
				key.character = SWT.CR;
				display.post(key);
				key.type = SWT.KeyUp;
				display.post(key);
				// Re-armed every 500 ms until the dialog has closed.
				display.timerExec(500, this);
			}
		});
		click(text);
		// Set once click returns, which stops the next timer run.
		closed[0] = true;
	}

	// le bouton ou le libellé visible qui porte ce texte, dans toutes les fenêtres
	public static Control find(String text) {
		for (Shell s : Display.getDefault().getShells()) {
			for (Control c : visibleControls(s)) {
				// A null text matches the enabled image button; the first match wins, in getShells
				// order.
				if (c instanceof Button && (text == null ? ((Button) c).getImage() != null && c.isEnabled() : text.equals(((Button) c).getText()))) return c;
				if (c instanceof Label && text != null && text.equals(((Label) c).getText())) return c;
			}
		}
		return null;
	}

	public static ArrayList<Control> visibleControls(Composite composite) {
		ArrayList<Control> controls = new ArrayList<Control>();
		for (Control c : composite.getChildren()) {
			// An invisible control is skipped along with everything inside it.
			if (!c.isVisible()) continue;
			controls.add(c);
			if (c instanceof Composite) controls.addAll(visibleControls((Composite) c));
		}
		return controls;
	}

	public static Button findButton(Composite composite, String text) {
		for (Control c : composite.getChildren()) {
			// Unlike find, this ignores visibility; depth first, the first match wins.
			if (c instanceof Button && text.equals(((Button) c).getText())) return (Button) c;
			if (c instanceof Composite) {
				Button found = findButton((Composite) c, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	// les textes des libellés
	public static ArrayList<String> labels(Composite composite) {
		ArrayList<String> labels = new ArrayList<String>();
		for (Control c : composite.getChildren()) {
			if (c instanceof Label) labels.add(((Label) c).getText());
			if (c instanceof Composite) labels.addAll(labels((Composite) c));
		}
		return labels;
	}

	// les champs de saisie
	public static ArrayList<Text> texts(Composite composite) {
		ArrayList<Text> texts = new ArrayList<Text>();
		for (Control c : composite.getChildren()) {
			if (c instanceof Text) texts.add((Text) c);
			if (c instanceof Composite) texts.addAll(texts((Composite) c));
		}
		return texts;
	}
}
