/*
 * Checks that XMLSerialization can save and reload a list holding a language and a panel with one
 * button, keeping shared objects shared, and that XMLLoad returns null for a file that is not a
 * saved project.
 */
package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import datas.Langage;
import datas.PanelButton;
import datas.SimpleButton;

public class XMLSerializationTest {

	/**
	 * Each test gets a fresh folder that JUnit deletes afterwards, so written files never carry
	 * over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savedObjectsComeBackWithTheirSharedLanguage() throws Exception {
		Langage french = new Langage("Français", "FR");
		PanelButton panel = new PanelButton("Choix", true);
		panel.getQuestionHashmap().put(french, "Quelle émotion ?");
		SimpleButton button = new SimpleButton("Joie", panel);
		button.getWordingHashmap().put(french, "Joie");
		panel.addElement(button);
		ArrayList<Object> saved = new ArrayList<>();
		saved.add(french);
		saved.add(panel);
		File file = folder.newFile("projet.xml");

		XMLSerialization.XMLSave(saved, file);
		ArrayList<?> loaded = (ArrayList<?>) XMLSerialization.XMLLoad(file);

		Langage langage = (Langage) loaded.get(0);
		PanelButton loaded_panel = (PanelButton) loaded.get(1);
		assertEquals("FR", langage.getCode());
		// The lookup uses the language read back from the list as its key, so it passes only if
		// the map's loaded keys compare equal to it.
		assertEquals("Quelle émotion ?", loaded_panel.getQuestionHashmap().get(langage));
		SimpleButton loaded_button = (SimpleButton) loaded_panel.getElementList().get(0);
		// assertSame requires the button's panel reference to be the loaded panel object itself,
		// not a second copy.
		assertSame(loaded_panel, loaded_button.getAnnotationPanel());
		assertEquals("Joie", loaded_button.getWordingHashmap().get(langage));
	}

	@Test
	public void aFileThatIsNotAProjectGivesNull() throws Exception {
		File file = folder.newFile("autre.xml");
		// The test expects text that is not XML to make XMLLoad return null.
		Files.writeString(file.toPath(), "pas du XML");
		assertNull(XMLSerialization.XMLLoad(file));
	}
}
