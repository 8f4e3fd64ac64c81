/*
 * Base record for a media file: relative path, display name, code, serial number, and the modality
 * chosen for each Feature. The subclasses add playback settings. The code starts equal to the
 * name.
 */
package datas;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;

import swingwtx.swing.JPanel;

public class Media implements Cloneable{

	String path;
	String name;
	String code;
	int serial_number;
	HashMap<Feature, Modality> features;

	public Media(String path, String name, int nb) {

		this.path = path;
		this.name = name;
		this.code = name;
		serial_number = nb;
		features = new HashMap<Feature, Modality>();
	}

	public int getSerialNumber() {
		return serial_number;
	}

	/**
	 * The base type has no panel and returns null.
	 */
	public JPanel getPanel() {
		return null;
	}

	public String getRelativePath() {
		return path;
	}
	
	public String getName() {
		return name;
	}
	
	public String getCode() {
		return code;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setName(String name) {

		this.name = name;
	}
	
	public void setCode(String code) {

		this.code = code;
	}
	
	@Override
	public String toString() {
		return name;
	}

	public HashMap<Feature, Modality> getFeaturesHashmap() {
		return features;
	}

	/**
	 * Stores a copy of the given map, so later changes to the caller's map do not reach this
	 * media; getFeaturesHashmap() returns the live copy.
	 */
	public void setFeaturesHashmap(HashMap<Feature, Modality> features_hash_map) {
		this.features = new HashMap<>(features_hash_map);
	}
	
	/**
	 * Object.clone() is shallow: the copy shares the same features map and strings with this
	 * media. Because the class implements Cloneable, the catch branch is not reached and the
	 * result is not null.
	 */
	public Object clone(){
		Object copy = null;
		try{
			copy = super.clone();
         }
		catch(CloneNotSupportedException exc){
			exc.printStackTrace(System.err);
         }
		return copy;
	  }
	
	  /**
	   * Reads the string's bytes in the platform charset, re-encodes the characters as UTF-8, then
	   * builds a String from the raw backing array in the platform charset again. The array can be
	   * longer than the encoded bytes; trim() drops the trailing zero bytes along with any leading
	   * or trailing whitespace.
	   */
	  protected String convertToUtf8(String string) {
	        final Charset oldCharset = Charset.forName(Charset.defaultCharset().name()),
	                      newCharset = Charset.forName("UTF-8");
	        final ByteBuffer oldByteBuffer = ByteBuffer.wrap(string.getBytes());
	        final CharBuffer oldCharBuffer = oldCharset.decode(oldByteBuffer);
	        final ByteBuffer newByteBuffer = newCharset.encode(oldCharBuffer);
	        return (new String(newByteBuffer.array())).trim();
	    }
}
