/*
 * Builds experimentation runs in memory, adds them to a new image judgement project, shows the
 * results screen and checks the CSV files written by Exporter. Exported files are parsed into one
 * map per answer line, keyed by column title, and compared with expected maps built by row.
 * Subjects are selected by toggling the check box found next to their label. One test also removes
 * a run and reads the screen again; the other makes one subject's file unwritable through a name
 * too long for a file.
 */
package configuration;

import static java.util.Map.entry;
import static main.MainWindow.click;
import static main.MainWindow.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import datas.Langage;
import experimentation.Experimentation;
import main.Controller;
import main.MainWindow;

/**
 * Gestion > Exporter les données d'expérimentation : export CSV des passages cochés d'un projet
 * rouvert, puis suppression d'un passage.
 */
public class ResultsScreenTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The same string is given to each run and to each expected row, so the date column compares
	 * equal.
	 */
	static final String DATE = "12 mars 2014 10:00:00";

	Controller controller;
	/**
	 * Each test sets this before calling run, which uses it as the run's language.
	 */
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
	public void theCheckedRunIsExportedWithItsFeaturesInTheirColumnsThenARunIsRemoved() throws Exception {
		String path = folder.getRoot().getAbsolutePath();
		controller.createProject(Controller.JUGEMENT, Controller.IMAGE, "essai", path, null);
		french = new Langage("Français", "FR");
		controller.getLangageList().add(french);
		controller.addExperimentation(run("Alice", "image0", "Joie", "image1", "Peur"));
		controller.addExperimentation(run("Bob", "image1", "Joie"));
		// The project is reopened from its file before the results screen is shown.
		controller.openProject(new File(path, "essai/essai.xml"));

		controller.showResultScreen();
		assertNotNull(find("Bob"));
		assertNotNull(find("Français"));
		check("Alice");
		// Only the first subject is checked before the export.
		click("Exporter");

		File[] subject_files = new File(path, "essai/results/subjects").listFiles();
		// One file per checked subject is written, while the global file lists every run, the
		// unchecked one included.
		assertEquals(1, subject_files.length);
		List<Map<String, String>> rows = rows(subject_files[0]);
		assertEquals(List.of(row("Alice", "image0", "Joie"), row("Alice", "image1", "Peur")), rows);
		rows = rows(new File(path, "essai/results/global/global.csv"));
		assertEquals(List.of(row("Alice", "image0", "Joie"), row("Alice", "image1", "Peur"), row("Bob", "image1", "Joie")), rows);

		// OK dismisses the export message; check toggles, so the first subject becomes unchecked
		// and only the second is selected for removal, confirmed by Oui.
		click("OK");
		check("Alice");
		check("Bob");
		click("Supprimer");
		click("Oui");
		assertEquals(1, controller.getExperimentationList().size());
		assertEquals("Alice", controller.getExperimentationList().get(0).getSubjectName());
		assertNull(find("Bob"));
		assertNotNull(find("Alice"));
	}

	@Test
	public void aFileThatCannotBeWrittenIsReportedAndWritesNoOtherFile() throws Exception {
		String path = folder.getRoot().getAbsolutePath();
		controller.createProject(Controller.JUGEMENT, Controller.IMAGE, "essai", path, null);
		french = new Langage("Français", "FR");
		controller.getLangageList().add(french);
		controller.addExperimentation(run("Alice", "image0", "Joie"));
		// un nom trop long pour un nom de fichier
		String long_name = "Bob".repeat(100);
		controller.addExperimentation(run(long_name, "image1", "Peur"));

		controller.showResultScreen();
		check("Alice");
		check(long_name);
		click("Exporter");

		File[] subject_files = new File(path, "essai/results/subjects").listFiles();
		assertEquals(1, subject_files.length);
		assertEquals(List.of(row("Alice", "image0", "Joie")), rows(subject_files[0]));
		// 3 lines: the title line and one answer line from each run, so the global file is still
		// written when a subject file fails.
		assertEquals(3, Files.readAllLines(new File(path, "essai/results/global/global.csv").toPath()).size());
		// le message d'export nomme le fichier manquant au lieu d'annoncer un succès
		String message = String.join("", MainWindow.labels(MainWindow.visibleShell("Export")));
		assertTrue(message, message.startsWith("Les fichiers suivants n'ont pas pu être écrits") && message.contains(long_name));
	}

	// un passage et ses réponses (média, bouton), écrites comme les écrans d'image et les boutons
	Experimentation run(String subject, String... answers) {
		// Two experiment variables, two subject features (the second depends on the subject), and
		// two media feature titles that fill the media columns.
		Experimentation run = new Experimentation("essai", new ArrayList<>(), subject, DATE, french,
				new HashMap<>(Map.of("SALLE", "A", "HEURE", "MATIN")), new HashMap<>(Map.of("AGE", "AD", "SEXE", subject.equals("Bob") ? "H" : "F")),
				new ArrayList<>(List.of("COULEUR", "TAILLE")));
		// Answers come in pairs of media code and button code; an odd count makes answers[i + 1]
		// throw.
		for (int i = 0; i < answers.length; i += 2) {
			run.createNewLine();
			run.getCurrentLine().setMediaCode(answers[i]);
			run.getCurrentLine().setMediaType("image");
			run.getCurrentLine().getMediaFeatures().put("COULEUR", answers[i].equals("image0") ? "ROUGE" : "BLEU");
			run.getCurrentLine().getMediaFeatures().put("TAILLE", "");
			// The 1200 reaction time shows as 1200 in the reaction column of the expected row.
			run.addButtonResult("Emotion", answers[i + 1], 1200);
		}
		return run;
	}

	// la ligne attendue, par titre de colonne ; pas de colonnes de séquence pour des images
	Map<String, String> row(String subject, String media, String answer) {
		// The empty title matches the empty last field produced by a trailing separator;
		// Map.ofEntries rejects duplicate titles, so every title here must be distinct.
		return Map.ofEntries(entry(Experimentation.date_wording, DATE), entry(Experimentation.exp_name_wording, "essai"),
				entry(Experimentation.langage_wording, "FR"), entry("SALLE", "A"), entry("HEURE", "MATIN"),
				entry(Experimentation.subject_wording, subject), entry("AGE", "AD"), entry("SEXE", subject.equals("Bob") ? "H" : "F"),
				entry(Experimentation.media_wording, media), entry(Experimentation.media_type_wording, "image"),
				entry("COULEUR", media.equals("image0") ? "ROUGE" : "BLEU"), entry("TAILLE", ""),
				entry(Experimentation.panel_wording, "Emotion"), entry(Experimentation.panel_type_wording, "button"),
				entry(Experimentation.reaction_wording, "1200"), entry(Experimentation.answer_wording, answer),
				entry(Experimentation.value_wording, ""), entry("", ""));
	}

	// chaque ligne de réponse lue d'après la ligne de titres
	List<Map<String, String>> rows(File file) throws Exception {
		List<String> lines = Files.readAllLines(file.toPath());
		// A limit of -1 keeps trailing empty fields, so lines ending in a separator keep their
		// full column count.
		String[] titles = lines.get(0).split(";", -1);
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split(";", -1);
			// Every answer line must have exactly as many fields as the title line.
			assertEquals(line, titles.length, values.length);
			Map<String, String> row = new HashMap<>();
			for (int i = 0; i < titles.length; i++) row.put(titles[i], values[i]);
			rows.add(row);
		}
		return rows;
	}

	// la case à cocher de la ligne du sujet, basculée
	void check(String subject) {
		// The check box is reached from the subject's label: the first child of the first child of
		// the label's grandparent.
		Button box = (Button) ((Composite) ((Composite) find(subject).getParent().getParent()).getChildren()[0]).getChildren()[0];
		// setSelection fires nothing, so the box is toggled and then notified with a non-null
		// event.
		box.setSelection(!box.getSelection());
		box.notifyListeners(SWT.Selection, new Event());
	}
}
