/*
 * Experimentation screen that shows one picture per trial. displayMedia loads the picture, scales
 * it down to the media area, enables panel_widget and resets the trial time. It then records the
 * media's code, type and feature modalities in the current experimentation line. The shown image
 * stays in a field so the next media or dispose() frees it.
 */
package experimentation;

import datas.Feature;
import datas.Media;
import datas.MediaPicture;
import datas.Modality;

import java.util.Iterator;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

public class ImageExperimentationDisplay  extends ExperimentationScreen  {

	private Label image_label;
	private MediaPicture temporary_media;
	private Image image;
	private float new_width, new_height;
	/**
	 * Media type written to the results for every picture.
	 */
	String media_string = "image";

	public ImageExperimentationDisplay(final Controller c, final ExperimentationDisplayer e) {

		super(c, e);

		image_label = new Label(media_composite, SWT.NONE);
		image_label.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, false));

	}


	@Override
	public void displayMedia(final Media media_param) {

		// Any media other than MediaPicture fails here with a ClassCastException.
		temporary_media = (MediaPicture) media_param;

		// l'image montrée pour le média précédent, libérée une fois remplacée
		Image previous_image = image;
		image = new Image(display, controller.getMediaPath(temporary_media));
		// Scales to the composite's current size, so the composite must already be laid out, or it
		// measures as 0x0.
		// Le champ garde l'image montrée, que dispose() libère (resize libère l'original réduit).
		image = resize(image, media_composite.getSize().x, media_composite.getSize().y);
		image_label.setImage(image);		
		if (previous_image != null) previous_image.dispose();

		image_label.setSize((int)new_width, (int)new_height);

		media_composite.layout(true, true);

		panel_widget.enabledPanel(true);

		// Restarts the trial clock as the new picture appears.
		time = 0;

		addMediaInfoToResults();

	}

	@Override
	public void addMediaInfoToResults() {
		experimentation_displayer.currentExperimentationLine().setMediaCode(temporary_media.getCode());
		experimentation_displayer.currentExperimentationLine().setMediaType(media_string);

		for (Iterator<Feature> iterator = controller.MediaCharacterization().iterator(); iterator.hasNext();) {

			Feature feature = iterator.next();
			Modality modality = temporary_media.getFeaturesHashmap().get(feature);
			if (modality == null){
				experimentation_displayer.currentExperimentationLine().getMediaFeatures().put(feature.getCode(), "");
			}
			else{
				experimentation_displayer.currentExperimentationLine().getMediaFeatures().put(feature.getCode(), modality.getCode());
			}
			
		}
		
		experimentation_displayer.currentExperimentationLine().printResults();
		
	}

	/**
	 * Example: 1600x1200 into an 800x500 area gives ratios 2 and 2.4, coefficient 2.4, size
	 * 666.67x500; the float sizes are truncated only when allocating and drawing.
	 */
	private Image resize(Image image, int width, int height) {

		if (image.getImageData().width <= width && image.getImageData().height <= height){
			return image;
		}
		else{

			float max_coef = Math.max((float)image.getImageData().width/(float)width, (float)image.getImageData().height/(float)height) ;

			new_width = image.getImageData().width/max_coef;
			new_height = image.getImageData().height/max_coef;

			Image scaled = new Image(controller.getDisplay(),(int)new_width,(int)new_height);
			GC gc = new GC(scaled);
			gc.setAntialias(SWT.ON);
			gc.setInterpolation(SWT.HIGH);
			gc.drawImage(image, 0,0,image.getBounds().width,image.getBounds().height,0,0,(int)new_width,(int)new_height); 
			gc.dispose();
			image.dispose();
			return scaled;
		}
	}


	/**
	 * The isDisposed check keeps a second call from disposing the image again.
	 */
	public void dispose(){
		if (image != null && !image.isDisposed()){
			image.dispose();
		}
	}

}
