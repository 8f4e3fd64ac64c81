/*
 * Builds and runs a dialog that previews one MediaVideo in an embedded VLC player and edits its
 * settings: name, code, one chosen modality per feature, player options, audio/video mode, and a
 * start/end sequence. The constructor loads libvlc, puts an AWT canvas inside the SWT shell for
 * video output, and attaches a Swing-style progress bar and a range slider to the player. It also
 * registers every listener. The slider, the progress bar and the sequence bounds all count whole
 * seconds, and dividing by maximum_value turns a count into the player's 0–1 position. Call order
 * matters: initializeButtons before the play button is used, loadMedia before
 * show(CharacterizationMediaScreen), which rebuilds the feature rows and then copies the media's
 * saved values into them. validate writes the widgets back through saveVideoFeatures, cancel only
 * hides, and dispose releases the player and its factory.
 */
package experimentation;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import configuration.CharacterizationMediaScreen;

import datas.Feature;
import datas.MediaVideo;
import datas.Modality;

import java.awt.Canvas;
import java.awt.Frame;
import java.io.File;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.mihalis.opal.rangeSlider.RangeSlider;

import swingwt.awt.Dimension;
import swingwt.awt.FlowLayout;
import swingwt.awt.GridBagLayout;
import swingwt.awt.event.MouseAdapter;

import swingwtx.swing.DefaultListModel;
import swingwtx.swing.JComboBox;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;
import swingwtx.swing.JProgressBar;

import tools.ImageResizer;

import uk.co.caprica.vlcj.binding.LibVlc;
import uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent;
import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;
import uk.co.caprica.vlcj.player.embedded.videosurface.CanvasVideoSurface;
import uk.co.caprica.vlcj.runtime.RuntimeUtil;

@SuppressWarnings({ "serial", "unused" })
public class VideoConfiguration
{
	/**
	 * Main shell
	 */
	Shell shell ;
	/**
	 * Parent shell
	 */
	Shell shell_parent ;
	
	/**
	 * Panel contening the progress bar
	 */
	JPanel progress_bar_panel ;
	
	/**
	 * Video composite
	 */
	Composite video_composite ;
	
	/**
	 * Range slider and progress bar composites
	 */
	Composite range_slider_composite, progress_bar_composite;
	
	/**
	 * Frame
	 */
	Frame video_frame;

	/**
	 * Video canvas
	 */
	Canvas player_canvas ;
	
	/**
	 * Media player factory
	 */
	MediaPlayerFactory media_player_factory;

	/**
	 * Media component
	 */
	EmbeddedMediaPlayerComponent media_player_component ;
	
	/**
	 * Video Surface
	 */
	CanvasVideoSurface video_surface ; 
	
	/**
	 * Media player
	 */
	EmbeddedMediaPlayer media_player ;
	
	/**
	 * Range slider
	 */
	RangeSlider range_slider ;
	
	/**
	 * Progress bar
	 */
	JProgressBar progress_bar ;
	
	/**
	 * Labels panel
	 */
	JPanel time_panel, tools_panel ;
	

	/**
	 * Default text for start of the sequence
	 */
	String sequence_start_string  = "Début de la séquence : " ;
	
	/**
	 * Default text for end of the sequence
	 */
	String sequence_end_string  = "Fin de la séquence : " ;
	
	/**
	 * Date object
	 */
	Date timestamp ;
	
	/**
	 * Simple dateformat for our timestamp
	 */
	DateFormat formatter ;
	
	/**
	 * Formatted date
	 */
	String formatted_date ;
	
	/**
	 * Range minimum value
	 */
	int slider_minimum_value ;
	
	/**
	 * Range maximum value
	 */
	int slider_maximum_value ;
	
	/**
	 * Value to compare the slider in order to jump
	 */
	int temporary_slider_value ;
	
	/**
	 * Media in the configuration
	 */
	MediaVideo media ;
	
	/**
	 * Configuration composite
	 */
	protected Composite configuration_composite ;
	
	// Blank row, sized 500 by 10, that sits between the video area and the range slider in the
	// shell's one-column grid.
	private Composite empty_composite ;
	
	
	/**
	 * Labels showing the sequence start and end
	 */
	private Label sequence_in_label, sequence_out_label ;
	
	/**
	 * tab reprensenting the component folder
	 */
	private TabFolder tab_folder ;
	
	/**
	 * Tab presenting the characterisation of the video
	 */
	private TabItem characterisation_tab ;
	
	/**
	 * Tab presenting the deplayed video options
	 */
	protected TabItem option_tab ;
	
	/**
	 * Option composite included in the option tab containing all the configuration toggles
	 */
	protected Composite option_composite ;
	
	/**
	 * Toggle for the timeline bar
	 */
	Button timeline_button ;
	
	/**
	 * Radio button for sound and video
	 */
	protected Button radio_button_sound_video ;
	
	/**
	 * Radio button for sound only
	 */
	protected Button radio_button_sound ;
	
	/**
	 * Radio button for video only
	 */
	protected Button radio_button_video ;
	
	/**
	 * Composite containing all the selected features
	 */
	private Composite characterisation_composite ;
	
	/**
	 * Scroll pane containing the characterisation composite
	 */
	private ScrolledComposite characterisation_scroll ;
	
	
	// One-column layout for the shell with zero vertical spacing, so the video, slider, progress
	// bar and time rows stack with no gaps between them.
	private GridLayout grid ;
	
	/**
	 * Temporary objects
	 */
	private int temporary_index ;
	
	/**
	 * White color
	 */
	private Color white ;
	

	/**
	 * Temporary featureinterface
	 */
	FeatureInterface temporary_feature_interface ;
	
	/**
	 * List of featureinterface
	 */
	ArrayList < FeatureInterface > features_interface_list ;
	
	/**
	 * Temporary featureinterface
	 */
	private FeatureInterface temporary_interface ;
	
	/**
	 * Buttons composite, validate and cancel
	 */
	private Composite buttons_composite ;

	/**
	 * Validate button
	 */
	private Button validate_button ;

	/**
	 * Time composite
	 */
	private Composite time_composite ;

	/**
	 * Play/pause button
	 */
	private Button play_button ;


	/**
	 * Current time label
	 */
	private Label current_time_label ;

