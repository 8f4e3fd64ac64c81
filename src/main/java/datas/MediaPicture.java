/*
 * Picture media; it adds nothing to the base Media fields.
 */
package datas;

public class MediaPicture extends Media { 

	
	public MediaPicture(String path, String name, int serial_number) {
		super(path, name, serial_number);
	}
}
