/*
 * Exercises the project lifecycle through the Controller of a main window built by
 * MainWindow.open. createProject lays out the project folder and its XML file, the menu helper
 * fires menu items by their text, and openProject reads a file back. The round-trip test sets a
 * language, a transition, a subject feature and a panel, closes with saving, reopens the file and
 * checks each value, as well as that the loaded panel is the one the interaction configuration
 * holds. Other tests give openProject or the save a file they cannot use, and check the error
 * message or that no project is running.
 */
package main;

import static main.MainWindow.click;
import static main.MainWindow.find;
import static main.MainWindow.visibleShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import configuration.InteractionConfiguration;
import datas.ExpTransition;
import datas.Feature;
import datas.Langage;
import datas.Modality;
import datas.PanelButton;

/**
 * Création, sauvegarde, fermeture et ouverture d'un projet, par le contrôleur de la fenêtre
 * principale montée comme dans MainScreen.
 */
public class ProjectLifecycleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Controller controller;

	@Before
	public void openMainWindow() {
		controller = MainWindow.open();
	}

	@After
	public void closeMainWindow() {
		MainWindow.close();
	}

	@Test
	public void aCreatedProjectComesBackConfiguredAfterSavingAndOpening() {
		String path = folder.getRoot().getAbsolutePath();
		controller.createProject(Controller.JUGEMENT, 2, "demo", path, null);
		assertTrue(controller.isRunning());
		// Under path/demo, createProject lays down ressource, results/global and results/subjects,
		// plus demo.xml named after the project.
		assertTrue(new File(path, "demo/ressource").isDirectory());
		assertTrue(new File(path, "demo/results/global").isDirectory());
		assertTrue(new File(path, "demo/results/subjects").isDirectory());
		File xml = new File(path, "demo/demo.xml");
		assertTrue(xml.isFile());

		Langage french = new Langage("Français", "FR");
		controller.getLangageList().add(french);
		ExpTransition transition = new ExpTransition(french);
		transition.setEndPhrase("Merci");
		controller.getTransitionMap().put(french, transition);
		Feature age = new Feature("Age", "AGE");
		age.addModality(new Modality("Adulte", "AD"));
		controller.getProjectManager().getSubjectCharacterization().getFeaturesModel().addElement(age);
		InteractionConfiguration interactions = controller.getProjectManager().getInteractionConfiguration();
		interactions.addPanel("Choix", InteractionConfiguration.PANEL_BUTTON);
		PanelButton panel = (PanelButton) interactions.getPanelsList().get(0);
		panel.getQuestionHashmap().put(french, "Quelle émotion ?");

		// Projet > Fermer demande d'abord s'il faut sauvegarder
		menu("Fermer");
		// The confirmation shell is titled with controller.OUDJAT; answering Oui saves before
		// closing, so the reopened project carries the edits.
		assertNotNull(visibleShell(controller.OUDJAT));
		click("Oui");
		assertFalse(controller.isRunning());
		controller.openProject(xml);

		assertTrue(controller.isRunning());
		assertEquals(1, controller.getLangageList().size());
		Langage langage = controller.getLangageList().get(0);
		assertEquals("FR", langage.getCode());
		assertEquals("Merci", controller.getTransitionMap().get(langage).getEndPhrase());
		Feature feature = controller.SubjectCharacterizationFeatures().get(0);
		assertEquals("AGE", feature.getCode());
		assertEquals("AD", feature.getModalitiesList().get(0).getCode());
		PanelButton loaded = (PanelButton) controller.Panels().get(0);
		// The single panel comes back marked as the first panel, and the assertSame below requires
		// it to be the same object the interaction configuration holds, not a copy.
		assertTrue(loaded.getFirstPanel());
		assertEquals("Quelle émotion ?", loaded.getQuestionHashmap().get(langage));
		assertSame(loaded, controller.getProjectManager().getInteractionConfiguration().getPanelsList().get(0));
	}

	@Test
	public void theAboutBoxOpensFromTheHelpMenu() {
		menu("À propos");
		assertNotNull(visibleShell("À propos"));
	}

	@Test
	public void openingAFileThatIsNotAProjectShowsTheError() throws Exception {
		File file = folder.newFile("autre.xml");
		Files.writeString(file.toPath(), "<liste/>");
		// A file whose root is not a project is refused: no project runs and the corruption
		// message is shown.
		controller.openProject(file);
		assertFalse(controller.isRunning());
		assertNotNull(find("Le fichier sélectionné est corrompu ou ne correspond pas à un projet Oudjat."));
		// un fichier que XStream lit comme un autre objet
		Files.writeString(file.toPath(), "<list/>");
		controller.openProject(file);
		// The same outcome is required when the XML parses to an object of a different type.
		assertFalse(controller.isRunning());
	}

	@Test
	public void aSaveThatCannotBeWrittenIsReported() {
		String path = folder.getRoot().getAbsolutePath();
		controller.createProject(Controller.JUGEMENT, 2, "demo", path, null);
		File xml = new File(path, "demo/demo.xml");
		// le fichier du projet n'est plus un fichier que l'on peut écrire
		assertTrue(xml.delete() && xml.mkdir());
		menu("Sauvegarder");
		assertNotNull(find("Erreur lors de la sauvegarde du projet : " + xml.getAbsolutePath()));
	}

	// l'article de la barre de menus qui porte ce texte, choisi
	void menu(String text) {
		// Each item of each top-level menu is compared, and every item with matching text receives
		// a Selection event; text that matches nothing does nothing.
		for (MenuItem title : controller.getShell().getMenuBar().getItems()) {
			for (MenuItem item : title.getMenu().getItems()) {
				if (text.equals(item.getText())) item.notifyListeners(SWT.Selection, new Event());
			}
		}
	}
}
