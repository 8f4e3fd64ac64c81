/*
 * Drives the project configuration screens of a new video judgement project by firing selection
 * events on their widgets and filling their popups, then checks what the controller's model holds.
 * Each test builds a fresh project in a temporary folder and closes the main window afterwards.
 * Widgets are located by walking the composite tree depth-first: find returns matching buttons, or
 * the composite that holds a matching label, by rank, while lists and combo gather or return
 * widgets of one type. Before menu buttons and dialogs are used, the display queue is drained so
 * they react as they do under a real user.
 */
package configuration;

import static main.MainWindow.texts;
import static main.MainWindow.visibleShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import datas.ExpTransition;
import datas.Feature;
import datas.Langage;
import datas.Media;
import datas.MediaVideo;
import datas.PanelAnnotation;
import datas.PanelCheckbox;
import datas.SimpleButton;
import experimentation.ExperimentationRunTest;
import main.Controller;
import main.MainWindow;

/**
 * Gestion > Configurer le projet : variables du sujet, panneaux d'interactions et consignes
 * générales, par les boutons et les fenêtres de chaque écran.
 */
public class ConfigurationScreensTest {

	/**
	 * Gives each test its own root, so the project directory and saved files of one test never
	 * reach the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set before each test and used by every helper, so helpers only work after the setup has run.
	 */
	Controller controller;

	@Before
	public void openProjectConfiguration() {
		controller = MainWindow.open();
		// The name and root chosen here fix where the project file lands, which the diffusion test
		// reopens by that relative path.
		controller.createProject(Controller.JUGEMENT, Controller.VIDEO, "demo", folder.getRoot().getAbsolutePath(), null);
		// The configuration screens are shown before any test looks them up through the project
		// manager.
		controller.showProjectCreationManager();
	}

	@After
	public void closeMainWindow() {
		// The window is closed after every test so the next setup opens a new one.
		MainWindow.close();
	}

	@Test
	public void aFeatureAndItsModalityAreAddedThroughTheirPopups() {
		Composite screen = controller.getProjectManager().getSubjectCharacterization().getComposite();
		// Ranks follow depth-first order, so rank 0 is the first + met in the screen (the feature
		// list's) and rank 1 the next (the modality's).
		click((Button) find(screen, "+", 0));
		fill("Nouvelle caractéristique", "Age");
		click((Button) find(screen, "+", 1));
		fill("Nouvelle modalité", "Adulte");

		ArrayList<Feature> features = controller.SubjectCharacterizationFeatures();
		assertEquals(1, features.size());
		assertEquals("Age", features.get(0).getCode());
		assertEquals("Adulte", features.get(0).getModalitiesList().get(0).getCode());
		// List order is depth-first as well: index 0 is the feature list and index 1 the modality
		// list, each showing the code just added.
		assertEquals(Arrays.asList("Age", "Adulte"), Arrays.asList(lists(screen).get(0).getItem(0), lists(screen).get(1).getItem(0)));
		// A null result here means the modality popup is expected to close after Ajouter.
		assertNull(visibleShell("Nouvelle modalité"));
	}

	@Test
	public void anAddedMediaWhoseCodeIsTakenIsTheOneGivenANewCode() throws Exception {
		MediaSelection selection = controller.getProjectManager().getMediaSelection();
		// un média déjà listé, dont le code est le nom du fichier ajouté ensuite
		MediaVideo listed = new MediaVideo("0" + File.separator + "a.wav", "a.wav", 0);
		// The listed media keeps a code equal to the name of the file added next, so adding it
		// makes a code clash.
		listed.setCode("b.wav");
		selection.getMediasModel().addElement(listed);
		File chosen = new File(folder.newFolder("choix"), "b.wav");
		// A real sound file is written so the added media can be loaded; only its name matters for
		// the clash.
		ExperimentationRunTest.writeSound(chosen, 2);
		addMedia(chosen);

		assertEquals(2, selection.getMediasModel().size());
		// The media that was already listed keeps its code; the clash is settled on the new one,
		// b.wav becoming b.wav* by an appended star.
		assertEquals("b.wav", listed.getCode());
		assertEquals("b.wav*", ((Media) selection.getMediasModel().get(1)).getCode());
	}

