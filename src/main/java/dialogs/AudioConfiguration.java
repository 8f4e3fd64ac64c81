/*
 * Builds and drives a child dialog for editing one audio media: its name and code, a chosen
 * modality for each feature, four playback option flags, and a start/end sequence stored on the
 * media as fractions of its length. Playback runs through an embedded VLC player. A range slider
 * and a progress bar both count in whole seconds of the media, and mouse listeners and player
 * events keep them in step with the player. Callers call initializeButtons and loadMedia, then
 * show with a characterization screen, which rebuilds the feature rows and copies the media's
 * saved values into the widgets. Validate writes the widgets back to the media only when the code
 * is free elsewhere; cancel leaves the media untouched.
 */
package dialogs;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import configuration.CharacterizationMediaScreen;
import configuration.MediaSelection;

import datas.Feature;
import datas.MediaAudio;
import datas.Modality;

import java.awt.Canvas;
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
import uk.co.caprica.vlcj.runtime.RuntimeUtil;

public class AudioConfiguration {

	Shell shell_parent;
	Shell shell;

	JPanel progress_bar_panel, tools_panel;
	Composite range_slider_composite, progress_bar_composite;

	Canvas player_canvas;
	MediaPlayerFactory media_player_factory;
	EmbeddedMediaPlayerComponent media_player_component;
	// Used for playing the media source
	EmbeddedMediaPlayer media_player;

	RangeSlider range_slider;

	JProgressBar progress_bar;

	JPanel time_panel;

	/**
	 * Prefixes for the two sequence labels; the updateSequence*Label methods append the formatted
	 * time to them.
	 */
	String sequence_start_string = "Début de la séquence : ", sequence_end_string = "Fin de la séquence : ";

	Date timestamp;
	DateFormat formatter;
	String formatted_date;

	/**
	 * Sequence bounds in whole seconds, the same unit as range_slider and progress_bar; the
	 * sequence buttons only accept a new start below the end and a new end above the start.
	 */
	int slider_minimum_value, slider_maximum_value, temporary_slider_value;

	MediaAudio media;
	protected Composite configuration_composite;
	private Label sequence_in_label, sequence_out_label;
	private TabFolder tab_folder;
	private TabItem characterisation_tab;
	protected TabItem option_tab;
	protected Composite option_composite;
	Button timeline_button;

	private Composite characterisation_composite;

	private ScrolledComposite characterisation_scroll;

	private GridLayout grid;

	private int temporary_index;

	private Color white;
	FeatureInterface temporary_feature_interface;

	/**
	 * One row per entry of features_list, in the same order. updateFeatures rebuilds it, and
	 * saveFeatures and loadFeatures read it.
	 */
	ArrayList<FeatureInterface> features_interface_list;
	private FeatureInterface temporary_interface;

	private Composite buttons_composite, time_composite;
	private Button validate_button, play_button;

	private Label current_time_label;
	private GridData grid_data;
	private Label total_time_label;

	private Label separator_time_label;

	private Button cancel_button;

	private TabItem sequence_tab;
	private Composite sequence_composite;

	private Button sequence_in_button, sequence_out_button, sequence_play_button;

	Display display;

	/**
	 * True while the sequence button's playback runs. positionChanged pauses the player once the
	 * position reaches slider_maximum_value. Any pause event, or a click on the progress bar
	 * outside the sequence, clears the flag.
	 */
	boolean playing_sequence;

	/**
	 * Media length in whole seconds (milliseconds divided by 1000, truncated), set by loadMedia.
	 * It is the maximum of both slider and bar and the divisor that turns seconds into player
	 * positions, e.g. 37 of 185 seconds is position 0.2.
	 */
	int maximum_value;

	Map.Entry<?, ?> temporary_entry;

	Button replay_button;
	Text code_text, name_text;

	private Label code_label, name_label;

	private Composite code_composite, name_composite, parameter_composite;

	private TabItem parameter_tab;

	MediaSelection media_selection;

	private Composite error_composite;

	private Label error_label;

	private Color red;

	/**
	 * Supplied by show(CharacterizationMediaScreen) before updateFeatures reads it.
	 */
	DefaultListModel features_list;
	private Button option_play_button;
	private Button option_pause_button;

	Controller controller;

	private int button_height;

	private int image_height;

	/**
	 * Icons built by initializeButtons; the play button's toggle compares its current image
	 * against play_image.
	 */
	private Image play_image, pause_image;

	private ImageData play_image_data, pause_image_data;

	private GridData play_button_data;

