/*
 * Works the languages screen through its widget fields directly, sending Selection events to its
 * buttons instead of clicking them. Each test starts from a new video judgement project and
 * reaches the screen held by the interaction configuration. The add helper opens the add dialog,
 * types a name and validates it, and configure opens the configuration dialog on the selected
 * language and sets its name and code.
 */
package configuration;

import static main.MainWindow.visibleShell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import datas.Langage;
import main.Controller;
import main.MainWindow;

/**
 * Gestion > Configurer le projet > Langues : ajouter, configurer et supprimer une langue, avec
 * les règles de noms et de codes.
 */
public class LangageConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Controller controller;
	LangageConfiguration screen;

	@Before
	public void openLanguagesScreen() {
		controller = MainWindow.open();
		controller.createProject(Controller.JUGEMENT, Controller.VIDEO, "demo", folder.getRoot().getAbsolutePath(), null);
		controller.showProjectCreationManager();
		// The screen is reached through the interaction configuration's field.
		screen = controller.getProjectManager().getInteractionConfiguration().langage_configuration;
	}

	@After
	public void closeMainWindow() {
		MainWindow.close();
	}

	@Test
	public void aLanguageIsAddedConfiguredAndRemoved() {
		add("Français");
		// A valid add hides the add dialog.
		assertFalse(screen.add_shell.isVisible());
		assertEquals(1, controller.getLangageList().size());
		Langage french = controller.getLangageList().get(0);
		// A new language takes its name as its code until it is configured.
		assertEquals("Français", french.getCode());
		assertArrayEquals(new String[] { "Français" }, list().getItems());
		// The added language becomes selected, which enables the modify button.
		assertSame(french, screen.langages_jlist.getSelectedValue());
		assertTrue(screen.button_modify_langage.getEnabled());

		configure("Français", "FR");
		assertFalse(screen.configure_shell.isVisible());
		assertEquals("Français", french.getName());
		assertEquals("FR", french.getCode());

		// Removal acts on the selected language, here the only one.
		screen.button_remove_langage.notifyListeners(SWT.Selection, null);
		assertTrue(controller.getLangageList().isEmpty());
		assertEquals(0, list().getItemCount());
	}

	@Test
	public void aDuplicateNameIsRefusedAndANameTakenAsCodeGetsAUniqueCode() {
		add("Français");
		configure("Français", "FR");

		add("Français");
		// A duplicate name keeps the add dialog open with an error and adds nothing; Annuler then
		// closes it so the next add starts clean.
		assertTrue(screen.add_shell.isVisible());
		assertEquals("Cette langue existe déjà.", screen.add_error_label.getText());
		assertEquals(1, controller.getLangageList().size());
		screen.add_button_cancel.notifyListeners(SWT.Selection, null);

		add("FR");
		assertEquals(2, controller.getLangageList().size());
		Langage second = controller.getLangageList().get(1);
		assertEquals("FR", second.getName());
		// FR is a new name but equals the first language's code, so the code gets a star, FR*,
		// with a warning popup.
		assertEquals("FR*", second.getCode());
		assertNotNull(visibleShell("Conflit de codes"));
	}

	// le bouton +, le nom saisi dans la fenêtre d'ajout, puis Ajouter
	void add(String name) {
		screen.button_add_langage.notifyListeners(SWT.Selection, null);
		screen.add_text.setText(name);
		screen.add_button_validate.notifyListeners(SWT.Selection, null);
	}

	// Configurer sur la langue sélectionnée, les champs remplis, puis Valider
	void configure(String name, String code) {
		// la fenêtre principale active, comme sous le clic de l'utilisateur
		controller.getShell().forceActive();
		while (controller.getDisplay().readAndDispatch());
		screen.button_modify_langage.notifyListeners(SWT.Selection, null);
		// The dialog must be shown before its fields are filled and validated.
		assertTrue(screen.configure_shell.isVisible());
		screen.modify_name_text.setText(name);
		screen.modify_code_text.setText(code);
		screen.configure_button_validate.notifyListeners(SWT.Selection, null);
	}

	List list() {
		// The list widget is taken as the first child of the composite that holds it.
		return (List) screen.composite_jlist.getChildren()[0];
	}
}