	@Test
	public void aMediaThatCannotBeLoadedIsNotAddedAndItsCopyIsRemoved() throws Exception {
		File chosen = new File(folder.newFolder("choix"), "faux.mp4");
		// The text content behind a video extension makes loading fail.
		Files.writeString(chosen.toPath(), "pas une vidéo");
		addMedia(chosen);

		assertEquals(0, controller.getProjectManager().getMediaSelection().getMediasModel().size());
		// With no extension filter and recursion on, every file under the resources folder is
		// counted, so 0 means the copy made while adding was removed as well.
		assertEquals(0, FileUtils.listFiles(controller.getRessourcesPath(), null, true).size());
	}

	@Test
	public void theFirstPanelIsTheMainOneAndAButtonGoesUnderItsPanel() {
		InteractionConfiguration interactions = controller.getProjectManager().getInteractionConfiguration();
		interactions.addPanel("Choix", InteractionConfiguration.PANEL_BUTTON);
		interactions.addPanel("Suite", InteractionConfiguration.PANEL_BUTTON);
		PanelAnnotation main = interactions.getPanelsList().get(0);
		// Only the first panel added carries the first-panel flag; later ones do not.
		assertTrue(main.getFirstPanel());
		assertFalse(interactions.getPanelsList().get(1).getFirstPanel());

		// The button is added to whichever panel is selected in the list, here the first one.
		selectFirstPanel(interactions);
		click((Button) find(interactions.getComposite(), "Ajouter un bouton", 0));
		fill("Nouveau bouton", "Joie");

		assertEquals(1, main.getElementList().size());
		SimpleButton joie = (SimpleButton) main.getElementList().get(0);
		assertEquals("Joie", joie.getCode());
		// The flattened list puts each panel before its own elements, so the button sits between
		// the first panel and the second.
		assertEquals(Arrays.asList(main, joie, interactions.getPanelsList().get(1)), interactions.getPanels());
	}

	@Test
	public void aLinkedButtonCanBeLinkedToAnotherPanel() {
		InteractionConfiguration interactions = controller.getProjectManager().getInteractionConfiguration();
		interactions.addPanel("Emotion", InteractionConfiguration.PANEL_BUTTON);
		interactions.addPanel("Intensite", InteractionConfiguration.PANEL_BUTTON);
		interactions.addPanel("Force", InteractionConfiguration.PANEL_BUTTON);
		selectFirstPanel(interactions);
		click((Button) find(interactions.getComposite(), "Ajouter un bouton", 0));
		fill("Nouveau bouton", "Joie");
		SimpleButton joie = (SimpleButton) interactions.getPanelsList().get(0).getElementList().get(0);

		// lié à Intensite, puis la fenêtre rouverte et Force choisi
		for (int panel = 0; panel < 2; panel++) {
			// Row 0 of the list is the first panel and row 1 its button, which is the element
			// being configured.
			lists(interactions.getComposite()).get(0).setSelection(1);
			click((Button) find(interactions.getComposite(), "Configurer", 0));
			// The popup title is built from the button and its panel as text, so it follows
			// whatever their string forms return.
			Shell popup = visibleShell(joie + " (" + joie.getAnnotationPanel() + ")");
			((Button) find(popup, "Lier ce bouton à un panneau", 0)).setSelection(true);
			// Each pass replaces the link, so only the choice of the last pass, index 1, must
			// remain.
			combo(popup).select(panel);
			click((Button) find(popup, "Valider", 0));
		}

		PanelAnnotation force = interactions.getPanelsList().get(2);
		assertEquals(force, joie.getLink().getAnnotationPanel());
		// The link element follows its button in the flattened list, and the second panel keeps
		// its place between the link and the third.
		assertEquals(Arrays.asList(joie.getAnnotationPanel(), joie, joie.getLink(), interactions.getPanelsList().get(1), force), interactions.getPanels());
	}

