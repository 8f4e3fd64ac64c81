/*
 * Plays an audio stimulus through VLC during an experimentation session and records which media
 * was shown. The constructor locates and loads libVLC, then builds an embedded player, a progress
 * bar and play and replay buttons inside media_composite. initializeButtons must run before any
 * play click, because PlayListener reads the pause state from the button's current icon.
 * displayMedia sets the widgets from the media's flags, prepares the file, seeks to its start
 * fraction, starts playback itself when no play button is offered, and writes the result line.
 * ProgressBarUpdater maps the player position into the start to end window and pauses the player
 * once the end is reached.
 */
package experimentation;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import datas.Feature;
import datas.Media;
import datas.MediaAudio;
import datas.Modality;

import java.awt.Canvas;
import java.io.File;
import java.net.URISyntaxException;
import java.util.Iterator;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontData;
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
import uk.co.caprica.vlcj.runtime.RuntimeUtil;

public class AudioExperimentationScreen extends ExperimentationScreen {
	/**
	 * Written as the media type in each result line.
	 */
	public final String media_string= "audio";
	protected Canvas player_canvas;
	protected EmbeddedMediaPlayer media_player;
	protected Composite progress_composite, play_buttons_composite,video_composite;
	protected GridLayout play_buttons_layout;
	protected ProgressBar progress_bar;
	protected Button play_pause_button, replay_button;
	protected MediaPlayerFactory media_player_factory;
	protected String [] media_player_options;
	protected FontData [] font_datas;
	protected GridData play_button_data ,replay_button_data ,progress_data ,bar_data;
	protected MediaAudio temporary_media;
	/**
	 * Stays false until playback first begins for the current media, either by auto-play or by the
	 * first play click; it gates resetting time, enabling the panel and enabling replay.
	 */
	protected boolean start_playing =false;
	PlayListener play_listener ;
	/**
	 * start and end are absolute offsets: the media's start and end fractions multiplied by the
	 * length from the media meta, computed in displayMedia.
	 */
	private int start;
	private int end;
	int button_height;
	int image_height ;
	Image play_image, pause_image ;
	ImageData play_image_data,pause_image_data;
	Image replay_image;
	ImageData replay_image_data;
	
	
	/**
	 * Constructor.
	 * @param c
	 * @param e
	 */
	public AudioExperimentationScreen(Controller c,ExperimentationDisplayer e) {
		super(c,e);
		/*Chargement VLC*/
		try {
			// Adds <class-path root>/VideoLAN/VLC to the search path; toURI().getPath() decodes
			// escaped characters such as %20, and the URISyntaxException branch falls back to the
			// raw URL path.
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), ClassLoader.getSystemClassLoader().getResource(".").toURI().getPath()+"VideoLAN"+File.separator+"VLC");
		} catch (URISyntaxException e1) {
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), ClassLoader.getSystemClassLoader().getResource(".").getPath()+"VideoLAN"+File.separator+"VLC");
		} catch (NullPointerException e1) {
			// racine du class path introuvable (jar) : seul le dossier de travail ci-dessous reste
		}
		// The working-directory folder is always added, so one search path remains even when the
		// class-path root cannot be resolved.
		NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), System.getProperty("user.dir")+File.separator+"VideoLAN"+File.separator+"VLC");
		// libVLC is loaded explicitly from the paths above before NativeDiscovery searches the
		// standard install locations.
		Native.loadLibrary(RuntimeUtil.getLibVlcLibraryName(), LibVlc.class);
		new NativeDiscovery().discover();
		player_canvas = new Canvas();
		player_canvas.setVisible(true);
		player_data = new GridData(SWT.FILL,SWT.FILL,false, false);
		media_composite.setLayoutData(player_data);
		media_player_options = new String[] {"--no-video-title-show"};
		media_player_factory = new MediaPlayerFactory(media_player_options);
		media_player_factory.newVideoSurface(player_canvas);
		media_player = media_player_factory.newEmbeddedMediaPlayer();
		progress_bar = new ProgressBar(media_composite,SWT.SMOOTH|SWT.BORDER|SWT.HORIZONTAL);
		bar_data= new GridData(SWT.FILL, 0, true, false);
		bar_data.heightHint=10;
		progress_bar.setLayoutData(bar_data);
		// A maximum of 1000 lets ProgressBarUpdater express progress through the start to end
		// window in thousandths.
		progress_bar.setMaximum(1000);
		play_buttons_composite=new Composite(media_composite,SWT.NONE);
		play_buttons_layout= new GridLayout(2, false);
		play_pause_button= new Button(play_buttons_composite,SWT.NONE);
		replay_button= new Button(play_buttons_composite,SWT.NONE);
		replay_button_data=new GridData(SWT.FILL, SWT.FILL, false, false);
		play_button_data = new GridData();
		play_buttons_layout.marginHeight=0;
		play_buttons_layout.marginWidth=0;
		play_buttons_layout.marginLeft=0;
		play_buttons_layout.marginRight=0;
		play_buttons_composite.setLayout(play_buttons_layout);
		play_buttons_composite.setLayoutData(new GridData(SWT.FILL, 0, true, false));		
		// Replay stays disabled until playback has started; displayMedia and PlayListener enable
		// it.
		replay_button.setEnabled(false);
		replay_button.setLayoutData(replay_button_data);
		play_button_data.exclude=false;
		play_button_data.horizontalAlignment=SWT.FILL;
		play_pause_button.setLayoutData(play_button_data);
		// ProgressBarUpdater is abstract, so it is instantiated through an empty anonymous
		// subclass.
		media_player.addMediaPlayerEventListener(new ProgressBarUpdater(progress_bar){});		
		
		replay_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Replays from the start fraction, seeking after play() as every playback path
				// here does; the icon switches to pause only when pausing is allowed.
				media_player.play();
				media_player.setPosition(temporary_media.getStart());
				if(temporary_media.getPause()){
					play_pause_button.setImage(pause_image);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				media_player.play();
				media_player.setPosition(temporary_media.getStart());
				if(temporary_media.getPause()){
					play_pause_button.setImage(pause_image);
				}
			}
		});
		play_listener=new PlayListener();
		play_pause_button.addSelectionListener(play_listener);
	}

	
	/**
	 * height is the button size in pixels; icons are 60% of it, so a height of 50 gives 30x30
	 * icons in 50x50 buttons.
	 */
	public void initializeButtons(int height){
		button_height=height;
		image_height = (int) (height*0.6);
		play_image=ImageResizer.resize(new Image(display,getClass().getClassLoader().getResourceAsStream("rsc/play.png")), image_height, image_height);
		pause_image=ImageResizer.resize(new Image(display,getClass().getClassLoader().getResourceAsStream("rsc/pause.png")), image_height, image_height);
		replay_image=ImageResizer.resize(new Image(display,getClass().getClassLoader().getResourceAsStream("rsc/replay.png")), image_height, image_height);
		play_image_data=play_image.getImageData();
		pause_image_data=pause_image.getImageData();
		replay_image_data=replay_image.getImageData();
		// White becomes the transparent colour, which must be set in the ImageData before an Image
		// is built from it; that is why the images are recreated below.
		play_image_data.transparentPixel=play_image_data.palette.getPixel(new RGB(255,255,255));
		pause_image_data.transparentPixel=pause_image_data.palette.getPixel(new RGB(255,255,255));
		replay_image_data.transparentPixel=replay_image_data.palette.getPixel(new RGB(255,255,255));
		play_image=new Image(display, play_image_data);
		pause_image=new Image(display, pause_image_data);
		replay_image=new Image(display, replay_image_data);
		play_pause_button.setImage(play_image);
		replay_button.setImage(replay_image);		
		play_button_data.heightHint=button_height;
		play_button_data.widthHint=button_height;
		replay_button_data.heightHint=button_height;
		replay_button_data.widthHint=button_height;
		// The size hints only take effect after a relayout, and the composite is then resized to
		// its preferred size.
		play_buttons_composite.layout(true, true);
		play_buttons_composite.setSize(play_buttons_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	
	@Override
	public void stop(){
		media_player.stop();
	}
	
	@Override
	/**
	 * Give to the next screen control.
	 */
	public void nextScreen(boolean transition) {
		// The player is stopped first so the audio does not continue into the next screen.
		stop();
		experimentation_displayer.nextScreen(transition);
	}

	/**
	 * Display the corresponding media.
	 * @param media
	 */
	@Override
	public void displayMedia(Media media) {
		// Resets the per-media state left by the previous stimulus.
		progress_bar.setSelection(0);
		start_playing=false;
		replay_button.setEnabled(false);
		// Only MediaAudio is accepted; the cast fails on any other Media subtype.
		temporary_media=((MediaAudio)media);
		// With the play flag set, the participant starts playback; otherwise the media auto-plays
		// further down.
		if(temporary_media.getPlay()) {
			play_pause_button.setImage(play_image);
			play_button_data.exclude=false;
			play_pause_button.setVisible(true);
		
		}
		else {
			// exclude together with setVisible(false) makes the grid layout reclaim the hidden
			// widget's space.
			play_button_data.exclude=true;
			play_pause_button.setVisible(false);
		}
		if(temporary_media.getReplay()) {
			replay_button.setVisible(true);		
		}
		else {
			replay_button.setVisible(false);		
		}
		if(temporary_media.getTimeline()) {
			bar_data.exclude=false;
			progress_bar.setVisible(true);		
		}
		else {
			bar_data.exclude=true;
			progress_bar.setVisible(false);		
		}
		play_buttons_composite.layout();
		media_player.prepareMedia(controller.getMediaPath(temporary_media),new String[]{});
		progress_bar.setVisible(temporary_media.getTimeline());
		// Parsing gives the media meta a length to read for the start and end offsets.
		media_player.parseMedia();
		// For example, a start fraction of 0.25 and a length of 40000 give start = 10000.
		start = (int)(temporary_media.getStart()*media_player.getMediaMeta().getLength());
		end = (int)(temporary_media.getEnd()*media_player.getMediaMeta().getLength());
		media_player.setPosition(temporary_media.getStart());
		
		// Auto-play path, repeating the steps of a first play click: play, seek, reset time,
		// enable the panel and replay.
		if(!temporary_media.getPlay()) {
			media_player.play();
			if(temporary_media.getPause()) {
				play_pause_button.setImage(pause_image);
			}
			media_player.setPosition(temporary_media.getStart());
			time=0;
			start_playing=true;
			panel_widget.enabledPanel(true);
			replay_button.setEnabled(true);
		}
		
		// The result line is written as soon as the media is displayed, whether or not it is
		// played.
		addMediaInfoToResults();
	}
	
	/**
	 * Add a line in result_management corresponding to a play.
	 */
	@Override
	public void addMediaInfoToResults(){
		experimentation_displayer.currentExperimentationLine().setMediaCode(temporary_media.getCode());
		experimentation_displayer.currentExperimentationLine().setMediaType(media_string);
		experimentation_displayer.currentExperimentationLine().setMediaStartSeq(String.valueOf(start));
		experimentation_displayer.currentExperimentationLine().setMediaEndSeq(String.valueOf(end));
		// Every feature of the media characterisation gets an entry, empty when the media has no
		// modality for it, so each line carries the same feature keys.
		Iterator<Feature> iterator = controller.MediaCharacterization().iterator();

		while (iterator.hasNext()) {
			Feature f = iterator.next();
			Modality m = temporary_media
					.getFeaturesHashmap().get(f);
			if (m == null) {
				experimentation_displayer.currentExperimentationLine().getMediaFeatures()
						.put(f.getCode(), "");
			} else
				experimentation_displayer.currentExperimentationLine().getMediaFeatures()
						.put(f.getCode(), m.getCode());
		}
		experimentation_displayer.currentExperimentationLine().printResults();
	}
	private abstract class ProgressBarUpdater
	extends MediaPlayerEventAdapter {
		ProgressBar bar;
		public ProgressBarUpdater(ProgressBar bar) {
			this.bar=bar;
		}
		@Override
		public void positionChanged(MediaPlayer mediaPlayer, float newPosition) {
			// Position events come from the player's thread; syncExec runs the widget update on
			// the SWT display thread and waits for it.
			display.syncExec(new Runnable() {

				@Override
				public void run() {
					// Progress relative to the window: with start 0.2, end 0.6 and position 0.4,
					// (0.4-0.2)*1000/(0.6-0.2) = 500, which fills half the bar.
					bar.setSelection((int)((media_player.getPosition()-temporary_media.getStart())*1000/(temporary_media.getEnd()-temporary_media.getStart())));
					// Reaching the end fraction pauses the player rather than stopping it, so
					// replay can seek back to the start.
					if(media_player.getPosition()>=temporary_media.getEnd()){
						media_player.pause();
					}
				}
			});
		}

	}
	
	/**
	 * Listen to the play button.
	 *
	 */
	public class PlayListener implements SelectionListener{

		@Override
		public void widgetSelected(SelectionEvent event) {
			// The icon stands for the state: a pause icon means audio is playing, so a click
			// pauses it; any other icon means play.
			if(play_pause_button.getImage().equals(pause_image)) {
				media_player.pause();
				play_pause_button.setImage(play_image);
			}
			else {
				media_player.play();

				// Only the first play for this media seeks to the start and resets time; later
				// clicks resume from the paused position.
				if(!start_playing) {
					media_player.setPosition(temporary_media.getStart());
					time=0;
					start_playing=true;

					panel_widget.enabledPanel(true);	
					replay_button.setEnabled(true);
				}
				// When pausing is not allowed, the button is hidden once playing, leaving replay
				// as the only control.
				if(temporary_media.getPause()) {
					play_pause_button.setImage(pause_image);
				}
				else {
					play_button_data.exclude=true;
					play_pause_button.setVisible(false);
					play_buttons_composite.layout();
				}
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent event) {
			// Same behaviour as widgetSelected, for default selection such as pressing Enter on
			// the button.
			if(play_pause_button.getImage().equals(pause_image)) {
				media_player.pause();
				play_pause_button.setImage(play_image);
			}
			else {
				media_player.play();

				if(!start_playing) {
					media_player.setPosition(temporary_media.getStart());
					time=0;
					start_playing=true;

					panel_widget.enabledPanel(true);	
					replay_button.setEnabled(true);
				}
				if(temporary_media.getPause()) {
					play_pause_button.setImage(pause_image);
				}
				else {
					play_button_data.exclude=true;
					play_pause_button.setVisible(false);
					play_buttons_composite.layout();
				}
			}
		}

	}

	/**
	 * Releases the images created by initializeButtons and the player factory (the displayer
	 * releases the player itself just before); each image is checked so a repeated call does not
	 * dispose it twice.
	 */
	public void dispose() {
		if(play_image!=null&&!play_image.isDisposed())
				play_image.dispose();
		if(pause_image!=null&&!pause_image.isDisposed())
				pause_image.dispose();
		if(replay_image!=null&&!replay_image.isDisposed())
			replay_image.dispose();
		// fabrique libérée après son lecteur, dont plus rien ne se sert
		media_player_factory.release();
	}
}