	/**
	 * Grid datas
	 */
	private GridData grid_data ;

	/**
	 * Total time label
	 */
	private Label total_time_label ;

	/**
	 * Separator time label
	 */
	private Label separator_time_label ;

	/**
	 * Cencel button
	 */
	private Button cancel_button;

	/**
	 * Sequence tab
	 */
	private TabItem sequence_tab ;

	/**
	 * Sequence composite
	 */
	private Composite sequence_composite ;

	/**
	 * Button for setting the start of the sequence
	 */
	private Button sequence_in_button ;

	/**
	 * Button for setting the end of the sequence
	 */
	private Button sequence_out_button ;

	/**
	 * Button for playing the entire sequence
	 */
	private Button sequence_play_button ;

	/**
	 * Inner display
	 */
	Display display ;
	
	/**
	 * Flag for knowing if we're playing the sequence or not
	 */
	boolean playing_sequence ;
	
	/**
	 * Maximum value
	 */
	int maximum_value ;
	
	/**
	 * Temporary entry object
	 */
	Map.Entry <?, ?> temporary_entry;
	
	/**
	 * Replay button for selecting replay for the displayed video
	 */
	Button option_replay_button ;
	
	/**
	 * Text area for the code text
	 */
	Text code_text ;
	
	/**
	 * Text area for the name text
	 */
	Text name_text ;
	
	/**
	 * Label for the code 
	 */
	private Label code_label ;
	
	/**
	 * Label for the name
	 */
	private Label name_label ;
	
	/**
	 * Composite for the code
	 */
	private Composite code_composite ;
	
	/**
	 * Composite for the name
	 */
	private Composite name_composite ;
	
	/**
	 * Parameter composite
	 */
	private Composite parameter_composite ;
	
	/**
	 * Parameter tab
	 */
	private TabItem parameter_tab ;
	
	/**
	 * SWT Parent for this instance
	 */
	MediaSelectionTab media_selection ;
	
	/**
	 * Error composite
	 */
	private Composite error_composite ;
	
	/**
	 * Error label
	 */
	private Label error_label ;
	
	/**
	 * Red color for the error label
	 */
	private Color red ;
	
	/**
	 * Features model
	 */
	DefaultListModel features_list ;
	
	/**
	 * Option buttons composite
	 */
	private Composite option_buttons_composite ;
	
	/**
	 * Play option button
	 */
	private Button option_play_button ;
	
	/**
	 * Pause option button
	 */
	private Button option_pause_button ;
	
	/**
	 * Controller
	 */
	Controller controller ;
	
	/**
	 * Grid data for play button
	 */
	private GridData play_button_data ;
	
	/**
	 * Image data for play image
	 */
	private ImageData play_image_data ;
	
	/**
	 * Image data for pause image
	 */
	private ImageData pause_image_data ;

	/**
	 * Pause image
	 */
	private Image pause_image ;

	/**
	 * Image play image
	 */
	private Image play_image ;
	
	/**
	 * Pause button drawable height (image height)
	 */
	private int image_height ;
	
	/**
	 * Play button final height (with border)
	 */
	private int button_height ;
	
	/**
	 * Radiobutton grid data
	 */
	private GridData radio_button_sound_data ;