	@Test
	public void aClashingElementOrPanelCodeGetsAUniqueCodeAfterAWarning() {
		InteractionConfiguration interactions = controller.getProjectManager().getInteractionConfiguration();
		interactions.addPanel("Choix", InteractionConfiguration.PANEL_BUTTON);
		PanelAnnotation main = interactions.getPanelsList().get(0);
		selectFirstPanel(interactions);
		click((Button) find(interactions.getComposite(), "Ajouter un bouton", 0));
		fill("Nouveau bouton", "Rouge");
		// The code is changed in the model directly so the next button named R clashes with it.
		main.getElementList().get(0).setCode("R");
		click((Button) find(interactions.getComposite(), "Ajouter un bouton", 0));
		fill("Nouveau bouton", "R");

		// The clashing code gets a star appended, R becoming R*, and a warning popup titled
		// Conflit de codes is left visible.
		assertEquals("R*", main.getElementList().get(1).getCode());
		assertNotNull(visibleShell("Conflit de codes"));

		// un panneau nommé comme le code d'un autre
		main.setCode("S");
		interactions.addPanel("S", InteractionConfiguration.PANEL_BUTTON);
		assertEquals("S*", interactions.getPanelsList().get(1).getCode());
	}

	@Test
	public void theDiffusionModeIsShownAgainAfterOpening() {
		Combo diffusion = combo(controller.getProjectManager().getMediaSelection().getComposite());
		// select changes the combo without firing Selection, so the event is sent by hand for the
		// screen to record the mode.
		diffusion.select(1);
		diffusion.notifyListeners(SWT.Selection, null);
		controller.saveProject();
		// The project file sits in a folder named after the project under the temporary root.
		controller.openProject(new File(folder.getRoot(), "demo/demo.xml"));

		// Index 1 of the diffusion combo shows Aléatoire once the project is read back from its
		// file.
		assertEquals("Aléatoire", combo(controller.getProjectManager().getMediaSelection().getComposite()).getText());
	}

	@Test
	public void aPanelQuestionStaysAfterItsDialogIsValidatedAgain() {
		// A language is added before the dialog opens so the dialog has a question field for it;
		// the answer is keyed by this Langage object.
		Langage french = new Langage("Français", "FR");
		controller.getLangageList().add(french);
		InteractionConfiguration interactions = controller.getProjectManager().getInteractionConfiguration();
		interactions.addPanel("Choix", InteractionConfiguration.PANEL_BUTTON);
		selectFirstPanel(interactions);

		// la question saisie et validée, puis la fenêtre rouverte et validée sans changement
		click((Button) find(interactions.getComposite(), "Configurer", 0));
		Shell popup = visibleShell("Panneau de boutons : Choix");
		ArrayList<Text> texts = texts(popup);
		// The test takes the last Text of the popup as the question field of the only language.
		texts.get(texts.size() - 1).setText("Quelle émotion ?");
		click((Button) find(popup, "Valider", 0));
		// The same shell is clicked again, so the dialog is reused and must show the stored
		// question rather than clear it on reopening.
		click((Button) find(interactions.getComposite(), "Configurer", 0));
		click((Button) find(popup, "Valider", 0));

		assertEquals("Quelle émotion ?", interactions.getPanelsList().get(0).getQuestionHashmap().get(french));
	}

