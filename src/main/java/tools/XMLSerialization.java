package tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import com.thoughtworks.xstream.XStream;

/**
 * Enregistrement et lecture du projet au format XML (XStream). Les champs transient restent hors
 * du fichier, et un même objet référencé plusieurs fois (une langue dans la liste et comme clé
 * des tables) n'est écrit qu'une fois.
 */
public class XMLSerialization {

	private static XStream createXStream() {
		XStream xstream = new XStream();
		// Only types from these packages may be read back. A file naming any other type fails to
		// load, and XMLLoad then returns null.
		xstream.allowTypesByWildcard(new String[] { "main.**", "datas.**", "experimentation.**", "rensaRen.**" });
		return xstream;
	}

	/**
	 * Un échec d'écriture remonte à l'appelant, qui signale que le projet n'est pas enregistré.
	 */
	public static void XMLSave(Object o, File f) {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
			// The declaration is written by hand so the file names the same UTF-8 encoding the
			// writer uses.
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			createXStream().toXML(o, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Retourne l'objet lu, qui n'est pas forcément un projet, ou null si le fichier n'est pas lisible.
	 */
	public static Object XMLLoad(File f) {
		try (Reader reader = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			return createXStream().fromXML(reader);
		} catch (Exception e) {
			return null;
		}
	}
}
