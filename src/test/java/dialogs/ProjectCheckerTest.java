/*
 * Checks the configuration checker and the start of an experimentation on an image-judging project
 * that is created in a temporary folder before each test. initializeExperimentation(false) shows
 * either the checker window or the initializer window, and the tests tell which by looking for a
 * visible shell with each title. completeProject fills in what the checker asks for. The last test
 * then breaks the project in two ways to separate a warning, which still offers Démarrer, from a
 * critical error, which hides it.
 */
package dialogs;

import static main.MainWindow.findButton;
import static main.MainWindow.labels;
import static main.MainWindow.visibleShell;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import configuration.InteractionConfiguration;
import datas.ExpTransition;
import datas.Langage;
import datas.Media;
import datas.MediaPicture;
import datas.PanelAnnotation;
import datas.SimpleButton;
import main.Controller;
import main.MainWindow;

/**
 * Gestion > Vérifier et le démarrage d'une expérimentation sur un projet de jugement d'images :
 * les erreurs critiques empêchent le démarrage, un projet complet démarre.
 */
public class ProjectCheckerTest {

	static final String CHECKER = "Vérification de la configuration";
	static final String INITIALIZER = "Initialisation de l'expérimentation";

	/**
	 * TemporaryFolder gives each test a new empty directory and removes it afterward, so one
	 * test's project never meets another's.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Controller controller;
	InteractionConfiguration interactions;

	@Before
	public void openPictureProject() {
		controller = MainWindow.open();
		controller.createProject(Controller.JUGEMENT, Controller.IMAGE, "images", folder.getRoot().getAbsolutePath(), null);
		// Kept so that tests can add and remove panels on the same configuration object the
		// controller checks.
		interactions = controller.getProjectManager().getInteractionConfiguration();
	}

	@After
	public void closeMainWindow() {
		MainWindow.close();
	}

	@Test
	public void anEmptyProjectHasCriticalErrorsAndCannotStart() {
		controller.initializeExperimentation(false);
		// The initializer never appeared, and the checker lists all three missing pieces under the
		// heading that forbids starting.
		assertNull(visibleShell(INITIALIZER));
		Shell shown = visibleShell(CHECKER);
		assertTrue(labels(shown).containsAll(Arrays.asList(
				"Le projet est incomplet et il n'est pas possible de démarrer une expérimentation.",
				"Aucune langue n'a été définie.",
				"Aucun média n'a été ajouté.",
				"Aucun panneau d'interaction n'a été crée.")));
		// The button still exists, since findButton finds it, but it is hidden.
		assertFalse(findButton(shown, "Démarrer").isVisible());
	}

	@Test
	public void aCompleteProjectStartsAtOnce() {
		completeProject();
		controller.openProjectChecker();
		assertTrue(labels(visibleShell(CHECKER)).contains("Le projet ne contient pas d'erreur. Une expérimentation peut démarrer."));
		// Ok is pressed to dismiss the checker opened by openProjectChecker, because the assertion
		// below expects no checker to be shown once the experimentation starts.
		findButton(visibleShell(CHECKER), "Ok").notifyListeners(SWT.Selection, null);

		controller.initializeExperimentation(false);
		assertNull(visibleShell(CHECKER));
		assertNotNull(visibleShell(INITIALIZER));
	}

	@Test
	public void aMissingWordingMayBeForcedButAMissingMainPanelMayNot() {
		Langage french = completeProject();
		// un champ laissé vide rend une nouvelle chaîne vide, pas la constante ""
		controller.getTransitionMap().get(french).setEndWording(new String());
		controller.initializeExperimentation(false);
		Shell shown = visibleShell(CHECKER);
		assertTrue(labels(shown).containsAll(Arrays.asList(
				"Le projet est incomplet. Il est déconseillé de démarrer une expérimentation.",
				"Le libellé du bouton de fin d'expérimentation n'a pas été configuré en Français.")));
		// A missing end-button wording is only a warning, so the checker opens but Démarrer stays
		// visible.
		assertTrue(findButton(shown, "Démarrer").isVisible());
		// The checker is dismissed here, and the second check's labels are later read from the
		// same shown shell object.
		findButton(shown, "Annuler").notifyListeners(SWT.Selection, null);

		// le panneau principal supprimé, celui qui reste n'est pas principal
		controller.getTransitionMap().get(french).setEndWording("Terminer");
		// A second panel with a French question is added before the first is removed, so the
		// project still has a panel and the error checked is that the remaining panel is not the
		// main one.
		interactions.addPanel("Autre", InteractionConfiguration.PANEL_BUTTON);
		interactions.getPanelsList().get(1).getQuestionHashmap().put(french, "Pourquoi ?");
		interactions.removePanel(interactions.getPanelsList().get(0));
		controller.initializeExperimentation(false);
		assertTrue(labels(shown).containsAll(Arrays.asList(
				"Le projet est incomplet et il n'est pas possible de démarrer une expérimentation.",
				"Aucun panneau n'a été défini comme principal.")));
		// Démarrer is hidden and no initializer appears, so a critical error blocks the start even
		// after an earlier warning-only check.
		assertFalse(findButton(shown, "Démarrer").isVisible());
		assertNull(visibleShell(INITIALIZER));
	}

	// une langue, une image, un panneau principal avec un bouton et toutes les consignes en français
	Langage completeProject() {
		// Provides what the first test found missing: a language with all its transitions, one
		// media, and one panel with a question and a button. The French Langage is returned so
		// that callers can change its transition afterward.
		Langage french = new Langage("Français", "FR");
		controller.getLangageList().add(french);
		ExpTransition transition = new ExpTransition(french);
		transition.setStartPhrase("Bienvenue");
		transition.setStartWording("Commencer");
		transition.setNextPhrase("Image suivante");
		transition.setNextWording("Suivant");
		transition.setEndPhrase("Merci");
		transition.setEndWording("Terminer");
		controller.getTransitionMap().put(french, transition);
		// setMedias replaces the selection with a one-element list holding a picture for which no
		// file is written here.
		controller.getProjectManager().getMediaSelection().setMedias(new ArrayList<Media>(Arrays.asList(new MediaPicture("chat.png", "chat", 0))));
		interactions.addPanel("Choix", InteractionConfiguration.PANEL_BUTTON);
		// Index 0 is the panel just added, because the new project starts with none.
		PanelAnnotation panel = interactions.getPanelsList().get(0);
		panel.getQuestionHashmap().put(french, "Quelle émotion ?");
		SimpleButton joie = new SimpleButton("Joie", panel);
		joie.getWordingHashmap().put(french, "Joie");
		panel.addElement(joie);
		return french;
	}
}