	@Test
	public void validationWordingsStayAfterTheirDialogsAreValidatedAgain() {
		Langage french = new Langage("Français", "FR");
		controller.getLangageList().add(french);
		InteractionConfiguration interactions = controller.getProjectManager().getInteractionConfiguration();
		interactions.addPanel("Choix", InteractionConfiguration.PANEL_BUTTON);
		interactions.addPanel("Cases", InteractionConfiguration.PANEL_CHECKBOX);
		selectFirstPanel(interactions);
		click((Button) find(interactions.getComposite(), "Ajouter un bouton", 0));
		fill("Nouveau bouton", "Joie");

		// le bouton Joie (ligne 1) puis le panneau Cases (ligne 2) : libellé saisi et validé, puis
		// la fenêtre rouverte et validée sans changement
		Shell[] popups = { interactions.button_configuration.shell, interactions.checkbox_configuration.shell };
		for (int row = 1; row <= 2; row++) {
			for (int open = 0; open < 2; open++) {
				lists(interactions.getComposite()).get(0).setSelection(row);
				click((Button) find(interactions.getComposite(), "Configurer", 0));
				// find returns the composite holding the wording label, whose first Text is the
				// field for the French wording.
				Composite wording = (Composite) find(popups[row - 1], "Libellé du bouton de validation en Français", 0);
				// Text is typed only on the first opening; the second opening validates the fields
				// untouched, which must keep the stored wording.
				if (open == 0) texts(wording).get(0).setText("Valider " + row);
				click((Button) find(popups[row - 1], "Valider", 0));
			}
		}

		SimpleButton joie = (SimpleButton) interactions.getPanelsList().get(0).getElementList().get(0);
		assertEquals("Valider 1", joie.getValidationWordingHashmap().get(french));
		assertEquals("Valider 2", ((PanelCheckbox) interactions.getPanelsList().get(1)).getValidationHashmap().get(french));
	}

	@Test
	public void theStartTextsAreSavedForEachLanguage() {
		Langage french = new Langage("Français", "FR");
		Langage english = new Langage("English", "EN");
		controller.getLangageList().addAll(Arrays.asList(french, english));
		click((Button) find(controller.getProjectManager().getCompositeMenu(), "Consignes générales", 0));
		Composite start = (Composite) find(controller.getProjectManager().getCompositeContent(), "Message de début d'expérimentation", 0);
		click((Button) find(start, "Configurer", 0));

		// onglet Message puis onglet Bouton, une saisie par langue dans chacun
		Shell popup = visibleShell("Message de début d'expérimentation");
		ArrayList<Text> texts = texts(popup);
		// Two tabs with one field per language give 4 fields, in order: message French, message
		// English, button French, button English.
		assertEquals(4, texts.size());
		texts.get(0).setText("Bienvenue");
		texts.get(1).setText("Welcome");
		texts.get(2).setText("Commencer");
		texts.get(3).setText("Start");
		click((Button) find(popup, "Valider", 0));

		// Valider hides the dialog rather than disposing it.
		assertFalse(popup.isVisible());
		ExpTransition fr = controller.getTransitionMap().get(french);
		ExpTransition en = controller.getTransitionMap().get(english);
		assertEquals(Arrays.asList("Bienvenue", "Commencer"), Arrays.asList(fr.getStartPhrase(), fr.getStartWording()));
		assertEquals(Arrays.asList("Welcome", "Start"), Arrays.asList(en.getStartPhrase(), en.getStartWording()));
		// The end phrase of a language that was never edited is the empty string.
		assertEquals("", fr.getEndPhrase());
	}

	@Test
	public void escapeClosesAStartTextsDialogLikeCancel() {
		controller.getLangageList().add(new Langage("Français", "FR"));
		click((Button) find(controller.getProjectManager().getCompositeMenu(), "Consignes générales", 0));
		Composite start = (Composite) find(controller.getProjectManager().getCompositeContent(), "Message de début d'expérimentation", 0);
		click((Button) find(start, "Configurer", 0));
		Shell popup = visibleShell("Message de début d'expérimentation");

		// Échap tapé dans le champ du message, la fenêtre active comme sous l'utilisateur
		popup.forceActive();
		texts(popup).get(0).setFocus();
		dispatch();
		// Display.post injects system-level input, so a key down and a key up are both posted as a
		// real key stroke would be.
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event key = new Event();
			key.type = type;
			key.keyCode = SWT.ESC;
			key.character = SWT.ESC;
			controller.getDisplay().post(key);
		}
		dispatch();

