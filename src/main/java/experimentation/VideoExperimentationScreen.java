/*
 * Plays a video item during an experimentation through vlcj. The libVLC player draws on an AWT
 * canvas embedded in an SWT composite. The constructor locates and loads libVLC and builds the
 * player, the progress bar and the play and replay buttons. initializeButtons then creates the
 * icons these controls switch between. displayMedia sets up each item: it shows the controls the
 * item's flags allow, sets muting, computes the start and end of the segment, seeks or starts
 * playback, and records the item in the current experimentation line. A position listener moves
 * the progress bar and pauses playback at the segment end.
 */
package experimentation;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import datas.Feature;
import datas.Media;
import datas.MediaVideo;
import datas.Modality;

import java.awt.Canvas;
import java.awt.Frame;
import java.io.File;
import java.net.URISyntaxException;
import java.util.Iterator;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

import tools.ImageResizer;

import uk.co.caprica.vlcj.binding.LibVlc;
import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;
import uk.co.caprica.vlcj.player.embedded.videosurface.CanvasVideoSurface;
import uk.co.caprica.vlcj.runtime.RuntimeUtil;

public class VideoExperimentationScreen extends ExperimentationScreen{


	/**
	 * Media type written to the results line for every item shown on this screen.
	 */
	public final String media_string = "video";

	private Canvas player_canvas;
	private CanvasVideoSurface video_surface;
	protected EmbeddedMediaPlayer media_player;
	private  Frame video_frame;
	protected Composite progress_composite;
	protected  ProgressBar progress_bar;
	protected GridData bar_data;
	protected Button replay_button;
	protected Composite play_buttons_composite;
	protected Button play_pause_button;
	private MediaPlayerFactory media_player_factory;
	private GridData replay_button_data;
	protected GridData play_button_data;
	protected GridData progress_data;

	private String[] media_player_options;
	protected GridData video_data;
	private GridLayout play_buttons_layout;
	protected MediaVideo temporary_media;
	protected Composite video_composite;
	/**
	 * Stays false until playback of the current item has actually started. The first play press
	 * seeks to the start and resets timing only while it is false.
	 */
	boolean start_playing=false;

	PlayListener play_listener;
	private int start;
	/**
	 * Segment bounds, computed as the item's start and end fractions times the media length. They
	 * are only written to the results.
	 */
	private int end;
	int button_height,image_height;
	Image play_image,pause_image;
	ImageData play_image_data,pause_image_data;
	Image replay_image;
	ImageData replay_image_data;




