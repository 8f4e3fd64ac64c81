/*
 * Runs whole experimentations on projects created in a temporary folder, walking the subject's
 * screens by pressing buttons found by their text across every open shell, or by their image with
 * click(null). createProject sets up one French language with its transitions and a button panel
 * coded Emotion that holds a single Joie button. createPictureProject and addMedia place files
 * under the controller's resource directory, one numbered subdirectory per media, and register
 * them. After a run the tests read the Experimentation kept by the controller, its ResultData
 * lines and, for real runs, the project XML. The sound tests rely on waitFor to pump SWT events
 * while the player advances.
 */
package experimentation;

import static main.MainWindow.click;
import static main.MainWindow.find;
import static main.MainWindow.visibleControls;
import static main.MainWindow.visibleShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import configuration.InteractionConfiguration;
import datas.ExpTransition;
import datas.Feature;
import datas.Langage;
import datas.MediaAudio;
import datas.MediaPicture;
import datas.Modality;
import datas.PanelButton;
import datas.PanelMarking;
import datas.SimpleButton;
import main.Controller;
import main.MainWindow;
import rensaRen.ResultData;

/**
 * Passage d'une expérimentation sur un projet de jugement d'images, lancé comme par
 * Gestion > Démarrer (ou Simuler), en cliquant les boutons des écrans comme le sujet.
 */
