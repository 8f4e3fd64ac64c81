/*
 * Builds a dialog that plays one video through an embedded VLC player and lets the user edit its
 * name and code, a modality for each feature, option flags, the audio/video mode and a start/end
 * sequence. loadMedia opens the media and sets the timeline scale in whole seconds. The range
 * slider, progress bar and sequence labels all share that scale through slider_minimum_value,
 * slider_maximum_value and maximum_value. show(screen) builds one feature row per model entry,
 * copies the media's stored settings into the widgets and disables the parent shell. validate
 * writes the settings back only when the code is free, while cancel just hides the dialog.
 * loadMedia must run before show(screen), because restoring the settings scales the stored
 * fractions by maximum_value.
 */
package dialogs;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import configuration.CharacterizationMediaScreen;
import configuration.MediaSelection;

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
import org.eclipse.swt.graphics.Rectangle;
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

public class VideoConfiguration {

	Shell shell;
	Shell shell_parent;
	JPanel progress_bar_panel;
	Composite video_composite;
	Composite range_slider_composite;
	Composite progress_bar_composite;

	Frame video_frame;
	Canvas player_canvas;
	MediaPlayerFactory media_player_factory;
	EmbeddedMediaPlayerComponent media_player_component;
	CanvasVideoSurface video_surface;
	/**
	 * Draws into player_canvas through video_surface; every playback, seek and time query in this
	 * class goes through it.
	 */
	EmbeddedMediaPlayer media_player;

	RangeSlider range_slider;
	JProgressBar progress_bar;
	JPanel time_panel;
	JPanel tools_panel; 