	public VideoExperimentationScreen(Controller ctrl, ExperimentationDisplayer displayer ){
		super(ctrl,displayer);
		try {
			// The class path root plus VideoLAN/VLC is added as a libVLC search path. The URI form
			// decodes escaped characters such as %20 in the path.
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(),ClassLoader.getSystemClassLoader().getResource(".").toURI().getPath()+"VideoLAN"+File.separator+"VLC"); 
		} catch (URISyntaxException uri_exception) {
			// If the URL cannot become a URI, the raw URL path is used instead.
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(),ClassLoader.getSystemClassLoader().getResource(".").getPath()+"VideoLAN"+File.separator+"VLC"); 
		} catch (NullPointerException null_exception) {
			// racine du class path introuvable (jar) : seul le dossier de travail ci-dessous reste
		} 
		// The working directory's VideoLAN/VLC folder is always added, whatever happened above.
		NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), System.getProperty("user.dir")+File.separator+"VideoLAN"+File.separator+"VLC");
		
		// Loading the library here makes a missing libVLC fail while the screen is built, not at
		// first playback.
		Native.loadLibrary(RuntimeUtil.getLibVlcLibraryName(), LibVlc.class);
		// vlcj's discovery also searches the usual libVLC install locations.
		new NativeDiscovery().discover();

		player_canvas = new Canvas();
		player_canvas.setVisible(true);

		// This VLC option stops the media title from being drawn over the video when playback
		// starts.
		media_player_options = new String[]{"--no-video-title-show"};
		media_player_factory = new MediaPlayerFactory(media_player_options);	

		// SWT_AWT.new_Frame requires a composite with the SWT.EMBEDDED style.
		video_composite = new Composite(media_composite,SWT.EMBEDDED|SWT.NO_BACKGROUND|SWT.BORDER);
		video_data = new GridData(SWT.FILL,SWT.FILL,true,true);
		video_composite.setLayoutData(video_data);
		video_frame = SWT_AWT.new_Frame(video_composite);
		video_frame.add(player_canvas);

		video_surface = media_player_factory.newVideoSurface(player_canvas);
		media_player = media_player_factory.newEmbeddedMediaPlayer();
		media_player.setVideoSurface(video_surface);
		progress_bar = new ProgressBar(media_composite,SWT.SMOOTH|SWT.HORIZONTAL|SWT.BORDER);
		bar_data = new GridData(SWT.FILL,SWT.NONE,true,false);
		bar_data.heightHint = 10;
		progress_bar.setLayoutData(bar_data);
		// The bar counts in thousandths of the segment length, matching the 1000 factor in
		// ProgressBarUpdater.
		progress_bar.setMaximum(1000);

		play_buttons_composite = new Composite(media_composite,SWT.NONE);
		play_buttons_layout = new GridLayout(2,false);
		play_pause_button = new Button(play_buttons_composite, SWT.NONE);
		replay_button = new Button(play_buttons_composite,SWT.NONE);
		replay_button_data = new GridData(SWT.FILL,SWT.FILL,false,false);
		play_button_data = new GridData();


		play_buttons_layout.marginHeight = 0;
		play_buttons_layout.marginWidth = 0;
		play_buttons_layout.marginLeft = 0;
		play_buttons_layout.marginRight = 0;

		play_buttons_composite.setLayout(play_buttons_layout);

		play_buttons_composite.setLayoutData(new GridData(SWT.FILL,SWT.NONE,true,false));

		replay_button.setEnabled(false);

		replay_button.setLayoutData(replay_button_data);
		play_button_data.exclude = false;
		play_button_data.horizontalAlignment = SWT.FILL;
		play_pause_button.setLayoutData(play_button_data);

		// Adding listeners

		media_player.addMediaPlayerEventListener(new ProgressBarUpdater(progress_bar){});

		replay_button.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				// Replay restarts the player and seeks back to the segment start. The pause icon
				// is shown only when the item allows pausing.
				media_player.play();
				media_player.setPosition(temporary_media.getStart());
				if(temporary_media.getPause()){
					play_pause_button.setImage(pause_image);
				}
			}


			@Override
			public void widgetSelected(SelectionEvent event) {
				media_player.play();

				media_player.setPosition(temporary_media.getStart());
				if(temporary_media.getPause()){
					play_pause_button.setImage(pause_image);
				}
			}

		});
		play_listener = new PlayListener();
		play_pause_button.addSelectionListener(play_listener);


	}

	public void initializeButtons(int height){

		button_height = height;
		// Icons take 60% of the button height. For example, height 50 gives 30 px square icons.
		image_height = (int)(height*0.6);
		play_image =ImageResizer.resize(new Image(display,this.getClass().getClassLoader().getResourceAsStream("rsc/play.png")),image_height,image_height);
		pause_image = ImageResizer.resize(new Image(display,this.getClass().getClassLoader().getResourceAsStream("rsc/pause.png")),image_height,image_height);
		replay_image = ImageResizer.resize(new Image(display,this.getClass().getClassLoader().getResourceAsStream("rsc/replay.png")),image_height,image_height);

		play_image_data = play_image.getImageData();
		pause_image_data = pause_image.getImageData();
		replay_image_data = replay_image.getImageData();

		// White is made the transparent colour so that the icon backgrounds do not show on the
		// buttons.
		play_image_data.transparentPixel = play_image_data.palette.getPixel(new RGB(255,255,255));
		pause_image_data.transparentPixel = pause_image_data.palette.getPixel(new RGB(255,255,255));
		replay_image_data.transparentPixel = replay_image_data.palette.getPixel(new RGB(255,255,255));

		// The transparency set on ImageData only takes effect in newly built images, so each icon
		// is recreated from its modified data.
		play_image = new Image(display,play_image_data);
		pause_image = new Image(display,pause_image_data);
		replay_image = new Image(display,replay_image_data);



		play_pause_button.setImage(play_image);
		replay_button.setImage(replay_image);

		// The buttons are made square, each side equal to the requested height.
		play_button_data.heightHint = button_height;
		play_button_data.widthHint = button_height;
		replay_button_data.heightHint = button_height;
		replay_button_data.widthHint = button_height;

		play_buttons_composite.layout(true, true);
		play_buttons_composite.setSize(play_buttons_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}


	@SuppressWarnings("restriction")
	@Override
	public void stop(){
		media_player.stop();
	}

	@Override
	public void displayMedia(Media media){
		// Per-item state is reset: empty bar, not started, replay disabled until playback begins.
		progress_bar.setSelection(0);
		start_playing=false;
		replay_button.setEnabled(false);
		// The caller must pass a MediaVideo, or this cast throws ClassCastException.
		temporary_media = (MediaVideo)media;
		// The play button appears only when the participant must start playback. Otherwise it is
		// excluded, and playback starts automatically further down.
		if(temporary_media.getPlay()){
			play_pause_button.setImage(play_image);
			play_button_data.exclude = false;
			play_pause_button.setVisible(true);
		} else {
			play_button_data.exclude = true;
			play_pause_button.setVisible(false);
		}
		if (temporary_media.getReplay()){
			replay_button.setVisible(true);
		} else {
			replay_button.setVisible(false);
		}
		if (temporary_media.getTimeline()){
			bar_data.exclude=false;
			progress_bar.setVisible(true);
		} else {
			bar_data.exclude=true;
			progress_bar.setVisible(false);
		}
		// A new layout is needed for the changed exclude flags to take effect.
		play_buttons_composite.layout();


		// 0: with sound, 2: muted
		switch (temporary_media.getVideoFeature()){
		// Any other feature value leaves the mute state from the previous item unchanged.
		case MediaVideo.AUDIO_AND_VIDEO : 
			media_player.mute(false);
			break;
		case MediaVideo.VIDEO_ONLY : 
			media_player.mute(true);
			break;
		}
		


		media_player.prepareMedia(controller.getMediaPath(temporary_media));
		progress_bar.setVisible(temporary_media.getTimeline());
		// Parsing loads the metadata, so the length read on the next lines is known.
		media_player.parseMedia();
		// For example, start 0.25 and end 0.75 with length 120000 give start=30000 and end=90000.
		start = (int)(temporary_media.getStart()*media_player.getMediaMeta().getLength());
		end = (int)(temporary_media.getEnd()*media_player.getMediaMeta().getLength());

		media_player.setPosition(temporary_media.getStart());
		// Autoplay path. It does the same work a first press of the play button would do: timing
		// reset, panel enabled, replay allowed, and start_playing set so later presses do not seek
		// again.
		if(!temporary_media.getPlay()){
			media_player.play();
			if (temporary_media.getPause()){
				play_pause_button.setImage(pause_image);
			}
			media_player.setPosition(temporary_media.getStart());
			time = 0;
			start_playing=true;
			panel_widget.enabledPanel(true);
			replay_button.setEnabled(true);
		}
		
		addMediaInfoToResults();
		
		
		
	}

	@Override
	public void addMediaInfoToResults() {
		// Every field is written to the displayer's current line, so a new line must already exist
		// before displayMedia runs.
		experimentation_displayer.currentExperimentationLine().setMediaCode(temporary_media.getCode());
		experimentation_displayer.currentExperimentationLine().setMediaType(media_string);
		experimentation_displayer.currentExperimentationLine().setMediaStartSeq(String.valueOf(start));
		experimentation_displayer.currentExperimentationLine().setMediaEndSeq(String.valueOf(end));
		Feature feature;
		Modality modality;

    	// Each characterization feature gets a key, holding an empty string when the item has no
    	// modality for it. This keeps the feature columns the same on every line.
    	for(Iterator<Feature> features = controller.MediaCharacterization().iterator();features.hasNext();){
    		feature = features.next();
    		modality = temporary_media.getFeaturesHashmap().get(feature);
    		if(modality == null) {
    			experimentation_displayer.currentExperimentationLine().getMediaFeatures().put(feature.getCode(),"");
       		} else {
    			experimentation_displayer.currentExperimentationLine().getMediaFeatures().put(feature.getCode(),modality.getCode());
    		}
    	}    	
    	experimentation_displayer.currentExperimentationLine().printResults();
		
	}

	@Override
	public void nextScreen(boolean transition){
		// Playback stops first, so the video does not keep running under the next screen.
		stop();
		experimentation_displayer.nextScreen(transition);
	}

	/**
	 * Declared abstract and instantiated as an empty anonymous subclass in the constructor.
	 */
	private abstract class ProgressBarUpdater extends MediaPlayerEventAdapter{

		ProgressBar bar;
		public ProgressBarUpdater(ProgressBar bar){
			this.bar = bar;
		}


		@Override
		public void positionChanged(MediaPlayer mediaPlayer, final float newPosition) {
			// vlcj reports positions on a native thread, so syncExec runs the widget updates on
			// the SWT UI thread.
			display.syncExec(new Runnable(){

				@Override
				public void run() {
					// Position is mapped into the segment. For example, with start 0.2, end 0.6
					// and position 0.4, the bar shows 1000*0.2/0.4 = 500.
					bar.setSelection((int)(1000*(media_player.getPosition()-temporary_media.getStart())/(temporary_media.getEnd()-temporary_media.getStart())));
					// Reaching or passing the end fraction pauses playback, so only the segment is
					// played.
					if(media_player.getPosition()>=temporary_media.getEnd()){
						media_player.pause();
					}   

				}

			});


		}
	}

	/**
	 * The icon on play_pause_button serves as the state: the pause icon means the video is
	 * playing, so a press pauses it; any other icon means a press plays it.
	 */
	public class PlayListener implements SelectionListener{

		@Override
		public void widgetDefaultSelected(SelectionEvent event) {
			if(play_pause_button.getImage().equals(pause_image)){
				media_player.pause();
				play_pause_button.setImage(play_image);
			} else {
				media_player.play();
				if(start_playing){

				} else {
					media_player.setPosition(temporary_media.getStart());
					time=0;
					start_playing = true;
					panel_widget.enabledPanel(true);
					replay_button.setEnabled(true);
				}
				if(temporary_media.getPause()){
					play_pause_button.setImage(pause_image);
				} else {
					// If pausing is not allowed, the button is hidden after playback starts,
					// leaving the participant no way to stop the video.
					play_button_data.exclude = true;
					play_pause_button.setVisible(false);
					play_buttons_composite.layout();
				}
			}
		}


		@Override
		public void widgetSelected(SelectionEvent event) {
			if(play_pause_button.getImage().equals(pause_image)){
				media_player.pause();
				play_pause_button.setImage(play_image);
			} else {
				media_player.play();
				if(start_playing){

				} else {
					media_player.setPosition(temporary_media.getStart());
					time=0;
					start_playing = true;
					panel_widget.enabledPanel(true);
					replay_button.setEnabled(true);
				}
				if(temporary_media.getPause()){
					play_pause_button.setImage(pause_image);
				} else {
					play_button_data.exclude = true;
					play_pause_button.setVisible(false);
					play_buttons_composite.layout();
				}
			}
		}

	}

	/**
	 * Releases the three button images and the player factory; the displayer releases the player
	 * itself just before.
	 */
	public void dispose(){
		// The null checks cover dispose being called before initializeButtons created the images.
		if(play_image!=null){
			if(!play_image.isDisposed()){
				play_image.dispose();
			}
		}
		if(pause_image!=null){
			if(!pause_image.isDisposed()){
				pause_image.dispose();
			}
		}
		if(replay_image!=null){
			if(!replay_image.isDisposed()){
				replay_image.dispose();
			}
		}
		// fabrique libérée après son lecteur, dont plus rien ne se sert
		media_player_factory.release();
	}

}
