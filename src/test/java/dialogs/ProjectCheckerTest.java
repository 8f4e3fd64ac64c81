package dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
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
import main.MenuBar;

/**
 * Gestion > Vérifier et le démarrage d'une expérimentation sur un projet de jugement d'images :
 * les erreurs critiques empêchent le démarrage, un projet complet démarre.
 */
public class ProjectCheckerTest {

	static final String CHECKER = "Vérification de la configuration";
	static final String INITIALIZER = "Initialisation de l'expérimentation";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Display display;
	Shell shell;
	Controller controller;
	InteractionConfiguration interactions;

	@Before
	public void openPictureProject() {
		display = Display.getDefault();
		shell = new Shell(display);
		Composite composite = new Composite(shell, SWT.NONE);
		controller = new Controller(shell, display, composite);
		controller.setMenuBar(new MenuBar(shell, controller));
		controller.createProject(Controller.JUGEMENT, Controller.IMAGE, "images", folder.getRoot().getAbsolutePath(), null);
		interactions = controller.getProjectManager().getInteractionConfiguration();
	}

	@After
	public void closeMainWindow() {
		for (Shell s : display.getShells()) s.dispose();
	}

	@Test
	public void anEmptyProjectHasCriticalErrorsAndCannotStart() {
		controller.initializeExperimentation(false);
		assertNull(visibleShell(INITIALIZER));
		Shell shown = visibleShell(CHECKER);
		assertTrue(texts(shown).containsAll(Arrays.asList(
				"Le projet est incomplet et il n'est pas possible de démarrer une expérimentation.",
				"Aucune langue n'a été définie.",
				"Aucun média n'a été ajouté.",
				"Aucun panneau d'interaction n'a été crée.")));
		assertFalse(findButton(shown, "Démarrer").isVisible());
	}

	@Test
	public void aCompleteProjectStartsAtOnce() {
		completeProject();
		controller.openProjectChecker();
		assertTrue(texts(visibleShell(CHECKER)).contains("Le projet ne contient pas d'erreur. Une expérimentation peut démarrer."));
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
		assertTrue(texts(shown).containsAll(Arrays.asList(
				"Le projet est incomplet. Il est déconseillé de démarrer une expérimentation.",
				"Le libellé du bouton de fin d'expérimentation n'a pas été configuré en Français.")));
		assertTrue(findButton(shown, "Démarrer").isVisible());
		findButton(shown, "Annuler").notifyListeners(SWT.Selection, null);

		// le panneau principal supprimé, celui qui reste n'est pas principal
		controller.getTransitionMap().get(french).setEndWording("Terminer");
		interactions.addPanel("Autre", InteractionConfiguration.PANEL_BUTTON);
		interactions.getPanelsList().get(1).getQuestionHashmap().put(french, "Pourquoi ?");
		interactions.removePanel(interactions.getPanelsList().get(0));
		controller.initializeExperimentation(false);
		assertTrue(texts(shown).containsAll(Arrays.asList(
				"Le projet est incomplet et il n'est pas possible de démarrer une expérimentation.",
				"Aucun panneau n'a été défini comme principal.")));
		assertFalse(findButton(shown, "Démarrer").isVisible());
		assertNull(visibleShell(INITIALIZER));
	}

	// une langue, une image, un panneau principal avec un bouton et toutes les consignes en français
	Langage completeProject() {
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
		controller.getProjectManager().getMediaSelection().setMedias(new ArrayList<Media>(Arrays.asList(new MediaPicture("chat.png", "chat", 0))));
		interactions.addPanel("Choix", InteractionConfiguration.PANEL_BUTTON);
		PanelAnnotation panel = interactions.getPanelsList().get(0);
		panel.getQuestionHashmap().put(french, "Quelle émotion ?");
		SimpleButton joie = new SimpleButton("Joie", panel);
		joie.getWordingHashmap().put(french, "Joie");
		panel.addElement(joie);
		return french;
	}

	Shell visibleShell(String title) {
		for (Shell s : display.getShells()) {
			if (s.isVisible() && title.equals(s.getText())) return s;
		}
		return null;
	}

	static ArrayList<String> texts(Composite composite) {
		ArrayList<String> texts = new ArrayList<String>();
		for (Control c : composite.getChildren()) {
			if (c instanceof Label) texts.add(((Label) c).getText());
			if (c instanceof Composite) texts.addAll(texts((Composite) c));
		}
		return texts;
	}

	static Button findButton(Composite composite, String text) {
		for (Control c : composite.getChildren()) {
			if (c instanceof Button && text.equals(((Button) c).getText())) return (Button) c;
			if (c instanceof Composite) {
				Button found = findButton((Composite) c, text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