	/**
	 * Prefixes for the two sequence labels; the update methods append an hh:mm:ss time from
	 * toDate.
	 */
	String sequence_start_string = "Début de la séquence : ";
	String sequence_end_string = "Fin de la séquence : ";
	Date timestamp;
	DateFormat formatter;
	String formatted_date;
	/**
	 * Sequence bounds in whole seconds of the media, kept equal to the range slider's lower and
	 * upper values; the Début and Fin buttons only accept a new bound that keeps the minimum below
	 * the maximum.
	 */
	int slider_minimum_value, slider_maximum_value, temporary_slider_value;
	MediaVideo media;
	protected Composite configuration_composite;
	private Composite empty_composite;
	private Label sequence_in_label;
	private Label sequence_out_label;
	private TabFolder tab_folder;
	private TabItem characterisation_tab;
	protected TabItem option_tab;
	protected Composite option_composite;
	Button timeline_button;
	protected Button radio_button_sound_video;
	protected Button radio_button_sound;
	protected Button radio_button_video;
	private Composite characterisation_composite;
	private ScrolledComposite characterisation_scroll;
	private GridLayout grid;
	private int temporary_index;
	private Color white;
	/**
	 * Scratch reference reused by the loops in saveVideoFeatures and loadVideoFeatures.
	 */
	FeatureInterface temporary_feature_interface;	
	/**
	 * One entry per feature row shown in the characterisation tab, in features_list order;
	 * updateFeatures disposes the rows and rebuilds the list.
	 */
	ArrayList<FeatureInterface> features_interface_list;
	private FeatureInterface temporary_interface;
	private Composite buttons_composite;
	private Button validate_button;
	private Composite time_composite;
	private Button play_button;
	private Label current_time_label;
	private GridData grid_data;
	private Label total_time_label;
	private Label separator_time_label;
	private Button cancel_button;
	private TabItem sequence_tab;
	private Composite sequence_composite;
	private Button sequence_in_button;
	private Button sequence_out_button;
	private Button sequence_play_button;
	Display display;
	/**
	 * True while a sequence started from the Séquenceur tab is playing. Only in this state does
	 * positionChanged pause at slider_maximum_value. Any pause event, or a click on the bar
	 * outside the range, clears it.
	 */
	boolean playing_sequence;
	/**
	 * Media length in whole seconds (milliseconds / 1000, truncated), set by loadMedia. It is the
	 * maximum of both the range slider and the progress bar, and the scale for converting between
	 * slider seconds and player position fractions.
	 */
	int maximum_value;
	Map.Entry<?, ?> temporary_entry;
	Button option_replay_button;
	Text code_text, name_text;
	private Label code_label;
	private Label name_label;
	private Composite code_composite;
	private Composite name_composite;
	private Composite parameter_composite;
	private TabItem parameter_tab;
	MediaSelection media_selection;
	private Composite error_composite;
	private Label error_label;
	private Color red;
	/**
	 * Model taken from the characterisation screen in show(screen); updateFeatures reads it, so it
	 * must be set before that call.
	 */
	DefaultListModel features_list;
	private Composite option_buttons_composite;
	private Button option_play_button;
	private Button option_pause_button;
	Controller controller;
	private GridData sound_button_data;
	private int image_height;
	private Image play_image;
	private Image pause_image;
	private ImageData play_image_data;
	private ImageData pause_image_data;
	private int button_height;
	private GridData play_button_data;
	
	
	/**
	 * Builds the whole widget tree and wires all listeners but loads no media. The caller still
	 * has to call initializeButtons before the play button is used, and loadMedia before
	 * show(screen).
	 */
	public VideoConfiguration(Controller c, MediaSelection media_select) {
		
		controller = c;
		shell_parent = c.getShell();
		media_selection = media_select;
		features_interface_list = new ArrayList<FeatureInterface>();
		formatter = new SimpleDateFormat("mm:ss");
		formatted_date = "00:00";
		display = controller.getDisplay();
		white = display.getSystemColor(SWT.COLOR_WHITE);
		red = display.getSystemColor(SWT.COLOR_RED);

		// Title-only style gives no close box, so the dialog is left only through Valider, Annuler
		// or the Enter and Escape keys wired below.
		shell = new Shell(shell_parent, SWT.TITLE);
		grid = new GridLayout(1, false);
		grid.verticalSpacing = 0;


		shell.setSize(520, 600);
		shell.setLayout(grid);
		playing_sequence = false;

		// FICHIERS VLC
		try {
			// Adds the VLC folder next to the class path root as a JNA search path for libvlc;
			// toURI decodes escaped characters such as %20 in the path.
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), ClassLoader.getSystemClassLoader().getResource(".").toURI().getPath() + "VideoLAN" + File.separator + "VLC" );
		} catch (URISyntaxException e1) {
			// Falls back to the raw URL path, still percent-encoded, when the URL is not a valid
			// URI.
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), ClassLoader.getSystemClassLoader().getResource(".").getPath() + "VideoLAN" +File.separator + "VLC");
		} catch (NullPointerException e1) {
			// racine du class path introuvable (jar) : seul le dossier de travail ci-dessous reste
		}
		// The working directory's VideoLAN/VLC folder is added in every case, so the library can
		// be found whether or not the class path root resolved.
		NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), System.getProperty("user.dir")+File.separator+"VideoLAN"+File.separator+"VLC");
		// Loads libvlc through JNA from the search paths added above; NativeDiscovery then looks
		// for a VLC installation on the system.
		Native.loadLibrary(RuntimeUtil.getLibVlcLibraryName(), LibVlc.class);
		(new NativeDiscovery()).discover();

		// PARTIE VIDEO
		player_canvas = new Canvas();
		// AWT canvas that VLC draws into; it lives in an AWT Frame bridged into the SWT composite
		// below.
		player_canvas.setVisible(true);
		player_canvas.setSize(500, 300);
		media_player_factory = new MediaPlayerFactory();
		// SWT.EMBEDDED is required for SWT_AWT.new_Frame to host an AWT frame inside this
		// composite.
		video_composite = new Composite(shell, SWT.EMBEDDED | SWT.NO_BACKGROUND);
		video_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		video_composite.setVisible(true);
		video_composite.setSize(500, 300);
		video_frame = SWT_AWT.new_Frame(video_composite);
		video_frame.setVisible(true);
		video_frame.setSize(500, 300);
		video_frame.add(player_canvas);
		// The video surface binds the player's output to the canvas and is set on the player
		// before any media is prepared.
		video_surface = media_player_factory.newVideoSurface(player_canvas);
		media_player = media_player_factory.newEmbeddedMediaPlayer();
		media_player.setVideoSurface(video_surface);

		// ESPACE VIDE
		empty_composite = new Composite(shell, SWT.NONE);
		empty_composite.setLayout(new RowLayout());
		empty_composite.setSize(500, 10);

		// BOUTON WIDGET
		range_slider_composite = new Composite(shell, SWT.NONE);
		// Two-handle slider whose lower and upper values mark the sequence start and end in
		// seconds; its maximum is set in loadMedia.
		range_slider = new RangeSlider(range_slider_composite, SWT.HORIZONTAL);
		range_slider.setSize(500, 17);

		// BARRE DE PROGRESSION
		progress_bar_composite = new Composite(shell, SWT.NONE);
		// Swing-style panel hosted in the SWT composite by assigning its composite field; the bar
		// inside shows the playback position in seconds.
		progress_bar_panel = new JPanel();
		progress_bar_panel.composite = progress_bar_composite;
		progress_bar = new JProgressBar();
		progress_bar_panel.setLayout(new GridBagLayout());
		progress_bar_composite.setSize(500, 10);
		progress_bar_panel.setSize(new Dimension(500, 10));
		progress_bar.setSize(new Dimension(482, 10));
		progress_bar_panel.setPreferredSize(new Dimension(500, 10));
		progress_bar.setPreferredSize(new Dimension(482, 10));
		progress_bar.setMinimumSize(new Dimension(482, 10));
		progress_bar_panel.add(progress_bar);
		progress_bar_panel.revalidate();

		// TEMPS, BOUTTON PAUSE/PLAY
		time_composite = new Composite(shell, SWT.NONE);
		// Play/pause toggle: the image it shows decides the action, so it stays without an image
		// until initializeButtons supplies the icons.
		play_button = new Button(time_composite, SWT.CENTER);
		play_button_data = new GridData();
		current_time_label = new Label(time_composite, SWT.NONE);
		separator_time_label = new Label(time_composite, SWT.NONE);
		total_time_label = new Label(time_composite, SWT.NONE);
		grid_data = new GridData();
		grid_data.verticalAlignment = SWT.CENTER;
		grid_data.grabExcessVerticalSpace = true;
		grid_data.horizontalAlignment = SWT.CENTER;
		play_button.setLayoutData(play_button_data);
		// Four columns: button, current time, separator, total time.
		time_composite.setLayout(new GridLayout(4, false));
		current_time_label.setLayoutData(grid_data); 
		total_time_label.setLayoutData(grid_data);
		current_time_label.setText("00:00");
		separator_time_label.setText("/");
		total_time_label.setText("00:00");
		time_composite.layout();

		// CONFIGURATION VIDEO
		configuration_composite = new Composite(shell, SWT.NONE );
		tab_folder = new TabFolder(configuration_composite, SWT.NONE);
		
		// TAB DE PARAMETRAGE
		parameter_tab = new TabItem(tab_folder, SWT.NONE);
		parameter_composite = new Composite(tab_folder, SWT.NONE);
		name_composite = new Composite(parameter_composite, SWT.BORDER);
		code_composite = new Composite(parameter_composite, SWT.BORDER);
		name_label = new Label(name_composite, SWT.NONE);
		code_label = new Label(code_composite, SWT.NONE);
		name_text = new Text(name_composite, SWT.BORDER);
		code_text = new Text(code_composite, SWT.BORDER);
		parameter_tab.setText("Paramètres");
		parameter_composite.setBackground(white);
		parameter_composite.setLayout(new GridLayout(1, false));
		parameter_tab.setControl(parameter_composite);
		// Taille donnée une fois le premier onglet en place : sous GTK, ce redimensionnement place sa page.
		tab_folder.setSize(500, 150);
		name_composite.setLayout(new FillLayout());
		code_composite.setLayout(new FillLayout());
		name_label.setText("Nom de la vidéo");
		code_label.setText("Code de la vidéo");
		name_text.setSize(300, 40);
		code_text.setSize(200, 40);
		
		code_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		name_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// TAB DE CARACTERISATION
		characterisation_tab = new TabItem(tab_folder, SWT.NONE);
		// Scrolls vertically only. The inner composite has to be sized explicitly, and each
		// FeatureInterface does this again after adding its row.
		characterisation_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		characterisation_composite = new Composite(characterisation_scroll, SWT.NONE);
		characterisation_scroll.setContent(characterisation_composite);
		characterisation_scroll.setBackground(white);
		characterisation_composite.setBackground(white);
		characterisation_composite.setLayout(new GridLayout(1, false));
		characterisation_tab.setControl(characterisation_scroll);
		characterisation_tab.setText("Caractérisation");
		characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// TAB D'OPTIONS

		option_tab = new TabItem(tab_folder, SWT.NONE);
		option_composite = new Composite(tab_folder, SWT.NONE);
		option_buttons_composite = new Composite(option_composite, SWT.NONE);
		// Option check boxes, all checked by default; loadVideoFeatures overwrites them from the
		// media and saveVideoFeatures writes them back.
		timeline_button = new Button(option_buttons_composite, SWT.CHECK);
		option_replay_button = new Button(option_buttons_composite, SWT.CHECK);
		option_play_button = new Button(option_buttons_composite, SWT.CHECK);
		option_pause_button = new Button(option_buttons_composite, SWT.CHECK);
		radio_button_sound_video = new Button(option_composite, SWT.RADIO);
		radio_button_sound = new Button(option_composite, SWT.RADIO);
		radio_button_video = new Button(option_composite, SWT.RADIO);
		// The audio-only radio is excluded from the layout and hidden, so the user sees only
		// audio-and-video and video-only. loadVideoFeatures can still select it from a stored
		// mode.
		sound_button_data = new GridData();
		radio_button_sound.setLayoutData(sound_button_data);
		sound_button_data.exclude = true;
		radio_button_sound.setVisible(false);
		option_tab.setText("Options");
		option_composite.setLayout(new GridLayout(1, false));
		option_buttons_composite.setLayout(new GridLayout(2, false));
		option_play_button.setText("Bouton play");
		option_play_button.setSelection(true);
		option_play_button.pack();
		option_pause_button.setText("Bouton pause");
		option_pause_button.setSelection(true);
		option_pause_button.pack();
		option_replay_button.setText("Bouton replay");
		option_replay_button.setSelection(true);
		option_replay_button.pack();
		timeline_button.setText("Timeline");
		timeline_button.setSelection(true);
		timeline_button.pack();
		option_tab.setControl(option_composite);
		radio_button_sound_video.setText("Audio et vidéo");
		radio_button_sound.setText("Audio uniquement");
		radio_button_video.setText("Vidéo uniquement");
		radio_button_sound_video.setSelection(true);
		radio_button_sound_video.pack();
		radio_button_sound.pack();
		radio_button_video.pack();

		// TAB DE DECOUPAGE DE SEQUENCES
		sequence_tab = new TabItem(tab_folder, SWT.NONE);
		sequence_composite = new Composite(tab_folder, SWT.NONE);
		// Début and Fin take the current playback second as the sequence start or end; Lire la
		// séquence plays from the start and stops at the end.
		sequence_in_button = new Button(sequence_composite, SWT.NONE);
		sequence_in_label = new Label(sequence_composite, SWT.NONE);
		sequence_out_button = new Button(sequence_composite, SWT.NONE);
		sequence_out_label = new Label(sequence_composite, SWT.NONE);
		sequence_play_button = new Button(sequence_composite, SWT.NONE);
		sequence_tab.setControl(sequence_composite);
		sequence_composite.setLayout(new GridLayout(2, false));
		sequence_in_button.setText("Début");
		sequence_out_button.setText("Fin");
		sequence_in_label.setText(sequence_start_string + "00:00");
		sequence_out_label.setText(sequence_end_string + "00:00");
		sequence_play_button.setText("Lire la séquence");
		sequence_tab.setText("Séquenceur");

		// BOUTONS ANNULER/VALIDER
		buttons_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		buttons_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		buttons_composite.setLayout(new GridLayout(2, false));
		cancel_button = new Button(buttons_composite, SWT.CENTER);
		validate_button = new Button(buttons_composite, SWT.CENTER);
		validate_button.setText("Valider");
		cancel_button.setText("Annuler");
		validate_button.pack();
		cancel_button.pack();
		
		// AFFICHAGE D'ERREURS
		error_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		error_label = new Label(error_composite, SWT.NONE);
		error_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		error_composite.setLayout(new GridLayout(1, false));
		error_label.setForeground(red);
		
		// AUTRES
		shell.addListener (SWT.Traverse, new Listener () {

			@Override
			public void handleEvent(Event e) {

				// Vetoing the Escape traversal keeps SWT from closing the shell on its own. Escape
				// then reaches the key listeners below, which call cancel(), so the player is
				// paused and the parent re-enabled.
				if(e.detail == SWT.TRAVERSE_ESCAPE)
					e.doit = false;

			}
		});

		// ECOUTES SUR LES WIDGETS DU SEQUENCEUR
		sequence_play_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// Seeks to the sequence start as a fraction of the length, e.g. 25 / 125 = 0.2,
				// and sets playing_sequence so positionChanged pauses at slider_maximum_value.
				playing_sequence = true;
				media_player.setPosition((float) slider_minimum_value / maximum_value);
				progress_bar.setValue(slider_minimum_value);
				media_player.play(); 

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

				// Default selection runs the same steps as a click.
				playing_sequence = true;
				media_player.setPosition((float) slider_minimum_value / maximum_value);
				progress_bar.setValue(slider_minimum_value);
				media_player.play();

			}
		});

		sequence_in_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// Converts the current position fraction to whole seconds, e.g. 0.4 * 125 = 50.
				// The start moves there only if it stays below the end, so the range never
				// inverts.
				if((int)(media_player.getPosition()*maximum_value)<slider_maximum_value) {

					slider_minimum_value = (int)(media_player.getPosition()*maximum_value);
					range_slider.setLowerValue(slider_minimum_value);
					updateSequenceStartLabel();

				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

				if((int)(media_player.getPosition()*maximum_value)<slider_maximum_value) {

					slider_minimum_value = (int)(media_player.getPosition()*maximum_value);
					range_slider.setLowerValue(slider_minimum_value);
					updateSequenceStartLabel();

				}

			}
		});

		sequence_out_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// Mirror of the start rule: the end moves only if the current second is above the
				// start.
				if((int)(media_player.getPosition()*maximum_value) > slider_minimum_value) {

					slider_maximum_value = (int)(media_player.getPosition()*maximum_value);
					range_slider.setUpperValue(slider_maximum_value);
					updateSequenceEndLabel();

				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

				if((int)(media_player.getPosition()*maximum_value) > slider_minimum_value) {

					slider_maximum_value = (int)(media_player.getPosition()*maximum_value);
					range_slider.setUpperValue(slider_maximum_value);
					updateSequenceEndLabel();

				}

			}
		});

		// ECOUTE DES TOUCHES ENTREES ET ESCAPE SUR TOUTE LA ZONE DE SAISIE
		for (Control control_parent : shell.getChildren()) {
			if (control_parent instanceof Composite)
				addKeyListener((Composite) control_parent);

			control_parent.addKeyListener(new KeyAdapter(){

				@Override
				public void keyPressed(KeyEvent e) {

					if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
						validate();
					
					if(e.keyCode == SWT.ESC)
						cancel();

				}	
			});
			
		}

		// ECOUTES SUR LA PARTIE BASSE DU TRAVAIL
		validate_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				validate();

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

				validate();

			}

		});

		cancel_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				cancel();

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

				cancel();

			}
		});

		// ECOUTE DU BOUTON PLAY/PAUSE
		play_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// Showing the play icon means playback is paused, so the click plays and swaps to
				// the pause icon; otherwise it pauses and swaps back. The comparison is made
				// against play_image from initializeButtons.
				if (play_button.getImage().equals(play_image)) {

					media_player.play();
					play_button.setImage(pause_image);

				} else {

					media_player.pause();
					play_button.setImage(play_image);

				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

				if (play_button.getImage().equals(play_image)) {

					media_player.play();
					play_button.setImage(pause_image);

				} else {

					media_player.pause();
					play_button.setImage(play_image);

				}

			}

		});

		// ECOUTE DE LA TIMELINE ET MISE A JOUR DE LA BARRE DE PROGRESSION
		range_slider.addMouseListener(new MouseListener(){

			@Override
			public void mouseUp(MouseEvent event) {

			}

			@Override
			public void mouseDown(MouseEvent event) {

				// Pausing as soon as a handle is grabbed keeps playback from moving the position
				// while mouseMove seeks to the dragged handle.
				media_player.setPause(true);

			}

			@Override
			public void mouseDoubleClick(MouseEvent event) {		

			}
		});

		range_slider.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

			}
		});

		range_slider.addMouseMoveListener(new MouseMoveListener(){

			@Override
			public void mouseMove(MouseEvent event) {

				// The upper handle moved since the last event. The cached end follows it and the
				// player seeks to the new end, e.g. 100 / 125 = 0.8, so the frame under the handle
				// is shown.
				if (range_slider.getUpperValue() != slider_maximum_value){

					slider_maximum_value = range_slider.getUpperValue();
					media_player.setPosition((float) slider_maximum_value / maximum_value);
					progress_bar.setValue(range_slider.getUpperValue());
					updateSequenceEndLabel();
					updateCurrentTimeLabel();

				} 

				// Checked after the upper handle, so if both values changed in one move, the
				// player ends up at the new start.
				if (range_slider.getLowerValue() != slider_minimum_value){

					slider_minimum_value = range_slider.getLowerValue();
					media_player.setPosition((float) slider_minimum_value / maximum_value);
					progress_bar.setValue(range_slider.getLowerValue());
					updateSequenceStartLabel();
					updateCurrentTimeLabel();

				}

			}

		});
		
		// ProgressBarUpdater is abstract, hence the empty anonymous body; its callbacks keep the
		// bar and the time label in step with playback.
		media_player.addMediaPlayerEventListener(new ProgressBarUpdater(progress_bar) {});

		progress_bar.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(swingwt.awt.event.MouseEvent evt) {

				// Click x divided by the bar width gives the seek fraction: a click at 241 on a
				// 482-wide bar gives 0.5, and a bar value of (int)(0.5 * 125) = 62.
				float fPos = (float) evt.getX() / progress_bar.getSize().width;
				progress_bar.setValue((int)(fPos * maximum_value));
				media_player.setPosition(fPos);
				updateCurrentTimeLabel();
				// A seek outside the start–end range ends sequence mode, so positionChanged no
				// longer pauses at the end.
				if (playing_sequence)
					if(progress_bar.getValue() < slider_minimum_value || progress_bar.getValue() > slider_maximum_value)
						playing_sequence = false;

			}
		});

		// Lays out all descendants once every widget exists.
		shell.layout(true, true);
	}

	/**
	 * Frees the two button icons and releases the VLC player and its factory; no method that uses
	 * media_player may run afterwards. The null checks allow dispose before initializeButtons.
	 */
	public void dispose() {

		if(play_image != null && !play_image.isDisposed())
			play_image.dispose();
		if(pause_image != null && !pause_image.isDisposed())
			pause_image.dispose();
		// le lecteur VLC et sa fabrique, dont la boîte ne se sert plus après dispose()
		media_player.release();
		media_player_factory.release();
		
	}
	
	public void initializeButtons(int height) {

		button_height = height;
		// Icons are 60% of the button height, e.g. 40 px buttons get 24 px icons; the button
		// itself is forced square at the full height.
		image_height = (int) (height * 0.6);
		play_image = ImageResizer.resize(new Image(display, getClass().getClassLoader().getResourceAsStream("rsc/play.png")), image_height, image_height);
		pause_image = ImageResizer.resize(new Image(display, getClass().getClassLoader().getResourceAsStream("rsc/pause.png")), image_height, image_height);
		play_image_data = play_image.getImageData();
		pause_image_data = pause_image.getImageData();
		// Marks the palette entry for pure white as transparent, then rebuilds both images from
		// the changed data, because editing ImageData does not alter an existing Image.
		play_image_data.transparentPixel = play_image_data.palette.getPixel(new RGB(255, 255, 255));
		pause_image_data.transparentPixel = pause_image_data.palette.getPixel(new RGB(255, 255, 255));
		play_image = new Image(display, play_image_data);
		pause_image = new Image(display, pause_image_data);
		play_button.setImage(play_image);
		play_button_data.heightHint = button_height;
		play_button_data.widthHint = button_height;
		// Relayout and resize time_composite so the new button size hints take effect.
		time_composite.layout(true, true);
		time_composite.setSize(time_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	}

	/**
	 * Recurses through nested composites and attaches the Enter/Escape listener to the
	 * non-composite controls only; Enter validates and Escape cancels.
	 */
	private void addKeyListener(Composite c) {

		for (Control control_parent : c.getChildren()) {

			if (control_parent instanceof Composite){

				addKeyListener((Composite) control_parent);

			} else 

				control_parent.addKeyListener(new KeyAdapter(){

					@Override
					public void keyPressed(KeyEvent e) {

						if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
							validate();
						if(e.keyCode == SWT.ESC)
							cancel();

					}	
				});

		}

	}

	/**
	 * Pauses the player and hides the dialog without writing anything into the media; the shell is
	 * kept for reuse and the parent is re-enabled.
	 */
	private void cancel(){

		media_player.setPause(true);
		shell.setVisible(false);
		shell_parent.setEnabled(true);

	}

	/**
	 * Saves only when media_selection reports the typed code as free for this media. Otherwise the
	 * dialog stays open, shows the red error message and writes nothing.
	 */
	private void validate(){

		media_player.setPause(true);
		if(!media_selection.isCodeUsed(media, code_text.getText())) {

			saveVideoFeatures();
			shell.setVisible(false);
			shell_parent.setEnabled(true);
			// Refreshes the parent's list after the media has been updated.
			media_selection.updateJList(media);
			
		} else {
			
			error_label.setText("Un media utilise déjà ce code");
			error_composite.layout();
			
		}

	}

	/**
	 * Stops playback fully, whereas cancel and validate only pause it.
	 */
	public void flush(){

		media_player.stop();

	}

	/**
	 * Converts the start from slider seconds back to milliseconds against the real length. For
	 * example, a 125000 ms video with a slider maximum of 125 and a start of 50 s gives 50 *
	 * 125000 / 125 = 50000 ms, shown as 00:00:50. The product is a long, so a slider maximum of 0
	 * throws ArithmeticException.
	 */
	private void updateSequenceStartLabel() throws ArithmeticException{

		sequence_in_label.setText(sequence_start_string + toDate((int)(slider_minimum_value*(media_player.getLength())/range_slider.getMaximum())));
		
	}

	/**
	 * Same conversion for the end bound.
	 */
	private void updateSequenceEndLabel() throws ArithmeticException{

		sequence_out_label.setText(sequence_end_string + toDate((int)(slider_maximum_value*(media_player.getLength() ) / range_slider.getMaximum())));
		
	}

	/**
	 * Disposes the composite of every existing row before clearing the list, then creates one
	 * FeatureInterface per features_list entry, in order. Each new row adds itself to the
	 * characterisation tab. features_list must be non-null here.
	 */
	public void updateFeatures(){

		temporary_index = 0;
		
		for(Iterator<FeatureInterface> iterator = features_interface_list.iterator(); iterator.hasNext(); ){

			temporary_interface = iterator.next();
			temporary_interface.getComposite().dispose();

		}
		features_interface_list.clear();

		while(temporary_index < features_list.size()){
			
			features_interface_list.add(new FeatureInterface((Feature) features_list.get(temporary_index)));
			temporary_index ++;
			
		}
		
	}

	/**
	 * Splits milliseconds into hours, minutes left after whole hours, and seconds left after whole
	 * minutes: 3725000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, i.e. "01:02:05".
	 */
	private String toDate(int time) {

		return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time),
				TimeUnit.MILLISECONDS.toMinutes(time) - 
				TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
				TimeUnit.MILLISECONDS.toSeconds(time) - 
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));


	}

	private void updateTotalTimeLabel() {

		// getLength is in milliseconds; the int cast holds lengths under about 24 days.
		total_time_label.setText(toDate((int) media_player.getLength() ));

	}

	private void updateCurrentTimeLabel() {

		// syncExec runs the update on the UI thread, so VLC callback threads can call this too;
		// when called from the UI thread, the runnable runs at once.
		display.syncExec (new Runnable () {

			@Override
			public void run () {		

				current_time_label.setText(toDate((int) media_player.getTime() ));

			}

		});
		
	}

	/**
	 * Shows the dialog at a fixed screen position without loading features or disabling the
	 * parent.
	 */
	public void show(){

		shell.setLocation(400, 100);
		shell.setVisible(true);

	}

	/**
	 * Rebuilds the feature rows from the screen's model, centres and clamps the dialog, shows it,
	 * restores the media's settings and then locks the parent.
	 */
	public void show(CharacterizationMediaScreen screen){

		features_list = screen.getFeaturesModel();
		updateFeatures();
		
		// Centres on the parent: a 1000 px wide parent at x = 100 with the 520 px dialog gives x =
		// (1000 - 520) / 2 + 100 = 340.
		int y = (shell_parent.getSize().y - shell.getSize().y) / 2 + shell_parent.getLocation().y;
		int x = (shell_parent.getSize().x - shell.getSize().x) / 2 + shell_parent.getLocation().x;
    	// les bords de l'écran du parent, qui n'est pas forcément à l'origine
    	Rectangle monitor = shell_parent.getMonitor().getBounds();
    	int monitor_y = monitor.y + monitor.height;
    	int monitor_x = monitor.x + monitor.width;
    	
		// Clamps to the parent's monitor by first pulling back from the far edge, then from the
		// near edge, so a dialog larger than the monitor ends up aligned with its top or left
		// edge.
		if ( y + shell.getSize().y > monitor_y)
    		y = monitor_y - shell.getSize().y;	

    	if(y  < monitor.y)
    		y = monitor.y;	
    	
		if ( x + shell.getSize().x > monitor_x)
    		x = monitor_x - shell.getSize().x;	

    	if(x  < monitor.x)
    		x = monitor.x;
    	
		shell.setLocation(x, y);
		shell.layout(true, true);
		shell.setVisible(true);
		// Restores the stored settings once the shell is visible, then disables the parent so only
		// this dialog takes input until validate or cancel.
		loadVideoFeatures();
		shell_parent.setEnabled(false);

	}

	/**
	 * Any exception from prepareMedia is ignored. start followed by pause opens the media so that
	 * getLength can report its duration before the slider scale is derived.
	 */
	public void loadMedia(MediaVideo media) {

		this.media = media;
		
		try {

			media_player.prepareMedia(
					controller.getMediaPath(this.media), 
					new String[]{});

		}catch (Exception e) {}

		media_player.start();
		media_player.pause();
		// Example: a 125000 ms video with a stored start of 0.2 and end of 0.8 gives a maximum of
		// 125, bounds of 25 and 100, and a first seek to 25 / 125 = 0.2.
		maximum_value = (int) (media_player.getLength() /1000);
		slider_minimum_value = (int)(media.getStart()*maximum_value);
		slider_maximum_value = (int)(media.getEnd()*maximum_value);
		range_slider.setMaximum(maximum_value);
		range_slider.setLowerValue(slider_minimum_value);
		range_slider.setUpperValue(slider_maximum_value);
		media_player.setPosition((float) slider_minimum_value / maximum_value);
		progress_bar.setMaximum(maximum_value);
		progress_bar.setValue(slider_minimum_value);
		updateSequenceStartLabel();
		updateSequenceEndLabel();
		updateCurrentTimeLabel();
		updateTotalTimeLabel();
		// The window title shows the media name.
		shell.setText(media.getName());

	}

	public void hide(){


		// Hides and then closes the shell; a closed shell is disposed and cannot be shown again.
		shell.setVisible(false);
		shell.close();

	}

	/**
	 * Clears the media's feature map before reading the widgets, so only features that have a row
	 * are kept. Each row then maps its feature to its selected modality.
	 */
	public void saveVideoFeatures(){

		media.getFeaturesHashmap().clear();
		display.syncExec (new Runnable () {

			@Override
			public void run () {
				
				for(Iterator<FeatureInterface> iterator = features_interface_list.iterator(); iterator.hasNext();){
					
					temporary_feature_interface = iterator.next();
					media.getFeaturesHashmap().put(temporary_feature_interface.getFeature(), temporary_feature_interface.getSelectedModality());
					
				}
				
				media.setTimeline(timeline_button.getSelection());
				media.setReplay(option_replay_button.getSelection());
				media.setPlay(option_play_button.getSelection());
				media.setPause(option_pause_button.getSelection());
				// 0 : audio et vidéo, 2 : vidéo uniquement
				if (radio_button_sound_video.getSelection())
					media.setVideoFeature(MediaVideo.AUDIO_AND_VIDEO);
				else if (radio_button_video.getSelection())
					media.setVideoFeature(MediaVideo.VIDEO_ONLY);
				// Bounds are stored as fractions of the length, e.g. 25 / 125 = 0.2. If neither
				// visible radio is selected, the media keeps its previous mode.
				media.setStart((float) slider_minimum_value / maximum_value);
				media.setEnd((float) slider_maximum_value / maximum_value);
				media.setName(name_text.getText());
				media.setCode(code_text.getText());
				
			}
			
		});

	}
	
	public void loadVideoFeatures(){

		display.syncExec (new Runnable () {

			@Override
			public void run () {
				
				// For each stored feature–modality pair, selects that modality in the row whose
				// feature is equal. Stored features without a row are ignored, and rows without a
				// stored entry keep their current choice.
				for(Iterator<Map.Entry<Feature, Modality>> iterator = media.getFeaturesHashmap().entrySet().iterator(); iterator.hasNext();){
					
					temporary_entry = iterator.next();
					for(Iterator<FeatureInterface> iterator_feature = features_interface_list.iterator(); iterator_feature.hasNext();){
						
					temporary_feature_interface = iterator_feature.next();
					if (temporary_feature_interface.getFeature().equals(temporary_entry.getKey()))
						temporary_feature_interface.getCombobox().setSelectedItem(temporary_entry.getValue());
					
					}
				
				}
				
				timeline_button.setSelection(media.getTimeline());
				option_replay_button.setSelection(media.getReplay());
				option_play_button.setSelection(media.getPlay());
				option_pause_button.setSelection(media.getPause());
				// 0 : audio et vidéo, 1 : audio uniquement, 2 : vidéo uniquement
				switch(media.getVideoFeature()){

				case MediaVideo.AUDIO_AND_VIDEO :

					radio_button_sound_video.setSelection(true);
					radio_button_sound.setSelection(false);
					radio_button_video.setSelection(false);
					
					break;
					
				case MediaVideo.AUDIO_ONLY :
					
					radio_button_sound.setSelection(true);
					radio_button_sound_video.setSelection(false);
					radio_button_video.setSelection(false);

					break;
					
				case MediaVideo.VIDEO_ONLY :
					
					radio_button_video.setSelection(true);
					radio_button_sound_video.setSelection(false);
					radio_button_sound.setSelection(false);
					
					break;

				}
				// Rebuilds the slider bounds from the stored fractions with the maximum_value set
				// by loadMedia, then seeks to the start.
				slider_minimum_value = (int)(media.getStart()*maximum_value);
				slider_maximum_value = (int)(media.getEnd()*maximum_value);
				range_slider.setLowerValue(slider_minimum_value);
				range_slider.setUpperValue(slider_maximum_value);
				media_player.setPosition((float) slider_minimum_value / maximum_value);
				progress_bar.setValue(slider_minimum_value);
				name_text.setText(media.getName());
				code_text.setText(media.getCode());
				
			}
			
		});

	}

	/**
	 * VLC player listener. VLC raises these events outside the SWT UI thread, so each handler that
	 * touches widgets or shared state moves onto it with syncExec.
	 */
	private abstract class ProgressBarUpdater extends MediaPlayerEventAdapter {

		JProgressBar bar;

		public ProgressBarUpdater(JProgressBar bar) { this.bar = bar; }

		@Override
		public void paused(MediaPlayer mediaPlayer) {

			// Any pause, including the automatic one at the end of a sequence, ends sequence mode.
			display.syncExec (new Runnable () {

				@Override
				public void run () {
					
					playing_sequence = false;

				}
			});
		}

		@Override
		public void playing(MediaPlayer mediaPlayer) {

			display.asyncExec (new Runnable () {

				@Override
				public void run () {
										
				}
			});
		}

		@Override
		public void timeChanged(MediaPlayer mediaPlayer, long newTime) {}

		@Override
		public void positionChanged(MediaPlayer mediaPlayer, float newPosition) {

			// Moves the bar to the current second and, in sequence mode, pauses once that second
			// reaches the end bound; e.g. at position 0.8 of a 125 s video, 100 >= 100 pauses.
			display.syncExec (new Runnable () {

				@Override
				public void run () {	
					
					updateCurrentTimeLabel();
					progress_bar.setValue((int) (media_player.getPosition() * maximum_value));

					if (playing_sequence)
						if ((int) (media_player.getPosition() * maximum_value)  >= slider_maximum_value)
							media_player.setPause(true);

				}
				
			});
			
			
		}

		@Override
		public void finished(MediaPlayer mediaPlayer) {

		}

	}

	/**
	 * One characterisation row: a bordered composite in the characterisation tab that hosts a
	 * label with the feature name and a combo box filled with the feature's modalities in list
	 * order. Creating a row also resizes the scroll content.
	 */
	protected class FeatureInterface{

		Composite composite;
		JPanel panel;
		Feature feature;
		JLabel label;
		JComboBox combobox;
		Modality temporary_modality;
		
		public FeatureInterface (Feature feature) {
			
			this.feature = feature;
			composite = new Composite(characterisation_composite, SWT.BORDER);
			panel = new JPanel();
			label = new JLabel();
			combobox = new JComboBox();
			panel.composite = composite;
			panel.setSize(new Dimension(300, 50));
			panel.setPreferredSize(new Dimension(300, 50));
			panel.setLayout(new FlowLayout());
			label.setText(this.feature.getName());
			panel.add(label);
			panel.add(combobox);
						
			for(Iterator<Modality> iterator = this.feature.getModalitiesList().iterator(); iterator.hasNext(); ){

				temporary_modality = iterator.next();
				combobox.addItem(temporary_modality);
			}
			characterisation_composite.layout(true, true);
			characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			
		}
		
		public Composite getComposite (){  return composite;  }
		/**
		 * The cast relies on the combo holding only Modality items, which is all the constructor
		 * adds.
		 */
		public Modality getSelectedModality (){return (Modality) combobox.getSelectedItem(); }
				
		public Feature getFeature() { return feature; }
	
		public JComboBox getCombobox() {
			return combobox;
		}
		
	}

}