	/**
	 * Builds the whole widget tree and the VLC player up front. The shell stays hidden until show
	 * is called, and the timing values stay at zero until loadMedia.
	 */
	public AudioConfiguration(final Controller c, final MediaSelection media_select) {
		controller = c;
		shell_parent = controller.getShell();
		media_selection = media_select;
		features_interface_list = new ArrayList<FeatureInterface>();
		formatter = new SimpleDateFormat("mm:ss");
		formatted_date = "00:00";
		display = controller.getDisplay();
		white = display.getSystemColor(SWT.COLOR_WHITE);
		red = display.getSystemColor(SWT.COLOR_RED);
		shell = new Shell(shell_parent, SWT.TITLE);
		grid = new GridLayout(1, false);
		grid.verticalSpacing = 0;
		shell.setSize(520, 310);
		shell.setLayout(grid);
		playing_sequence = false;

		// Adds a VideoLAN/VLC folder under the class path root to JNA's search path for libvlc. If
		// the URL cannot be turned into a URI, the raw URL path is used instead.
		try {
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(),
					ClassLoader.getSystemClassLoader().getResource(".").toURI().getPath() + "VideoLAN" + File.separator + "VLC");
		} catch (URISyntaxException e1) {
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(),
					ClassLoader.getSystemClassLoader().getResource(".").getPath() + "VideoLAN" + File.separator + "VLC");
		} catch (NullPointerException e1) {
			// racine du class path introuvable (jar) : seul le dossier de travail ci-dessous reste
		}

		// The working-directory folder is added in every case, after any class path folder.
		NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), System.getProperty("user.dir") + "/VideoLAN/VLC");

		// libvlc is loaded and discovered before MediaPlayerFactory is created, since the factory
		// makes native libvlc calls.
		Native.loadLibrary(RuntimeUtil.getLibVlcLibraryName(), LibVlc.class);

		new NativeDiscovery().discover();

		media_player_factory = new MediaPlayerFactory();

		// The single player behind every playback action in the dialog; dispose releases it
		// together with its factory.
		media_player = media_player_factory.newEmbeddedMediaPlayer();

		range_slider_composite = new Composite(shell, SWT.NONE);
		range_slider = new RangeSlider(range_slider_composite, SWT.HORIZONTAL);
		range_slider.setSize(500, 17);

		progress_bar_composite = new Composite(shell, SWT.NONE);
		// The progress bar is a swingwt component. Assigning the panel's composite field hosts it
		// inside the SWT progress_bar_composite, and the bar is 482 wide within a 500-wide panel.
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

		time_composite = new Composite(shell, SWT.NONE);

		// The button gets no image here; initializeButtons sets it and sizes the button.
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

		time_composite.setLayout(new GridLayout(4, false));
		current_time_label.setLayoutData(grid_data);
		total_time_label.setLayoutData(grid_data);
		current_time_label.setText("00:00");
		separator_time_label.setText("/");
		total_time_label.setText("00:00");
		time_composite.layout();

		configuration_composite = new Composite(shell, SWT.NONE);

		tab_folder = new TabFolder(configuration_composite, SWT.NONE);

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
		name_label.setText("Nom de la piste audio");
		code_label.setText("Code de la piste audio");
		name_text.setSize(300, 40);
		code_text.setSize(200, 40);
		code_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		name_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		characterisation_tab = new TabItem(tab_folder, SWT.NONE);
		// Feature rows go into characterisation_composite inside a vertical scroller. A
		// ScrolledComposite shows only its content's set size, so that size is recomputed here and
		// after each row is added.
		characterisation_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		characterisation_composite = new Composite(characterisation_scroll, SWT.NONE);
		characterisation_scroll.setContent(characterisation_composite);
		characterisation_scroll.setBackground(white);
		characterisation_composite.setBackground(white);
		characterisation_composite.setLayout(new GridLayout(1, false));
		characterisation_tab.setControl(characterisation_scroll);
		characterisation_tab.setText("Caractérisation");
		characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		option_tab = new TabItem(tab_folder, SWT.NONE);
		option_composite = new Composite(tab_folder, SWT.NONE);
		// The four option checkboxes start checked; loadFeatures overwrites them with the media's
		// saved flags.
		timeline_button = new Button(option_composite, SWT.CHECK);
		replay_button = new Button(option_composite, SWT.CHECK);
		option_play_button = new Button(option_composite, SWT.CHECK);
		option_pause_button = new Button(option_composite, SWT.CHECK);
		option_play_button.setText("Bouton play");
		option_play_button.setSelection(true);
		option_play_button.pack();
		option_pause_button.setText("Bouton pause");
		option_pause_button.setSelection(true);
		option_pause_button.pack();
		option_tab.setText("Options");
		option_composite.setLayout(new GridLayout(1, false));
		replay_button.setText("Replay");
		replay_button.setSelection(true);
		replay_button.pack();
		timeline_button.setText("Timeline");
		timeline_button.setSelection(true);
		timeline_button.pack();
		option_tab.setControl(option_composite);

		sequence_tab = new TabItem(tab_folder, SWT.NONE);
		sequence_composite = new Composite(tab_folder, SWT.NONE);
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

		// The right-to-left composite places the first-created button, Annuler, in the rightmost
		// column.
		buttons_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		buttons_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		buttons_composite.setLayout(new GridLayout(2, false));
		cancel_button = new Button(buttons_composite, SWT.CENTER);
		validate_button = new Button(buttons_composite, SWT.CENTER);
		validate_button.setText("Valider");
		cancel_button.setText("Annuler");
		validate_button.pack();
		cancel_button.pack();

		// Stays empty until validate finds the code already in use.
		error_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		error_label = new Label(error_composite, SWT.NONE);
		error_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		error_composite.setLayout(new GridLayout(1, false));
		error_label.setForeground(red);

		// Seeks to the sequence start as a fraction of the length and plays, e.g. start 37 of 185
		// seconds gives position 0.2. Setting playing_sequence lets positionChanged stop at the
		// sequence end.
		sequence_play_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				playing_sequence = true;
				media_player.setPosition((float) slider_minimum_value / maximum_value);
				progress_bar.setValue(slider_minimum_value);
				media_player.play();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				playing_sequence = true;
				media_player.setPosition((float) slider_minimum_value / maximum_value);
				progress_bar.setValue(slider_minimum_value);
				media_player.play();
			}
		});

		// Takes the player's current second as the new start only if it stays below the end. For
		// example, position 0.5 of 185 seconds gives 92, which is accepted when the end is 148.
		sequence_in_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				if ((int) (media_player.getPosition() * maximum_value) < slider_maximum_value) {
					slider_minimum_value = (int) (media_player.getPosition() * maximum_value);
					range_slider.setLowerValue(slider_minimum_value);
					updateSequenceStartLabel();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		// Mirror of the start button: the current second becomes the end only if it lies above the
		// start.
		sequence_out_button.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if ((int) (media_player.getPosition() * maximum_value) > slider_minimum_value) {
					slider_maximum_value = (int) (media_player.getPosition() * maximum_value);
					range_slider.setUpperValue(slider_maximum_value);
					updateSequenceEndLabel();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		// Enter validates and Escape cancels. The listener is attached to the shell's direct
		// children only, not to the controls nested inside them.
		for (Control control : shell.getChildren()) {
			control.addKeyListener(new KeyAdapter() {
				@Override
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

		shell.addListener(SWT.Traverse, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// Blocking the Escape traversal stops the shell from closing itself
				// on Escape, so Escape goes through cancel() and the parent shell is enabled
				// again.
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
		});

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

		// The toggle chooses play or pause by comparing the button's image with play_image, so it
		// relies on initializeButtons having set both images.
		play_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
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

		range_slider.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent event) {

			}

			// Pressing on the slider pauses playback before a thumb is dragged.
			@Override
			public void mouseDown(MouseEvent event) {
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

		// Selection events are ignored. Instead, each mouse move compares both thumbs with the
		// stored bounds. For a changed thumb, the handler stores the value, seeks the player and
		// bar to it and refreshes the labels. If both changed, the lower thumb is handled last and
		// sets the final position.
		range_slider.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent event) {
				if (range_slider.getUpperValue() != slider_maximum_value) {
					slider_maximum_value = range_slider.getUpperValue();
					media_player.setPosition((float) slider_maximum_value / maximum_value);
					progress_bar.setValue(range_slider.getUpperValue());
					updateSequenceEndLabel();
					updateCurrentTimeLabel();
				}
				if (range_slider.getLowerValue() != slider_minimum_value) {
					slider_minimum_value = range_slider.getLowerValue();
					media_player.setPosition((float) slider_minimum_value / maximum_value);
					progress_bar.setValue(range_slider.getLowerValue());
					updateSequenceStartLabel();
					updateCurrentTimeLabel();
				}
			}
		});

		// The anonymous subclass exists only because ProgressBarUpdater is abstract.
		media_player.addMediaPlayerEventListener(new ProgressBarUpdater(progress_bar) {
		});

		// Maps the click's x to a fraction of the bar width, e.g. x 241 on width 482 gives 0.5,
		// then bar value 92 of 185 and player position 0.5. A click outside the sequence ends
		// sequence mode, so playback is no longer stopped at the end.
		progress_bar.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(swingwt.awt.event.MouseEvent evt) {
				float f = (float) evt.getX() / progress_bar.getSize().width;
				progress_bar.setValue((int) (f * maximum_value));
				media_player.setPosition(f);
				updateCurrentTimeLabel();
				if (playing_sequence && (progress_bar.getValue() < slider_minimum_value || progress_bar.getValue() > slider_maximum_value)) {
					playing_sequence = false;
				}
			}
		});
		shell.layout(true, true);
	}

	/**
	 * Loads the play and pause icons from rsc on the class path and scales both to 60% of the
	 * given height. It then makes white their transparent colour and sizes the play button to a
	 * square, e.g. height 40 gives 24-pixel icons in a 40x40 button.
	 */
	public void initializeButtons(int height) {
		button_height = height;
		image_height = (int) (height * 0.6);
		play_image = ImageResizer.resize(new Image(display, this.getClass().getClassLoader().getResourceAsStream("rsc/play.png")), image_height,
				image_height);
		pause_image = ImageResizer.resize(new Image(display, this.getClass().getClassLoader().getResourceAsStream("rsc/pause.png")), image_height,
				image_height);
		play_image_data = play_image.getImageData();
		pause_image_data = pause_image.getImageData();
		play_image_data.transparentPixel = play_image_data.palette.getPixel(new RGB(255, 255, 255));
		pause_image_data.transparentPixel = pause_image_data.palette.getPixel(new RGB(255, 255, 255));
		// A transparentPixel set on ImageData only takes effect in an Image built from that data,
		// hence the new images.
		play_image = new Image(display, play_image_data);
		pause_image = new Image(display, pause_image_data);
		play_button.setImage(play_image);
		play_button_data.heightHint = button_height;
		play_button_data.widthHint = button_height;
		time_composite.layout(true, true);
		time_composite.setSize(time_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Frees the two icons if they exist, then releases the player and its factory. Every playback
	 * method of the dialog uses that player, so none works afterwards.
	 */
	public void dispose() {
		if (play_image != null && !play_image.isDisposed()) {
			play_image.dispose();
		}

		if (pause_image != null && !pause_image.isDisposed()) {
			pause_image.dispose();
		}

		// le lecteur VLC et sa fabrique, dont la boîte ne se sert plus après dispose()
		media_player.release();
		media_player_factory.release();
	}

	/**
	 * Pauses playback and checks through media_selection whether another media already uses the
	 * typed code. Only when the code is free are the widgets saved, the dialog hidden, the parent
	 * re-enabled and the parent's list refreshed; otherwise the red error text is shown and the
	 * dialog stays open.
	 */
	private void validate() {
		media_player.setPause(true);
		if (!media_selection.isCodeUsed(media, code_text.getText())) {
			saveFeatures();
			shell.setVisible(false);
			shell_parent.setEnabled(true);
			media_selection.updateJList(media);
		} else {
			error_label.setText("Un media utilise déjà ce code");
			error_composite.layout();
		}
	}

	/**
	 * Widget edits are not written to the media; the next show reloads the widgets from the media
	 * through loadFeatures.
	 */
	private void cancel() {
		media_player.setPause(true);
		shell.setVisible(false);
		shell_parent.setEnabled(true);
	}

	/**
	 * Stops rather than pauses the player.
	 */
	public void flush() {
		media_player.stop();
	}

	/**
	 * Converts the second count back to milliseconds as start times length divided by the slider
	 * maximum, in long arithmetic. For example, 37 * 185000 / 185 = 37000 ms, shown as 00:00:37. A
	 * slider maximum of zero makes this integer division throw ArithmeticException.
	 */
	private void updateSequenceStartLabel() throws ArithmeticException {
		sequence_in_label.setText(sequence_start_string
				+ toDate((int) (slider_minimum_value * media_player.getLength() / range_slider.getMaximum())));
	}

	private void updateSequenceEndLabel() throws ArithmeticException {
		sequence_out_label.setText(sequence_end_string
				+ toDate((int) (slider_maximum_value * media_player.getLength() / range_slider.getMaximum())));
	}

	/**
	 * Disposes the composite of every previous row, empties the list, then creates one
	 * FeatureInterface per entry of features_list, in order. features_list must be set first,
	 * which show(CharacterizationMediaScreen) does.
	 */
	public void updateFeatures() {
		temporary_index = 0;
		for (FeatureInterface interface_temporary : features_interface_list) {
			temporary_interface = interface_temporary;
			temporary_interface.getComposite().dispose();
		}
		features_interface_list.clear();
		while (temporary_index < features_list.size()) {
			features_interface_list.add(new FeatureInterface((Feature) features_list.get(temporary_index)));
			temporary_index++;
		}
	}

	/**
	 * Formats milliseconds as hours:minutes:seconds, each field minus the larger units already
	 * counted. For example, 3725000 ms gives 1 hour, 62-60=2 minutes and 3725-3720=5 seconds,
	 * shown as 01:02:05.
	 */
	private String toDate(int time) {
		return String.format(
				"%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(time),
				TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
				TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
	}

	private void updateTotalTimeLabel() {
		total_time_label.setText(toDate((int) media_player.getLength()));
	}

	/**
	 * The label is set through syncExec because this method is also reached from VLC event
	 * callbacks.
	 */
	private void updateCurrentTimeLabel() {
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				current_time_label.setText(toDate((int) media_player.getTime()));
			}
		});
	}

	/**
	 * Shows the dialog at a fixed spot without reloading features or disabling the parent.
	 */
	public void show() {
		shell.setLocation(400, 100);
		shell.setVisible(true);
	}

	/**
	 * Rebuilds the feature rows before loadFeatures, which selects saved modalities in those rows.
	 * It centres the dialog on the parent, e.g. parent 1000x800 at (100,50) and dialog 520x310
	 * give (340,295), then keeps it on the parent's monitor. The parent stays disabled until
	 * validate or cancel re-enables it.
	 */
	public void show(CharacterizationMediaScreen s) {
		features_list = s.getFeaturesModel();
		updateFeatures();
		int y = shell_parent.getSize().y - shell.getSize().y;
		y = y / 2 + shell_parent.getLocation().y;
		int x = shell_parent.getSize().x - shell.getSize().x;
		x = x / 2 + shell_parent.getLocation().x;
		// les bords de l'écran du parent, qui n'est pas forcément à l'origine
		Rectangle monitor = shell_parent.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		// Bottom and right edges are clamped before top and left, so a dialog larger than the
		// monitor ends up aligned to its top-left corner.
		if (y + shell.getSize().y > monitor_y) {
			y = monitor_y - shell.getSize().y;
		}
		if (y < monitor.y) {
			y = monitor.y;
		}
		if (x + shell.getSize().x > monitor_x) {
			x = monitor_x - shell.getSize().x;
		}
		if (x < monitor.x) {
			x = monitor.x;
		}
		shell.setLocation(x, y);

		shell.layout(true, true);

		shell.setVisible(true);
		loadFeatures();
		shell_parent.setEnabled(false);
	}

	/**
	 * Opens the media's file, starts it and pauses at once, then reads its length. For example,
	 * 185000 ms gives maximum_value 185, and saved fractions 0.2 and 0.8 give slider bounds 37 and
	 * 148. The player, bar and labels are then set to the sequence start.
	 */
	public void loadMedia(MediaAudio m) {
		media = m;
		media_player.prepareMedia(controller.getMediaPath(media));
		media_player.start();
		media_player.pause();
		maximum_value = (int) (media_player.getLength() / 1000);
		slider_minimum_value = (int) (media.getStart() * maximum_value);
		slider_maximum_value = (int) (media.getEnd() * maximum_value);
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
		shell.setText(media.getName());
	}

	/**
	 * Unlike cancel, this closes the shell and does not re-enable the parent.
	 */
	public void hide() {
		shell.setVisible(false);
		shell.close();
	}

	/**
	 * Clears the media's feature map first, so features without a row are dropped, then stores
	 * each row's feature with its selected modality. It also stores the option flags, name and
	 * code. Start and end become fractions by float division, e.g. 37 / 185 = 0.2; a zero
	 * maximum_value yields NaN or infinity rather than an exception.
	 */
	public void saveFeatures() {
		media.getFeaturesHashmap().clear();
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				for (FeatureInterface interface_temporary : features_interface_list) {
					temporary_feature_interface = interface_temporary;
					media.getFeaturesHashmap().put(temporary_feature_interface.getFeature(), temporary_feature_interface.getSelectedModality());
				}
				media.setTimeline(timeline_button.getSelection());
				media.setReplay(replay_button.getSelection());
				media.setPlay(option_play_button.getSelection());
				media.setPause(option_pause_button.getSelection());
				media.setStart((float) slider_minimum_value / maximum_value);
				media.setEnd((float) slider_maximum_value / maximum_value);
				media.setName(name_text.getText());
				media.setCode(code_text.getText());
			}
		});
	}

	/**
	 * For each saved feature, scans the rows for an equal feature and selects its saved modality;
	 * saved features with no row are skipped. It then restores the option flags and name and code,
	 * and turns the saved fractions back into slider seconds, moving the player and bar to the
	 * start.
	 */
	public void loadFeatures() {
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				for (Iterator<Map.Entry<Feature, Modality>> iterator = media.getFeaturesHashmap().entrySet().iterator(); iterator.hasNext();) {
					temporary_entry = iterator.next();
					for (Iterator<FeatureInterface> iterator_feature = features_interface_list.iterator(); iterator_feature.hasNext();) {
						temporary_feature_interface = iterator_feature.next();
						if (temporary_feature_interface.getFeature().equals(temporary_entry.getKey())) {
							temporary_feature_interface.getCombobox().setSelectedItem(temporary_entry.getValue());
						}
					}
				}
				timeline_button.setSelection(media.getTimeline());
				replay_button.setSelection(media.getReplay());
				option_play_button.setSelection(media.getPlay());
				option_pause_button.setSelection(media.getPause());
				slider_minimum_value = (int) (media.getStart() * maximum_value);
				slider_maximum_value = (int) (media.getEnd() * maximum_value);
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
	 * Receives VLC player events and applies each change to the widgets inside display.syncExec.
	 * paused clears sequence mode on any pause, including the automatic one at the sequence end
	 * and the one from pressing the slider.
	 */
	private abstract class ProgressBarUpdater extends MediaPlayerEventAdapter {

		JProgressBar bar;

		public ProgressBarUpdater(JProgressBar bar) {
			this.bar = bar;
		}

		@Override
		public void paused(MediaPlayer mediaPlayer) {
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					playing_sequence = false;
				}
			});
		}

		@Override
		public void playing(MediaPlayer mediaPlayer) {
		}

		/**
		 * Refreshes the time label and moves the bar to the current second. In sequence mode it
		 * pauses once that second reaches the end, e.g. position 0.8 of 185 gives 148, which
		 * pauses at end 148.
		 */
		@Override
		public void positionChanged(MediaPlayer mediaPlayer, float newPosition) {
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					updateCurrentTimeLabel();
					progress_bar.setValue((int) (media_player.getPosition() * maximum_value));
					if (playing_sequence) {
						if ((int) (media_player.getPosition() * maximum_value) >= slider_maximum_value) {
							media_player.setPause(true);
						}
					}
				}
			});
		}

		@Override
		public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
		}

		@Override
		public void finished(MediaPlayer mediaPlayer) {
		}
	}

	/**
	 * One characterisation row: a swingwt panel inside a bordered composite in
	 * characterisation_composite. The panel holds the feature's name and a combo box listing its
	 * modalities in list order.
	 */
	protected class FeatureInterface {

		Composite composite;
		JPanel panel;
		Feature feature;
		JLabel label;
		JComboBox combobox;
		Modality temporary_modality;

		public FeatureInterface(Feature f) {
			feature = f;
			composite = new Composite(characterisation_composite, SWT.BORDER);
			panel = new JPanel();
			label = new JLabel();
			combobox = new JComboBox();

			panel.composite = composite;
			panel.setSize(new Dimension(300, 50));
			panel.setPreferredSize(new Dimension(300, 50));
			panel.setLayout(new FlowLayout());
			label.setText(feature.getName());
			panel.add(label);
			panel.add(combobox);
			for (Iterator<Modality> modality_iterator = feature.getModalitiesList().iterator(); modality_iterator.hasNext();) {
				temporary_modality = modality_iterator.next();
				combobox.addItem(temporary_modality);
			}
			// The content is re-laid out and resized after each row so the scroller's range covers
			// the new row.
			characterisation_composite.layout(true, true);
			characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}

		public Composite getComposite() {
			return composite;
		}

		public Modality getSelectedModality() {
			return (Modality) combobox.getSelectedItem();
		}

		public Feature getFeature() {
			return feature;
		}

		public JComboBox getCombobox() {
			return combobox;
		}
	}
}