		// Escape hides the dialog without disposing it, enables the main shell again, and the same
		// shell shows on the next Configurer.
		assertFalse(popup.isDisposed());
		assertFalse(popup.isVisible());
		assertTrue(controller.getShell().getEnabled());
		click((Button) find(start, "Configurer", 0));
		assertTrue(popup.isVisible());
	}

	// les événements du serveur X traités pendant une demi-seconde
	void dispatch() {
		// Posted events arrive after a delay, so the queue is drained repeatedly for half a second
		// instead of once; readAndDispatch returns false when the queue is empty.
		for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end;) {
			while (controller.getDisplay().readAndDispatch());
		}
	}

	// l'écran ouvert par son bouton de menu, une fois la fenêtre dessinée, et son premier panneau choisi
	void selectFirstPanel(InteractionConfiguration interactions) {
		while (controller.getDisplay().readAndDispatch());
		// The menu button shows the interactions screen; the queue is drained first so the window
		// is drawn when it is used.
		click((Button) find(controller.getProjectManager().getCompositeMenu(), "Panneaux d'interactions", 0));
		List list = lists(interactions.getComposite()).get(0);
		list.setSelection(0);
		// setSelection fires no event, so Selection is sent for the screen to act on the chosen
		// panel.
		list.notifyListeners(SWT.Selection, null);
	}

	// Sélection des médias, puis + et ce fichier dans la fenêtre de choix
	void addMedia(File chosen) {
		while (controller.getDisplay().readAndDispatch());
		click((Button) find(controller.getProjectManager().getCompositeMenu(), "Sélection des médias", 0));
		// The media folder is set to the chosen file's folder and the screen's dialog is preset
		// with its name before + is pressed through MainWindow.clickAndChooseFile.
		controller.setMediasPath(chosen.getParent());
		controller.getProjectManager().getMediaSelection().dialog.setFileName(chosen.getName());
		MainWindow.clickAndChooseFile("+");
	}

	// saisit le nom dans la fenêtre d'ajout ouverte, puis Ajouter
	void fill(String title, String name) {
		Shell popup = visibleShell(title);
		// The name goes into the first Text of the popup, which every add popup used here has as
		// its name field.
		texts(popup).get(0).setText(name);
		click((Button) find(popup, "Ajouter", 0));
	}

	void click(Button button) {
		// A null event runs the listeners without a real click, so any button state such as a
		// check box's must be set beforehand.
		button.notifyListeners(SWT.Selection, null);
	}

	// le rang-ième bouton portant ce texte, ou le composite dont un libellé le porte
	static Control find(Composite composite, String text, int rank) {
		ArrayList<Control> found = new ArrayList<Control>();
		collect(composite, text, found);
		// Throws IndexOutOfBoundsException when fewer than rank + 1 controls match.
		return found.get(rank);
	}

	static void collect(Composite composite, String text, ArrayList<Control> found) {
		for (Control c : composite.getChildren()) {
			if (c instanceof Button && text.equals(((Button) c).getText())) found.add(c);
			// A matching label adds its parent composite, not the label, so a composite holding
			// several matching labels appears once per label.
			if (c instanceof Label && text.equals(((Label) c).getText())) found.add(composite);
			// Matches are gathered depth-first in getChildren order, which is what gives ranks
			// their meaning.
			if (c instanceof Composite) collect((Composite) c, text, found);
		}
	}

	// la première liste déroulante de l'écran
	static Combo combo(Composite composite) {
		for (Control c : composite.getChildren()) {
			if (c instanceof Combo) return (Combo) c;
			// The search runs twice for a child that holds a combo, and the first combo met
			// depth-first is returned; null when there is none.
			if (c instanceof Composite && combo((Composite) c) != null) return combo((Composite) c);
		}
		return null;
	}

	static ArrayList<List> lists(Composite composite) {
		ArrayList<List> lists = new ArrayList<List>();
		for (Control c : composite.getChildren()) {
			if (c instanceof List) lists.add((List) c);
			// Lists nested in child composites are added in the child's position, so indexes
			// follow depth-first order.
			if (c instanceof Composite) lists.addAll(lists((Composite) c));
		}
		return lists;
	}
}