public class ExperimentationRunTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Controller controller;
	Langage french;

	@Before
	public void openMainWindow() {
		controller = MainWindow.open();
	}

	@After
	public void closeMainWindow() {
		MainWindow.close();
	}

	@Test
	public void aRunShowsEachPictureWithTheMainPanelAndStoresOneLinePerAnswer() throws Exception {
		createPictureProject(2);
		controller.initializeExperimentation(false);
		// Démarrer hides the main shell; Bienvenue and the Commencer wording come from the
		// transition set up by createProject.
		click("Démarrer");
		assertFalse(controller.getShell().isVisible());
		assertNotNull(find("Bienvenue"));
		click("Commencer");
		assertNotNull(find("Quelle émotion ?"));
		click("Joie");
		assertNotNull(find("Média suivant"));
		click("Suivant");
		click("Joie");
		assertNotNull(find("Merci"));
		click("Terminer");

		// After Terminer the main shell is back and the run is stored once, under the subject name
		// Sujet 1 and in the language used.
		assertTrue(controller.getShell().isVisible());
		assertNotNull(find("Démarrer une expérimentation"));
		assertEquals(1, controller.getExperimentationList().size());
		Experimentation run = controller.getExperimentationList().get(0);
		assertEquals("Sujet 1", run.getSubjectName());
		assertSame(french, run.getLangage());
		// With no setDiffusionType call the pictures come in the order they were added, and each
		// media code is the picture's file name.
		assertEquals(List.of("image0.png", "image1.png"), mediaCodes(run));
		for (ResultData line : run.getResults()) {
			assertEquals("image", line.getMediaType());
			assertEquals("Emotion", line.getPanelCode());
			assertEquals("Joie", line.getAnswer());
		}
		// The saved project file now names the subject, so the run was written to essai/essai.xml.
		assertTrue(Files.readString(new File(folder.getRoot(), "essai/essai.xml").toPath()).contains("Sujet 1"));
	}

	@Test
	public void aSimulationIsMarkedAndStoresNothing() throws Exception {
		createPictureProject(1);
		controller.initializeExperimentation(true);
		click("Démarrer");
		// The SIMULATION marker is checked on both the welcome screen and the question screen.
		assertNotNull(find("SIMULATION"));
		click("Commencer");
		assertNotNull(find("SIMULATION"));
		click("Joie");
		// With a single picture, Joie leads straight to the end screen, so there is no Suivant.
		click("Terminer");

		assertTrue(controller.getShell().isVisible());
		// Nothing is kept in memory, and the project file never names the subject.
		assertTrue(controller.getExperimentationList().isEmpty());
		assertFalse(Files.readString(new File(folder.getRoot(), "essai/essai.xml").toPath()).contains("Sujet 1"));
	}

	@Test
	public void aRandomDiffusionShowsEachPictureOnce() throws Exception {
		createPictureProject(3);
		controller.setDiffusionType(Controller.DIFFUSION_RANDOM);
		controller.initializeExperimentation(false);
		// trois images et pas une de plus avant l'écran de fin
		click("Démarrer");
		click("Commencer");
		click("Joie");
		click("Suivant");
		click("Joie");
		click("Suivant");
		click("Joie");
		click("Terminer");

		List<String> codes = mediaCodes(controller.getExperimentationList().get(0));
		assertEquals(3, codes.size());
		// The size check rules out repeats and the set comparison ignores the random order, so
		// each picture appeared exactly once.
		assertEquals(new HashSet<>(List.of("image0.png", "image1.png", "image2.png")), new HashSet<>(codes));
	}

	@Test
	public void aMarkedSequenceOfASoundTrackIsThenJudged() throws Exception {
		// A sequence-judging audio project, in which the subject first marks a passage of the
		// track and then judges it on the button panel.
		createProject(Controller.JUGEMENT_SEQUENCE, Controller.AUDIO);
		PanelMarking marking = controller.getMarkingPanel();
		// MarkingDatas is an inner class, so it is built on the marking panel instance. Its texts
		// are the instruction and the two marking button labels, stored for French.
		PanelMarking.MarkingDatas datas = marking.new MarkingDatas("Repérez les passages", "Début", "Fin");
		datas.setTransitionMessage("Piste suivante");
		datas.setTransitionButton("Continuer");
		marking.getDatasHashmap().put(french, datas);
		Feature voice = new Feature("Voix", "VOIX");
		voice.addModality(new Modality("Femme", "F"));
		// The voice feature with one modality is attached to the track so that the result line can
		// carry the code F under VOIX.
		controller.getProjectManager().getMediaCharacterization().getFeaturesModel().addElement(voice);
		// piste de 4 s
		File file = addMedia("son.wav");
		writeSound(file, 4);
		// The serial is read back from the directory that addMedia created, so the media path
		// serial/son.wav points where the file was written.
		int serial = Integer.parseInt(file.getParentFile().getName());
		MediaAudio track = new MediaAudio(serial + File.separator + "son.wav", "son.wav", serial);
		track.setCode("SON1");
		track.getFeaturesHashmap().put(voice, voice.getModalitiesList().get(0));
		controller.getProjectManager().getMediaSelection().getMediasModel().addElement(track);

		controller.initializeExperimentation(false);
		click("Démarrer");
		click("Commencer");
		assertNotNull(find("Repérez les passages"));
		// click(null) presses the first visible, enabled button that carries an image; here that
		// starts playback.
		click(null);
		// The test waits until the visible progress bar passes 100, so the start mark is placed
		// after zero.
		waitFor(() -> progress() > 100);
		click("Début");
		// une pause pendant la séquence ne l'interrompt pas
		click(null);
		click(null);
		waitFor(() -> progress() > 300);
		click("Fin");
		// After Fin the screen moves on without a click, and waitFor pumps events until Média
		// suivant appears, for at most ten seconds.
		waitFor(() -> find("Média suivant") != null);
		// la séquence repérée, jugée après sa lecture
		click("Suivant");
		// The image button is pressed once more before Joie, for the marked passage.
		click(null);
		click("Joie");
		click("Terminer");

		ResultData line = controller.getExperimentationList().get(0).getResults().get(0);
		assertEquals(1, controller.getExperimentationList().get(0).getResults().size());
		assertEquals("SON1", line.getMediaCode());
		assertEquals("audio", line.getMediaType());
		assertEquals("F", line.getMediaFeatures().get("VOIX"));
		int start = Integer.parseInt(line.getMediaStartSeq()), end = Integer.parseInt(line.getMediaEndSeq());
		// The values are parsed from strings. The assertion message shows both values if the start
		// is not after zero, is not before the end, or the end is not below 3900.
		assertTrue(line.getMediaStartSeq() + " - " + line.getMediaEndSeq(), 0 < start && start < end && end < 3900);
		assertEquals("Joie", line.getAnswer());
	}

	@Test
	public void aSubjectsOwnSoundTrackIsPlayedInItsSettingsJudgedThenCleared() throws Exception {
		// In self-annotation the subject brings his own media, which are added in the
		// initializer's Médias tab.
		createProject(Controller.AUTOANNOTATION, Controller.AUDIO);
		Feature voice = new Feature("Voix", "VOIX");
		voice.addModality(new Modality("Femme", "F"));
		controller.getProjectManager().getMediaCharacterization().getFeaturesModel().addElement(voice);
		// la fenêtre dessinée, comme avant le clic du chercheur sur Démarrer
		while (controller.getDisplay().readAndDispatch());
		controller.initializeExperimentation(false);
		// la piste du sujet, ajoutée dans l'onglet Médias comme après le choix du fichier
		Field manager = Controller.class.getDeclaredField("experimentation_manager");
		manager.setAccessible(true);
		MediaSelectionTab tab = ((ExperimentationManager) manager.get(controller)).exp_initializer.media_selection_tab;
		File file = addMedia("son.wav");
		writeSound(file, 2);
		int serial = Integer.parseInt(file.getParentFile().getName());
		tab.getMediasModel().addElement(new MediaAudio(serial + File.separator + "son.wav", "son.wav", serial));
		// Selecting the tab item makes its controls visible, which visibleControls needs in order
		// to reach the list.
		tab.tab_item.getParent().setSelection(tab.tab_item);
		for (Control c : visibleControls(tab.getShell())) {
			if (c instanceof org.eclipse.swt.widgets.List) {
				((org.eclipse.swt.widgets.List) c).select(0);
				// select sends no Selection event, so one is sent by hand and the list's listener
				// runs as after a real click, before Configurer is pressed.
				c.notifyListeners(SWT.Selection, new Event());
			}
		}
		click("Configurer");
		// le bouton de lecture de ses réglages
		Button play = null;
		for (Control c : visibleControls(visibleShell("son.wav"))) {
			// The play button is the button with empty text in the settings window titled after
			// the file; if several match, the last one found is used.
			if (c instanceof Button && ((Button) c).getText().isEmpty()) play = (Button) c;
		}
		Image play_image = play.getImage();
		play.notifyListeners(SWT.Selection, new Event());
		// The first press must swap the button's image, and the second press toggles it back
		// before Valider.
		assertNotSame(play_image, play.getImage());
		play.notifyListeners(SWT.Selection, new Event());
		// la modalité choisie dans l'onglet Caractérisation
		for (Control c : visibleControls(visibleShell("son.wav"))) {
			if (c instanceof TabFolder) ((TabFolder) c).setSelection(1);
		}
		// The controls are listed again after the tab change because visibleControls only returns
		// those now visible; the combo then takes its first modality, Femme.
		for (Control c : visibleControls(visibleShell("son.wav"))) {
			if (c instanceof Combo) ((Combo) c).select(0);
		}
		click("Valider");

		click("Démarrer");
		click("Commencer");
		click(null);
		// The test waits until Joie is present and enabled, because click asserts an enabled
		// button.
		waitFor(() -> find("Joie") != null && find("Joie").isEnabled());
		click("Joie");
		click("Terminer");

		// No code was set, so the file name is the media code, and the modality chosen in the
		// settings window reaches the result line.
		assertEquals(List.of("son.wav"), mediaCodes(controller.getExperimentationList().get(0)));
		assertEquals("F", controller.getExperimentationList().get(0).getResults().get(0).getMediaFeatures().get("VOIX"));
		// les médias du sujet ne restent pas dans le projet
		assertTrue(tab.getMedias().isEmpty());
		// The copied file under the resource directory is gone as well as the tab's list entry.
		assertFalse(file.exists());
	}

	@Test
	public void eachPictureShownIsReleasedOnceReplacedAndTheLastAtTheEnd() throws Exception {
		// images plus grandes que la zone du média : chacune est montrée réduite
		createPictureProject(2, 2000, 1500);
		controller.initializeExperimentation(false);
		click("Démarrer");
		click("Commencer");
		Image first = shownPicture();
		// A width below 2000 shows that the Image handed to the label is a scaled copy, not the
		// file at full size.
		assertTrue(first.getBounds().width < 2000);
		click("Joie");
		click("Suivant");
		assertNotSame(first, shownPicture());
		// The replaced image is disposed as soon as the next one is shown, and the last one is
		// disposed after Terminer.
		assertTrue(first.isDisposed());
		Image last = shownPicture();
		click("Joie");
		click("Terminer");
		assertTrue(last.isDisposed());
	}

	@Test
	public void aSubjectsPictureWhoseCodeIsTakenIsTheOneGivenANewCode() throws Exception {
		createProject(Controller.AUTOANNOTATION, Controller.IMAGE);
		while (controller.getDisplay().readAndDispatch());
		controller.initializeExperimentation(false);
		Field manager = Controller.class.getDeclaredField("experimentation_manager");
		manager.setAccessible(true);
		MediaSelectionTab tab = ((ExperimentationManager) manager.get(controller)).exp_initializer.media_selection_tab;
		tab.tab_item.getParent().setSelection(tab.tab_item);
		// une image déjà listée, dont le code est le nom du fichier ajouté ensuite
		File listed_file = addMedia("a.png");
		int serial = Integer.parseInt(listed_file.getParentFile().getName());
		MediaPicture listed = new MediaPicture(serial + File.separator + "a.png", "a.png", serial);
		// The listed picture's code is set to b.png so that adding a file named b.png clashes with
		// it.
		listed.setCode("b.png");
		tab.getMediasModel().addElement(listed);
		// b.png choisi par le bouton + dans la fenêtre de choix de fichier (son dossier, son nom, Entrée)
		File chosen = new File(folder.newFolder("choix"), "b.png");
		writePicture(chosen, 40, 30);
		// The media path and the dialog's file name place the file dialog on the chosen folder and
		// name, so clickAndChooseFile only has to send Enter.
		controller.setMediasPath(chosen.getParent());
		tab.dialog.setFileName(chosen.getName());
		MainWindow.clickAndChooseFile("+");

		assertEquals(2, tab.getMedias().size());
		assertEquals("b.png", listed.getCode());
		// The clash is resolved on the new picture: the listed one keeps b.png, and the added one
		// gets b.png with an asterisk appended.
		assertEquals("b.png*", tab.getMedias().get(1).getCode());
	}

	// projet complet : une langue et ses consignes, un panneau principal à un bouton, des images
	void createPictureProject(int pictures) {
		// By default the pictures are 40×30, small enough to fit the media area.
		createPictureProject(pictures, 40, 30);
	}

	void createPictureProject(int pictures, int width, int height) {
		createProject(Controller.JUGEMENT, Controller.IMAGE);
		for (int i = 0; i < pictures; i++) {
			File file = addMedia("image" + i + ".png");
			writePicture(file, width, height);
			int serial = Integer.parseInt(file.getParentFile().getName());
			// Each picture is added to the project's media model with the relative path
			// serial/name, which matches the directory addMedia made.
			controller.getProjectManager().getMediaSelection().getMediasModel().addElement(
					new MediaPicture(serial + File.separator + file.getName(), file.getName(), serial));
		}
	}

	// fichier d'un média dans ressource/N/, comme MediaSelection.addMedia le copie
	File addMedia(String name) {
		// The serial names a new directory under the resources path and is recorded with
		// addMediaSerialNumber. Only the directory is created here; the caller writes the file.
		int serial = controller.generateMediaSerialNumber();
		File directory = new File(controller.getRessourcesPath(), String.valueOf(serial));
		directory.mkdirs();
		controller.addMediaSerialNumber(serial);
		return new File(directory, name);
	}

	void writePicture(File file, int width, int height) {
		ImageLoader loader = new ImageLoader();
		// A 24-bit direct palette with one mask each for red, green and blue; a fresh ImageData
		// holds only black pixels.
		loader.data = new ImageData[] { new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(file.getPath(), SWT.IMAGE_PNG);
	}

	// piste WAV de quelques secondes
	public static void writeSound(File file, int seconds) throws Exception {
		// At 8000 mono 16-bit samples per second, 4 s gives 64000 bytes. The format is
		// little-endian, so only each sample's high byte (odd index) is set, to 40·sin(i/4), a
		// tone of about 318 Hz. The frame count passed is length/2, which is 32000 frames for 4 s.
		byte[] samples = new byte[seconds * 8000 * 2];
		for (int i = 0; i < samples.length / 2; i++) samples[2 * i + 1] = (byte) (40 * Math.sin(i / 4.0));
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length / 2), AudioFileFormat.Type.WAVE, file);
	}

	void createProject(int type, int media_type) {
		// The project is named essai, so its file is essai/essai.xml in the temporary folder,
		// which two tests read back.
		controller.createProject(type, media_type, "essai", folder.getRoot().getAbsolutePath(), null);
		french = new Langage("Français", "FR");
		controller.getLangageList().add(french);
		ExpTransition transition = new ExpTransition(french);
		transition.setStartPhrase("Bienvenue");
		transition.setStartWording("Commencer");
		transition.setNextPhrase("Média suivant");
		transition.setNextWording("Suivant");
		transition.setEndPhrase("Merci");
		transition.setEndWording("Terminer");
		controller.getTransitionMap().put(french, transition);
		InteractionConfiguration interactions = controller.getProjectManager().getInteractionConfiguration();
		// The panel code Emotion is what result lines report, and as the only panel it is the one
		// the run shows.
		interactions.addPanel("Emotion", InteractionConfiguration.PANEL_BUTTON);
		PanelButton panel = (PanelButton) interactions.getPanelsList().get(0);
		panel.getQuestionHashmap().put(french, "Quelle émotion ?");
		SimpleButton joy = new SimpleButton("Joie", panel);
		joy.getWordingHashmap().put(french, "Joie");
		panel.addElement(joy);
	}

	List<String> mediaCodes(Experimentation run) {
		List<String> codes = new ArrayList<>();
		// One code per result line, in the order of the lines.
		for (ResultData line : run.getResults()) codes.add(line.getMediaCode());
		return codes;
	}

	// l'image que montre l'écran du média
	Image shownPicture() {
		for (Shell s : controller.getDisplay().getShells()) {
			// Returns the image of the first visible Label that carries one, across all shells, or
			// null if none does.
			for (Control c : visibleControls(s)) if (c instanceof Label && ((Label) c).getImage() != null) return ((Label) c).getImage();
		}
		return null;
	}

	int progress() {
		for (Shell s : controller.getDisplay().getShells()) {
			// Returns the selection of the first visible progress bar, or 0 when none is shown, so
			// waitFor keeps waiting.
			for (Control c : visibleControls(s)) if (c instanceof ProgressBar && c.isVisible()) return ((ProgressBar) c).getSelection();
		}
		return 0;
	}

	// en laissant passer les événements du lecteur
	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after ten seconds. readAndDispatch handles one event at a time, and the thread
		// sleeps 10 ms only when the queue is empty.
		long limit = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("délai dépassé", System.currentTimeMillis() < limit);
			if (!controller.getDisplay().readAndDispatch()) Thread.sleep(10);
		}
	}
}