	/**
	 * Constructor
	 */
	public VideoConfiguration(Controller c, MediaSelectionTab media_select)
	{
		// Widgets are created straight on the shell in the order they stack in the one-column
		// grid: video, spacer, range slider, progress bar, time row, tab folder, validate/cancel
		// row, then error row. Changing the creation order therefore changes the on-screen order.
		this.controller = c ;
		this.shell_parent = media_select.getShell();
		this.media_selection = media_select ;
		this.features_interface_list = new ArrayList < FeatureInterface > () ;
		
		this.formatter = new SimpleDateFormat("mm:ss");
		this.formatted_date = "00:00";
		
		// The controller's Display runs every syncExec in this class, so all widget changes made
		// from player callbacks pass through it.
		this.display = controller.getDisplay();
		
		this.white = this.display.getSystemColor(SWT.COLOR_WHITE);
		this.red = this.display.getSystemColor(SWT.COLOR_RED);
		
		// The shell is a child of the parent shell and has only the TITLE style, so no CLOSE, MIN,
		// MAX or RESIZE style bits are requested. The dialog is closed through cancel, validate or
		// the keyboard handlers registered below.
		this.shell = new Shell(this.shell_parent, SWT.TITLE) ;

		this.grid = new GridLayout(1, false) ;
		this.grid.verticalSpacing = 0 ;
		this.shell.setSize(520, 600) ;
		this.shell.setLayout(grid);
		
		this.playing_sequence = false ;
		
		// The bundled VLC folder next to the classpath root is searched first. The working
		// directory is added as a further candidate before libvlc is loaded. When getResource(".")
		// returns null (packaged jar), only the working directory is searched.
		try {
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), ClassLoader.getSystemClassLoader().getResource(".").toURI().getPath()+"VideoLAN"+File.separator+"VLC");
		} catch (URISyntaxException e1) {
			// Used when the resource URL cannot be turned into a URI: the raw URL path is taken as
			// it is, without decoding.
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), ClassLoader.getSystemClassLoader().getResource(".").getPath()+"VideoLAN"+File.separator+"VLC") ;
		} catch (NullPointerException e1) {
			// racine du class path introuvable (jar) : seul le dossier de travail ci-dessous reste
		}
		NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), System.getProperty("user.dir")+"/VideoLAN/VLC");
        // libvlc is loaded explicitly from the paths registered above, before NativeDiscovery runs
        // its own search.
        Native.loadLibrary(RuntimeUtil.getLibVlcLibraryName(), LibVlc.class);
        new NativeDiscovery().discover();
        
		// The player draws into this AWT canvas. The canvas reaches the SWT window through the
		// SWT_AWT frame created just below.
		this.player_canvas = new Canvas() ;
		this.player_canvas.setVisible(true);
		this.player_canvas.setSize(500, 300);
		
		this.media_player_factory = new MediaPlayerFactory() ;
		
		// SWT_AWT.new_Frame needs a composite with the EMBEDDED style. NO_BACKGROUND keeps SWT
		// from painting over the area where the video is drawn.
		this.video_composite = new Composite(this.shell, SWT.NO_BACKGROUND | SWT.EMBEDDED) ;
		this.video_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.video_composite.setVisible(true);
		this.video_composite.setSize(500, 300);
		
		this.video_frame = SWT_AWT.new_Frame(video_composite);
		this.video_frame.setVisible(true);
		this.video_frame.setSize(500, 300);
		this.video_frame.add(player_canvas);
		
		// The surface is bound to the canvas and given to the player before any media is prepared,
		// so playback always renders into this dialog.
		this.video_surface = this.media_player_factory.newVideoSurface(this.player_canvas) ;
		this.media_player = this.media_player_factory.newEmbeddedMediaPlayer() ;
		this.media_player.setVideoSurface(this.video_surface);
		
        this.empty_composite = new Composite(this.shell, SWT.NONE) ;
        this.empty_composite.setLayout(new RowLayout());
        this.empty_composite.setSize(500, 10);
        
		this.range_slider_composite = new Composite(this.shell, SWT.NONE) ;
		this.range_slider = new RangeSlider(this.range_slider_composite, SWT.HORIZONTAL) ;
		this.range_slider.setSize(500, 17);
		
	    progress_bar_composite = new Composite(this.shell, SWT.NONE) ;
	    // The swingwt panel is tied to its SWT composite by setting its composite field. The bar
	    // is made 20 pixels narrower than its 500-pixel panel.
	    this.progress_bar_panel = new JPanel();	
	    this.progress_bar_panel.composite = this.progress_bar_composite ;
	    this.progress_bar = new JProgressBar() ;
		this.progress_bar_panel.setLayout(new GridBagLayout());
		this.progress_bar_composite.setSize(500, 10);
		this.progress_bar_panel.setSize(new Dimension (500, 10));
		this.progress_bar.setSize(new Dimension (500 - 18 - 2, 10));
		this.progress_bar_panel.setPreferredSize(new Dimension (500, 10));
		this.progress_bar.setPreferredSize(new Dimension (500 - 18 - 2, 10));
		this.progress_bar.setMinimumSize(new Dimension (500 - 18 - 2, 10));
		this.progress_bar_panel.add(this.progress_bar);
		this.progress_bar_panel.revalidate();
		
		this.time_composite = new Composite(this.shell, SWT.NONE) ;
		// The play button shows no text or image until initializeButtons supplies the play image.
		this.play_button = new Button(this.time_composite, SWT.CENTER) ;
		
		this.play_button_data = new GridData() ;
		
		this.current_time_label = new Label(this.time_composite, SWT.NONE) ;
		this.separator_time_label = new Label(this.time_composite, SWT.NONE) ;
		this.total_time_label = new Label(this.time_composite, SWT.NONE) ;
		// One GridData object is shared by both time labels, which centres them vertically and
		// horizontally in their cells.
		this.grid_data = new GridData() ;
		this.grid_data.verticalAlignment = SWT.CENTER ;
		this.grid_data.grabExcessVerticalSpace = true ;
		this.grid_data.horizontalAlignment = SWT.CENTER;		
		this.play_button.setLayoutData(this.play_button_data);
		// Four columns in the time row: play button, current time, "/" separator, total time.
		this.time_composite.setLayout(new GridLayout(4, false));
		this.current_time_label.setLayoutData(this.grid_data);
		this.total_time_label.setLayoutData(this.grid_data);
		this.current_time_label.setText("00:00");
		this.separator_time_label.setText("/");
		this.total_time_label.setText("00:00");
		this.time_composite.layout();
		
		this.configuration_composite = new Composite(this.shell, SWT.NONE) ;
		// Pages are added as Paramètres, Caractérisation, Options, Séquenceur, and their TabItems
		// are created in that order, which is the order the tabs appear in.
		this.tab_folder = new TabFolder(this.configuration_composite, SWT.NONE) ;
		
		//Parameter tab
		this.parameter_tab = new TabItem(this.tab_folder, SWT.NULL);
		this.parameter_composite = new Composite(this.tab_folder, SWT.NULL) ;
		this.name_composite = new Composite(this.parameter_composite, SWT.BORDER) ;
		this.code_composite = new Composite(this.parameter_composite, SWT.BORDER) ;
		this.name_label = new Label(this.name_composite, SWT.NONE) ;
		this.code_label = new Label(this.code_composite, SWT.NONE) ;
		this.name_text = new Text(this.name_composite, SWT.BORDER) ;
		this.code_text = new Text(this.code_composite, SWT.BORDER) ;
		this.parameter_tab.setText("Paramètres");
		this.parameter_composite.setBackground(this.white);
		this.parameter_composite.setLayout(new GridLayout(1, false));
		this.parameter_tab.setControl(this.parameter_composite);
		// Taille donnée une fois le premier onglet en place : sous GTK, ce redimensionnement place sa page.
		this.tab_folder.setSize(500, 150);
		this.name_composite.setLayout(new FillLayout());
		this.code_composite.setLayout(new FillLayout());
		this.name_label.setText("Nom de la vidéo");
		this.code_label.setText("Code de la vidéo");
		this.name_text.setSize(300, 40);
		this.code_text.setSize(200, 40);
		this.code_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.name_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		
		//Features tab
		this.characterisation_tab = new TabItem(this.tab_folder, SWT.NULL) ;
		// Only a vertical scrollbar is given. No expand flags are set, so the content composite's
		// size has to be set by hand each time feature rows are added, as done here and in the
		// FeatureInterface constructor.
		this.characterisation_scroll = new ScrolledComposite(this.tab_folder, SWT.V_SCROLL) ;
		this.characterisation_composite = new Composite (this.characterisation_scroll, SWT.NULL) ;
		this.characterisation_scroll.setContent(this.characterisation_composite);
		this.characterisation_scroll.setBackground(this.white);
		this.characterisation_composite.setBackground(this.white);
		this.characterisation_composite.setLayout(new GridLayout(1, false));
		
		this.characterisation_tab.setControl(this.characterisation_scroll);
		this.characterisation_tab.setText("Caractérisation");
		
		// Sized while the composite is still empty; updateFeatures later fills it with rows and
		// resizes it.
		this.characterisation_composite.setSize(this.characterisation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		//Option tab
		this.option_tab = new TabItem (this.tab_folder, SWT.NONE) ;
		this.option_composite = new Composite(this.tab_folder, SWT.NONE) ;
		this.option_buttons_composite = new Composite(this.option_composite, SWT.NONE) ;
		// The four checkboxes go into a two-column grid, two per row. The radio buttons go below
		// them in the single-column option composite.
		this.timeline_button = new Button(this.option_buttons_composite, SWT.CHECK) ;
		this.option_replay_button = new Button(this.option_buttons_composite, SWT.CHECK) ;
		this.option_play_button = new Button(this.option_buttons_composite, SWT.CHECK) ;
		this.option_pause_button = new Button(this.option_buttons_composite, SWT.CHECK) ;
		this.radio_button_sound_video = new Button(this.option_composite, SWT.RADIO) ;
		this.radio_button_sound = new Button(this.option_composite, SWT.RADIO) ;
		this.radio_button_video = new Button(this.option_composite, SWT.RADIO) ;
		
		//Sound only option is hidden
		radio_button_sound_data = new GridData() ;
		// Setting exclude stops GridLayout from keeping a cell for the sound-only radio, and
		// setVisible(false) hides it. It still takes part in saving and loading, so a media whose
		// feature is AUDIO_ONLY selects it even though it cannot be seen.
		this.radio_button_sound.setLayoutData(radio_button_sound_data);
		radio_button_sound_data.exclude = true ;
		this.radio_button_sound.setVisible(false);
		this.option_tab.setText("Options");
		this.option_composite.setLayout(new GridLayout(1, false));
		this.option_buttons_composite.setLayout(new GridLayout(2, false));
		this.option_play_button.setText("Bouton play");
		// Every option checkbox starts checked. loadVideoFeatures later replaces these defaults
		// with the media's stored values.
		this.option_play_button.setSelection(true);
		this.option_play_button.pack();
		this.option_pause_button.setText("Bouton pause");
		this.option_pause_button.setSelection(true);
		this.option_pause_button.pack();
		this.option_replay_button.setText("Bouton replay");
		this.option_replay_button.setSelection(true);
		this.option_replay_button.pack();
		this.timeline_button.setText("Timeline");
		this.timeline_button.setSelection(true);
		this.timeline_button.pack();
		this.option_tab.setControl(this.option_composite);
		this.radio_button_sound_video.setText("Audio et vidéo");
		this.radio_button_sound.setText("Audio uniquement");
		this.radio_button_video.setText("Vidéo uniquement");
		this.radio_button_sound_video.setSelection(true);
		this.radio_button_sound_video.pack();
		this.radio_button_sound.pack();
		this.radio_button_video.pack();
		
		
		//Sequencer tab
		this.sequence_tab = new TabItem (this.tab_folder, SWT.NONE) ;
		this.sequence_composite = new Composite(this.tab_folder, SWT.NONE) ;
		this.sequence_in_button = new Button(this.sequence_composite, SWT.NONE) ;
		this.sequence_in_label = new Label(this.sequence_composite, SWT.NONE) ;
		this.sequence_out_button = new Button(this.sequence_composite, SWT.NONE) ;
		this.sequence_out_label = new Label(this.sequence_composite, SWT.NONE) ;
		this.sequence_play_button = new Button(this.sequence_composite, SWT.NONE) ;
		this.sequence_tab.setControl(this.sequence_composite);
		// Two columns: start button and label, end button and label, then the sequence play button
		// alone on a third row.
		this.sequence_composite.setLayout(new GridLayout(2, false));
		this.sequence_in_button.setText("Début");
		this.sequence_out_button.setText("Fin");
		this.sequence_in_label.setText(this.sequence_start_string + "00:00");
		this.sequence_out_label.setText(this.sequence_end_string + "00:00");
		this.sequence_play_button.setText("Lire la séquence");
		this.sequence_tab.setText("Séquenceur");
		
		
		// With RIGHT_TO_LEFT orientation the first-created cancel button sits at the right edge
		// and validate sits to its left.
		this.buttons_composite = new Composite(this.shell, SWT.RIGHT_TO_LEFT) ;
		this.buttons_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.buttons_composite.setLayout(new GridLayout(2, false));
		this.cancel_button = new Button(this.buttons_composite, SWT.CENTER) ;
		this.validate_button = new Button(this.buttons_composite, SWT.CENTER) ;
		this.validate_button.setText("Valider");
		this.cancel_button.setText("Annuler");
		this.validate_button.pack();
		this.cancel_button.pack();
		
		//Error message
		this.error_composite = new Composite(this.shell, SWT.RIGHT_TO_LEFT) ;
		this.error_label = new Label(this.error_composite, SWT.NONE) ;
		this.error_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.error_composite.setLayout(new GridLayout(1, false));
		this.error_label.setForeground(this.red);
		
		// Cancels the Escape traversal so the platform does not apply its default Escape handling
		// to the shell. Escape is then left to the key listeners, which call cancel().
		this.shell.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
			       }
			}
		});
		
		// Plays only the selected range. The player seeks to the lower bound, and positionChanged
		// in ProgressBarUpdater pauses once the upper bound is reached while playing_sequence is
		// set.
		this.sequence_play_button.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				playing_sequence = true ;
				// The lower bound in seconds becomes a fraction of the length. For example, 50 of
				// 125 seconds gives position 0.4.
				media_player.setPosition((float) slider_minimum_value / (float) maximum_value);
				progress_bar.setValue(slider_minimum_value);
				media_player.play();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				playing_sequence = true ;
				media_player.setPosition((float) slider_minimum_value / (float) maximum_value);
				progress_bar.setValue(slider_minimum_value);
				media_player.play();
			}
			
		});
		
		// Marks the current playback point as the sequence start, but only if it is strictly
		// before the current end. For example, position 0.4 of 125 seconds is second 50, which is
		// accepted when the end is 80 and ignored when the end is 40.
		this.sequence_in_button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent arg0) {
				if ((int) (media_player.getPosition() * maximum_value) < slider_maximum_value) {
					slider_minimum_value = (int) (media_player.getPosition() * maximum_value) ;
					range_slider.setLowerValue(slider_minimum_value);
					updateSequenceStartLabel();
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				if ((int) (media_player.getPosition() * maximum_value) < slider_maximum_value) {
					slider_minimum_value = (int) (media_player.getPosition() * maximum_value) ;
					range_slider.setLowerValue(slider_minimum_value);
					updateSequenceStartLabel();
				}
			}
			
		});
		
		// Marks the current playback point as the sequence end, but only if it is strictly after
		// the current start, so the range always keeps start below end.
		this.sequence_out_button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent arg0) {
				if ((int) (media_player.getPosition() * maximum_value) > slider_minimum_value) {
					slider_maximum_value = (int) (media_player.getPosition() * maximum_value) ;
					range_slider.setUpperValue(slider_maximum_value);
					updateSequenceEndLabel();
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				if ((int) (media_player.getPosition() * maximum_value) > slider_minimum_value) {
					slider_maximum_value = (int) (media_player.getPosition() * maximum_value) ;
					range_slider.setUpperValue(slider_maximum_value);
					updateSequenceEndLabel();
				}
			}
			
		});
		
		// Every direct child of the shell gets its own Enter/Escape listener. Composites are also
		// walked recursively so that their leaf controls get one too. Only controls that exist now
		// are covered; feature rows built later in updateFeatures get none.
		for (Control control : shell.getChildren())
		{
			if (control instanceof Composite)
			{
				addKeyListener((Composite) control) ;
			}
			control.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Enter on the main or keypad key validates, and Escape cancels. These are two
					// separate checks, so a key code matching neither does nothing.
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						validate();
					}
					if (e.keyCode == SWT.ESC) {
						cancel();
					}
				}
			});
		}
		
		this.validate_button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent arg0) {
				validate();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				validate();
			}
			
		});
		
		this.cancel_button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent arg0) {
				cancel();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				cancel();
			}
			
		});
		
		// Whether to play or pause is decided by which image the button currently shows.
		// initializeButtons must have set play_image first, otherwise getImage() returns null here
		// and the comparison fails.
		this.play_button.addSelectionListener(new SelectionListener () {

			public void widgetSelected(SelectionEvent arg0) {
				if (play_button.getImage().equals(play_image)) {
					media_player.play();
					play_button.setImage(pause_image);
				}
				else
				{
					media_player.pause();
					play_button.setImage(play_image);
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				if (play_button.getImage().equals(play_image)) {
					media_player.play();
					play_button.setImage(pause_image);
				}
				else
				{
					media_player.pause();
					play_button.setImage(play_image);
				}
			}
		});
		
		this.range_slider.addMouseListener(new MouseListener(){

			public void mouseUp(MouseEvent arg0) {
			}

			// Pressing on the range slider pauses playback, so a drag does not compete with the
			// player moving on by itself.
			public void mouseDown(MouseEvent arg0) {
				media_player.setPause(true);
			}

			public void mouseDoubleClick(MouseEvent arg0) {			
			}
			
		});
		
		this.range_slider.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected(SelectionEvent e)
			{
			}
		});	
		
		// On each mouse move, a changed slider bound is stored, the player seeks to it, the
		// progress bar follows, and the labels refresh. The upper bound is checked first. If both
		// bounds changed in the same move, the last seek goes to the lower bound.
		this.range_slider.addMouseMoveListener(new MouseMoveListener(){

			public void mouseMove(MouseEvent arg0) {
				if (range_slider.getUpperValue() != slider_maximum_value)
				{
					slider_maximum_value = range_slider.getUpperValue();
					media_player.setPosition((float) slider_maximum_value / (float) maximum_value);
					progress_bar.setValue(range_slider.getUpperValue());
					updateSequenceEndLabel();
					updateCurrentTimeLabel ();
				}
				if (range_slider.getLowerValue() != slider_minimum_value)
				{
					slider_minimum_value = range_slider.getLowerValue();
					media_player.setPosition((float) slider_minimum_value / (float) maximum_value);
					progress_bar.setValue(range_slider.getLowerValue());
					updateSequenceStartLabel();
					updateCurrentTimeLabel ();
				}
			}

		});
			
		
		// Feeds player events to the progress bar and the sequence logic. The empty body creates
		// an anonymous instance of the abstract ProgressBarUpdater.
		this.media_player.addMediaPlayerEventListener(new ProgressBarUpdater(this.progress_bar) {
		});
		
		this.progress_bar.addMouseListener(new MouseAdapter() {
		      public void mousePressed(swingwt.awt.event.MouseEvent evt) {
		    	  // The click's x offset over the bar width gives the new position. For example, a
		    	  // click at 120 on a 480-pixel bar is 0.25, which is second 31 of a 125-second
		    	  // clip.
		    	  float new_time_position = (float) evt.getX() / (float) progress_bar.getSize().width ;
		    	  progress_bar.setValue((int)(new_time_position * maximum_value));
		    	  media_player.setPosition(new_time_position);
		    	  updateCurrentTimeLabel ();
		    	  // A seek that lands outside the selected range ends sequence mode, so the
		    	  // automatic pause at the range end no longer applies.
		    	  if (playing_sequence) {
		    		  if (progress_bar.getValue() < slider_minimum_value || progress_bar.getValue() > slider_maximum_value)
		    		  {
		    			  playing_sequence = false ;
		    		  }
		    	  }
		      }
		    });
		// Lays out every nested composite once, now that all widgets and sizes exist.
		this.shell.layout(true, true);
	}
	
	/**
	 * Add a key listener for the recurvise composite given in parameter
	 * @param c
	 */
	private void addKeyListener(Composite c)
	{
		// Adds the Enter/Escape listener only to leaf controls. Nested composites are walked into
		// but get no listener of their own.
		for (Control ct : c.getChildren())
		{
			if (ct instanceof Composite)
			{
				addKeyListener((Composite) ct) ;
			}
			else
			{
				ct.addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
							validate();
						}
						if (e.keyCode == SWT.ESC) {
							cancel();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Cancel and hide the menu
	 */
	private void cancel()
	{
		// Pausing first keeps the video from playing on in a hidden shell. The parent is
		// re-enabled because show(CharacterizationMediaScreen) disabled it.
		this.media_player.setPause(true);
		this.shell.setVisible(false);
		this.shell_parent.setEnabled(true);
	}
	
	/**
	 * Validate
	 */
	private void validate()
	{
		this.media_player.setPause(true);

		// Saving happens only when media_selection reports the code as unused. Otherwise the
		// dialog stays open and shows the error message.
		if (this.media_selection.isCodeUsed(this.media, this.code_text.getText()) == false)
		{		
			this.saveVideoFeatures();
			this.shell.setVisible(false);
			this.shell_parent.setEnabled(true);
			// The list is refreshed only after saveVideoFeatures has written the new name and code
			// into the media.
			this.media_selection.updateJList ();
		}
		else
		{
			this.error_label.setText("Un media utilise déjà ce code");
			// A new layout gives the label room for the error text it has just received.
			this.error_composite.layout();
		}
	}
	
	/**
	 * Flusth the video for loading a new one
	 */
	public void flush ()
	{
		// Stopping the player lets loadMedia prepare a different file on the same player.
		this.media_player.stop();
	}

	/**
	 * Dispose the images, the player and its factory
	 */
	public void dispose ()
	{
		// The images exist only after initializeButtons, so each one is checked for null and for
		// being already disposed before it is freed.
		if (this.play_image != null && !this.play_image.isDisposed())
		{
			this.play_image.dispose() ;
		}
		if (this.pause_image != null && !this.pause_image.isDisposed())
		{
			this.pause_image.dispose() ;
		}
		// le projet se ferme : plus rien ne se sert du lecteur ni de sa fabrique
		this.media_player.release();
		// The player is released before its factory. After this, no player method on this instance
		// may be called again.
		this.media_player_factory.release();
	}
	
	/**
	 * Refresh the sequence start label
	 * @throws ArithmeticException
	 */
	private void updateSequenceStartLabel() throws ArithmeticException
	{
		// Turns the start second back into milliseconds by scaling with the media length over the
		// slider maximum. For example, 50 × 125000 / 125 = 50000 ms, shown as 00:00:50. If the
		// slider maximum were zero, the integer division would throw the declared
		// ArithmeticException.
		sequence_in_label.setText(sequence_start_string + this.toDate((int)(this.slider_minimum_value * this.media_player.getLength() / this.range_slider.getMaximum())));
	}
	
	/**
	 * Refresh the sequence end label
	 */
	private void updateSequenceEndLabel()
	{
		// Same conversion as the start label, applied to the upper bound.
		sequence_out_label.setText(sequence_end_string + this.toDate((int)(this.slider_maximum_value * this.media_player.getLength() / this.range_slider.getMaximum())));
	}
	
	/**
	 * Refresh the feautres
	 */
	public void updateFeatures ()
	{
		// Rebuilds the characterisation rows: every old row's composite is disposed, the list is
		// emptied, and one FeatureInterface is created per entry of features_list, in model order.
		// features_list must already be set, which show(CharacterizationMediaScreen) does.
		this.temporary_index = 0 ;
		for (FeatureInterface fi : this.features_interface_list)
		{
			this.temporary_interface = fi ;
			this.temporary_interface.getComposite().dispose();
		}
		this.features_interface_list.clear();
		while (this.temporary_index < this.features_list.size())
		{
			this.features_interface_list.add(new FeatureInterface ((Feature) this.features_list.get(this.temporary_index))) ;
			this.temporary_index ++ ;
		}
	}

	
	/**
	 * Convert a time in milliseconds to hh:mm:ss
	 * @param time
	 * @return
	 */
	private String toDate (int time)
	{
		// Splits a millisecond count into hours, minutes within the hour, and seconds within the
		// minute. For example, 3725000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5
		// seconds, so "01:02:05".
		return String.format("%02d:%02d:%02d",
			    TimeUnit.MILLISECONDS.toHours(time),
			    TimeUnit.MILLISECONDS.toMinutes(time) - 
			    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
			    TimeUnit.MILLISECONDS.toSeconds(time) - 
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
			);
	}
	
	/**
	 * Display the total time of the video
	 */
	private void updateTotalTimeLabel()
	{		
		// The player reports its length in milliseconds; the value is cast to int for toDate.
		this.total_time_label.setText(this.toDate((int)this.media_player.getLength()));
	}
	
	/**
	 * Display the current time of the video
	 */
	private void updateCurrentTimeLabel()
	{
		// Runs through syncExec so that player callbacks coming from outside the UI thread can
		// update the label. When called on the UI thread, SWT runs it right away.
		this.display.syncExec(new Runnable () {
			public void run() {
				current_time_label.setText(toDate((int)media_player.getTime()));
			}
		});
	}
	
	/**
	 * Show the menu
	 */
	public void show ()
	{
		// Shows the dialog at a fixed screen point. It does not reload features or disable the
		// parent, unlike the other show.
		this.shell.setLocation(400, 100);
		this.shell.setVisible(true);
	}
	
	/**
	 * Open the menu
	 * @param characterisation_media_screen 
	 */
	public void show (CharacterizationMediaScreen characterisation_media_screen)
	{
		// The feature rows must exist before loadVideoFeatures runs, because it selects saved
		// modalities in those rows' combo boxes.
		this.features_list = characterisation_media_screen.getFeaturesModel () ;
		this.updateFeatures();
		
		// The dialog is centred on the parent shell, then clamped so it stays within the monitor,
		// which need not start at 0,0. Clamping to the monitor's top left comes last, so the
		// top-left corner stays visible when the dialog is larger than the screen.
		int y = (this.shell_parent.getSize().y - this.shell.getSize().y) / 2 + this.shell_parent.getLocation().y ;
		int x = (this.shell_parent.getSize().x - this.shell.getSize().x) / 2 + this.shell_parent.getLocation().x ;
		int monitor_top = this.shell.getMonitor().getBounds().y ;
		int monitor_left = this.shell.getMonitor().getBounds().x ;
		int monitor_y = monitor_top + this.shell.getMonitor().getBounds().height ;
		int monitor_x = monitor_left + this.shell.getMonitor().getBounds().width ;
		
		// Example: a parent at 100,50 sized 1000×800 with the 520×600 dialog gives x = 480/2 + 100
		// = 340 and y = 200/2 + 50 = 150, both of which stay unchanged on a large monitor.
		if (y + this.shell.getSize().y > monitor_y) {
			y = monitor_y - this.shell.getSize().y ;
		}
		
		if (y < monitor_top) {
			y = monitor_top ;
		}
		
		if (x + this.shell.getSize().x > monitor_x) {
			x = monitor_x - this.shell.getSize().x ;
		}
		
		if (x < monitor_left) {
			x = monitor_left ;
		}

		// The dialog is placed and shown first, the saved values are loaded into the widgets, and
		// then the parent is disabled so that only this dialog accepts input until cancel or
		// validate re-enables it.
		this.shell.setLocation(x, y);
		this.shell.layout(true, true);
		this.shell.setVisible(true);
		this.loadVideoFeatures();
		this.shell_parent.setEnabled(false);
	}

	
	/**
	 * Load the media and adjust the range slider
	 * @param media
	 */
	public void loadMedia (MediaVideo media)
	{
		// Prepares the media's file on the shared player and builds every scale from the media's
		// length in whole seconds.
		this.media = media ;
		try
		{
			this.media_player.prepareMedia(this.controller.getMediaPath(this.media), new String[0]);
		}
		catch (Exception e)
		{
		}
        // start() followed by pause() leaves the media loaded and paused at its beginning before
        // getLength() is read.
        this.media_player.start() ;
        this.media_player.pause() ;
        // The length in milliseconds is reduced to whole seconds, for example 125400 ms to 125.
        // This value becomes the range slider and progress bar maximum, and the divisor for every
        // position conversion.
        this.maximum_value = (int)(this.media_player.getLength() / 1000) ;
        // The media stores start and end as fractions of its length, so 0.4 of 125 seconds becomes
        // second 50.
        this.slider_minimum_value = (int) (media.getStart() * this.maximum_value);
        this.slider_maximum_value  = (int) (media.getEnd() * this.maximum_value);
		this.range_slider.setMaximum (this.maximum_value);
		this.range_slider.setLowerValue (this.slider_minimum_value);
		this.range_slider.setUpperValue (this.slider_maximum_value);
		this.media_player.setPosition((float) this.slider_minimum_value / (float) this.maximum_value);
		this.progress_bar.setMaximum(this.maximum_value) ;
		this.progress_bar.setValue(this.slider_minimum_value);
		this.updateSequenceStartLabel();
		this.updateSequenceEndLabel();
		this.updateCurrentTimeLabel();
		this.updateTotalTimeLabel () ;
		// The shell title shows the media's current name.
		this.shell.setText(media.getName());
	}
	
	/**
	 * Hide the menu
	 */
	public void hide ()
	{
		this.shell.setVisible(false);
		// With no Close listener registered, close() disposes the shell, so this dialog cannot be
		// shown again afterwards.
		this.shell.close();
	}
	
	/**
	 * Save the features
	 */
	public void saveVideoFeatures()
	{
		// The map is emptied first, so only features that currently have a row are kept, each one
		// mapped to whatever its combo box currently shows.
		this.media.getFeaturesHashmap().clear();
		
		this.display.syncExec(new Runnable() {
			public void run() {
				for (FeatureInterface fi : features_interface_list)
				{
					temporary_feature_interface = fi ;
					media.getFeaturesHashmap().put(temporary_feature_interface.getFeature(), temporary_feature_interface.getSelectedModality()) ;
				}
				media.setTimeline(timeline_button.getSelection());
				media.setReplay (option_replay_button.getSelection());
				media.setPlay(option_play_button.getSelection());
				media.setPause(option_pause_button.getSelection());
				
				// 0 : sound and video, 1 : sound only, 2 : video only
				if (radio_button_sound_video.getSelection())
				{
					media.setVideoFeature(MediaVideo.AUDIO_AND_VIDEO) ;
				}
				else if (radio_button_video.getSelection())
				{
					media.setVideoFeature(MediaVideo.VIDEO_ONLY) ;
				}
				else if (radio_button_sound.getSelection())
				{
					media.setVideoFeature(MediaVideo.AUDIO_ONLY) ;
				}
				
				// Bounds are stored as fractions of the length, for example 50 / 125 = 0.4, which
				// loadMedia and loadVideoFeatures turn back into seconds.
				media.setStart((float) slider_minimum_value / (float) maximum_value);
				media.setEnd((float) slider_maximum_value / (float) maximum_value);
				
				media.setName(name_text.getText());
				media.setCode(code_text.getText());
			}
		});
	}
	
	/**
	 * Initialize the buttons
	 * @param height
	 */
	public void initializeButtons(int height)
	{
		this.button_height = height ;
		// The icon is 60% of the button height, for example 24 pixels for a 40-pixel button, and
		// the button is made square at the full height.
		this.image_height = (int) (height * 0.6) ;
		this.play_image = ImageResizer.resize(new Image(this.display, this.getClass().getClassLoader().getResourceAsStream("rsc/play.png")), image_height,image_height) ;
		this.pause_image = ImageResizer.resize(new Image(this.display, this.getClass().getClassLoader().getResourceAsStream("rsc/pause.png")), image_height,image_height) ;
		this.play_image_data = this.play_image.getImageData() ;
		this.pause_image_data = this.pause_image.getImageData() ;
		// White is made the transparent colour in each resized icon's palette, and new images are
		// built from that data so the button background shows through.
		this.play_image_data.transparentPixel = this.play_image_data.palette.getPixel(new RGB (255, 255, 255)) ;
		this.pause_image_data.transparentPixel = this.pause_image_data.palette.getPixel(new RGB (255, 255, 255)) ;
		this.play_image = new Image(this.display, this.play_image_data);
		this.pause_image = new Image(this.display, this.pause_image_data);
		this.play_button.setImage(this.play_image);
		this.play_button_data.heightHint = this.button_height ;
		this.play_button_data.widthHint = this.button_height ;
		this.time_composite.layout(true, true);
		// The time row is laid out again and resized to fit the square button that now carries an
		// image.
		this.time_composite.setSize(this.time_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	/**
	 * Load the save features
	 */
	public void loadVideoFeatures()
	{
		this.display.syncExec(new Runnable() {

			public void run() {
				// For each saved feature, the row whose feature is equal to it has its combo set
				// to the saved modality. Saved features with no matching row are skipped, and rows
				// with no saved entry keep their current selection.
				Iterator<Map.Entry<Feature, Modality>> iterator = media.getFeaturesHashmap().entrySet().iterator();
				
				while (iterator.hasNext())
				{
					temporary_entry = iterator.next () ;
					for (FeatureInterface fi : features_interface_list)
					{
						temporary_feature_interface = fi ;
						if (temporary_feature_interface.getFeature().equals(temporary_entry.getKey()))
						{
							temporary_feature_interface.getCombobox().setSelectedItem(temporary_entry.getValue());
						}
					}
				}
				
				timeline_button.setSelection(media.getTimeline());
				option_replay_button.setSelection(media.getReplay());
				option_play_button.setSelection(media.getPlay());
				option_pause_button.setSelection(media.getPause());
	
				// Exactly one radio is selected for the three known modes. Any other stored value
				// leaves the radios as they were.
				switch (media.getVideoFeature())
				{	
					case MediaVideo.AUDIO_AND_VIDEO :
					{
						radio_button_sound_video.setSelection(true);
						radio_button_sound.setSelection(false);
						radio_button_video.setSelection(false);
						break ;
					}
					case MediaVideo.AUDIO_ONLY :
					{
						radio_button_sound.setSelection(true);
						radio_button_sound_video.setSelection(false);
						radio_button_video.setSelection(false);
						break ;
					}
					case MediaVideo.VIDEO_ONLY :
					{
						radio_button_video.setSelection(true);
						radio_button_sound_video.setSelection(false);
						radio_button_sound.setSelection(false);
						break ;
					}				
				}
				// These conversions need maximum_value from loadMedia. The slider, player position
				// and progress bar are all reset to the saved start.
				slider_minimum_value = (int) (media.getStart() * maximum_value);
				slider_maximum_value = (int) (media.getEnd() * maximum_value);
				range_slider.setLowerValue(slider_minimum_value);
				range_slider.setUpperValue(slider_maximum_value);
				media_player.setPosition((float) slider_minimum_value / (float) maximum_value);
				progress_bar.setValue(slider_minimum_value);
				name_text.setText(media.getName());
				code_text.setText(media.getCode());
			}
		});
	}

	/**
	 * Feature interface for the list
	 *
	 */
	protected class FeatureInterface
	{
		/**
		 * One characterisation row: an SWT composite inside characterisation_composite carries a
		 * swingwt panel holding the feature's name and a combo box of its modalities.
		 */
		Composite composite ;
		JPanel panel ;
		Feature feature ;
		JLabel label ;
		JComboBox combobox ;
		Modality temporary_modality ;
		
		/**
		 * Contructor
		 */
		public FeatureInterface(Feature feature)
		{
			this.feature = feature ;
			// The row is added to the shared characterisation_composite of the enclosing dialog,
			// which is why updateFeatures disposes this composite to remove the row.
			this.composite = new Composite (characterisation_composite, SWT.BORDER) ;
			this.panel = new JPanel ();
			this.label = new JLabel () ;
			this.combobox = new JComboBox() ;
			this.panel.composite = this.composite ;
			this.panel.setSize(new Dimension(300, 50));
			this.panel.setPreferredSize(new Dimension(300, 50));
			this.panel.setLayout(new FlowLayout());
			this.label.setText(this.feature.getName());
			this.panel.add(this.label);
			this.panel.add(this.combobox);
			
			// Modalities are added in list order, so the combo lists them the same way the feature
			// does.
			for (Modality m :this.feature.getModalitiesList())
			{
				this.temporary_modality = m ;
				this.combobox.addItem(temporary_modality) ;
			}
			// The content composite is laid out and resized after each row is added, so the
			// scrolled area grows to show every row.
			characterisation_composite.layout(true, true);
			characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		
		/**
		 * Get the composite
		 * @return
		 */
		public Composite getComposite ()
		{
			return this.composite ;
		}
		
		/**
		 * Give the selected modality
		 * @return
		 */
		public Modality getSelectedModality()
		{
			// Casts the combo's current item back to a Modality. When nothing is selected this
			// result is null, and saveVideoFeatures stores it as it is.
			return (Modality) this.combobox.getSelectedItem();
		}
		
		/**
		 * feature
		 * @return
		 */
		public Feature getFeature()
		{
			return this.feature ;
		}
		
		/**
		 * combobox
		 * @return
		 */
		public JComboBox getCombobox()
		{
			return this.combobox ;
		}
	}
	
	/**
	 * inner class for changing the progress value
	 *
	 */
	private abstract class ProgressBarUpdater extends MediaPlayerEventAdapter
	{
	    /**
	     * Receives VLC player events and moves their effects onto the SWT thread through syncExec.
	     * It updates the outer progress_bar, which is the same object passed in as bar.
	     */
	    JProgressBar bar;
	    
	    public ProgressBarUpdater (JProgressBar bar)
	    {
	    	this.bar = bar ;
	    }
	    
	    public void playing (MediaPlayer mediaPlayer)
	    {
	    		}
	    
	    /**
	     * Any pause ends sequence mode, whether it comes from the user, the range slider, or the
	     * automatic stop at the range end.
	     */
	    public void paused (MediaPlayer mediaPlayer)
	    {
	    	display.syncExec(new Runnable ()
	    			{
				public void run() {
					playing_sequence = false ;
				}
	    		
	    			});
	    
	    }
	    public void positionChanged(MediaPlayer mediaPlayer, float newPosition)
	    {
	    	display.syncExec(new Runnable ()
	    			{
				public void run() {
					updateCurrentTimeLabel ();
			    	progress_bar.setValue((int) (media_player.getPosition() * maximum_value));
					// While a sequence plays, the current second is compared with the upper bound.
					// For example, position 0.64 of a 125-second clip is second 80, which pauses
					// playback when the end is 80.
					if (playing_sequence && (int) (media_player.getPosition() * maximum_value) >= slider_maximum_value) {
						 media_player.setPause(true);
					}
				}
	    		
	    			});

	    }
		public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
		}
		public void finished(MediaPlayer mediaPlayer) {
			
		}
	}
}
