/*
 * Builds and runs the "Médias" tab. This is an SWT tab that holds a Swing-style JList of Media
 * objects, an add button, configure/up/down/remove buttons and a diffusion-mode combo. Adding a
 * media copies the chosen file into a folder named by a new serial number under the controller's
 * resources path, wraps it in the Media subclass matching controller.getMediaType(), and appends
 * it to medias_model. Removing a media releases its serial number and tries to delete the copy and
 * its folder. The media type decides which configuration object exists and which file filter the
 * dialog uses. Several methods share temporary_media and temporary_index as scratch state, so a
 * helper can overwrite what its caller stored there.
 */
package experimentation;

import configuration.CharacterizationMediaScreen;

import datas.Media;
import datas.MediaAudio;
import datas.MediaPicture;
import datas.MediaVideo;

import dialogs.ErrorDialog;
import dialogs.InfoDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import main.Controller;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import swingwt.awt.Dimension;
import swingwt.awt.FlowLayout;

import swingwtx.swing.DefaultListModel;
import swingwtx.swing.JList;
import swingwtx.swing.JPanel;
import swingwtx.swing.event.ListSelectionEvent;
import swingwtx.swing.event.ListSelectionListener;

import tools.ImageResizer;

/**
 * 
 * This class manages the media selection tab.
 *
 */
public class MediaSelectionTab {

	/**
	 * Each array holds a single semicolon-separated pattern string, the form SWT FileDialog
	 * filters take. createFileDialog picks one of them by media type.
	 */
	final static String[] EXTENSIONS_AUDIO = 	{	"*.3ga;*.669;*.a52;*.aac;*.ac3;*.adt;*.adts;*.aif;*.aifc;*.aiff;*.amr;*.aob;*.ape;*.awb;*.caf;*.dts;*.flac;*.it;*.kar;*.m4a;*.m4p;*.m5p;*.mid;*.mka;*.mlp;*.mod;*.mp1;*.mp2;*.mp3;*.mpc;*.mpga;*.oga;*.ogg;*.oma;*.opus;*.qcp;*.ra;*.rmi;*.s3m;*.spx;*.thd;*.tta;*.voc;*.vqf;*.w64;*.wav;*.wma;*.wv;*.xa;*.xm;*.3g2;*.3gp;*.3gp2;*.3gpp;*.amv;*.asf;*.avi;*.bin;*.divx;*.drc;*.dv;*.f4v;*.flv;*.gvi;*.gxf;*.iso;*.m1v;*.m2v;*.m2t;*.m2ts;*.m4v;*.mkv;*.mov;*.mp2;*.mp2v;*.mp4;*.mp4v;*.mpe;*.mpeg;*.mpeg1;*.mpeg2;*.mpeg4;*.mpg;*.mpv2;*.mts;*.mtv;*.mxf;*.mxg;*.nsv;*.nuv;*.ogg;*.ogm;*.ogv;*.ogx;*.ps;*.rec;*.rm;*.rmvb;*.tod;*.ts;*.tts;*.vob;*.vro;*.webm;*.wm;*.wmv;*.wtv;*.xesc"	};
	final static String[] EXTENSIONS_VIDEO = 	{	"*.3g2;*.3gp;*.3gp2;*.3gpp;*.amv;*.asf;*.avi;*.bin;*.divx;*.drc;*.dv;*.f4v;*.flv;*.gvi;*.gxf;*.iso;*.m1v;*.m2v;*.m2t;*.m2ts;*.m4v;*.mkv;*.mov;*.mp2;*.mp2v;*.mp4;*.mp4v;*.mpe;*.mpeg;*.mpeg1;*.mpeg2;*.mpeg4;*.mpg;*.mpv2;*.mts;*.mtv;*.mxf;*.mxg;*.nsv;*.nuv;*.ogg;*.ogm;*.ogv;*.ogx;*.ps;*.rec;*.rm;*.rmvb;*.tod;*.ts;*.tts;*.vob;*.vro;*.webm;*.wm;*.wmv;*.wtv;*.xesc"	};
	final static String[] EXTENSIONS_IMAGE = 	{	"*.bmp;*.ico;*.jpeg;*.png;*.jpg"																						};
	
	/**
	 * Joins the resources path to a serial-number folder name when adding or deleting media
	 * folders.
	 */
	final String FILE_SEPARATOR = System.getProperty("file.separator");
	
	JList files_jlist;

	Media current_media;
	
	/**
	 * Only the field matching the controller's media type is created by
	 * initializeMediaConfiguration. The other two stay null, so each use goes through a switch on
	 * the same media type.
	 */
	VideoConfiguration video_configuration;
	ImageConfiguration image_configuration;
	AudioConfiguration audio_configuration;
	
	/**
	 * The only model behind files_jlist. Its order is what getMedias returns and what up and down
	 * rearrange.
	 */
	DefaultListModel medias_model;
	
	/**
	 * Scratch media shared by addMedia, configureMedia, up, down, verifiedMediaName, the code
	 * checks and updateJList. Any of these can overwrite it, and updateJList reselects whatever it
	 * was last left holding.
	 */
	Media temporary_media;
	int temporary_index;
	Object temporary_object;
	int media_type;
	
	private String temporary_name;

	ErrorDialog error_dialog;
	Display display;
	private InfoDialog info_dialog;
	Controller controller;
	File ressources_path;
	
	CharacterizationMediaScreen media_screen;
	
	private Composite composite_add;
	private Label label_media;
	private Button button_add_media;
	private Composite composite_jlist;
	private JPanel jlist_panel;
	private Composite composite_buttons;
	private Button button_modify_media;
	private Button button_remove_media;
	private Button button_up;
	private Button button_down;

	FileDialog dialog;
	
	private String path;

	private Composite composite_diffusion;

	private Label label_diffusion;

	private Combo combo_diffusion;

	private GridData diffusion_data;

	Shell shell;
	
	TabItem tab_item;

	private Composite composite;

	int button_height;
	
	/**
	 * Set once resizeButtons has built the arrow images, so later calls do nothing.
	 */
	boolean buttons_are_resized;

	private int image_height;

	private Image up;

	private Image down;

	private ImageData up_data;

	private ImageData down_data;

	/**
	 * GC alpha on SWT's 0–255 scale, applied when the arrow images are painted over the buttons.
	 */
	int up_alpha;
	
	int down_alpha;

	private GridData button_up_layout;

	private GridData button_down_layout;

	/**
	 * 
	 * Creates a new media selection tab.
	 * 
	 * @param ctrl Controller for this tab
	 * @param parentShell Parent's program's shell
	 * @param tab_folder Tab folder holding this tab
	 */
	public MediaSelectionTab(final Controller ctrl, Shell parentShell, TabFolder tab_folder) {

		// The tab's control is a one-column grid that stacks four sections top to bottom: add row,
		// list, button row, diffusion box.
		tab_item = new TabItem(tab_folder, SWT.NONE);
		composite = new Composite(tab_folder, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tab_item.setText("Médias");
		tab_item.setControl(composite);
		
		shell = parentShell;
		media_screen = ctrl.getProjectManager().getMediaCharacterization();
		controller = ctrl;
		display = controller.getDisplay();
		info_dialog = new InfoDialog(shell, controller);
		error_dialog = new ErrorDialog(controller, shell);

		composite_add = new Composite(composite, SWT.NONE);
		composite_add.setLayout(new GridLayout(2, false));
		label_media = new Label(composite_add, SWT.NONE);
		button_add_media = new Button(composite_add, SWT.NONE);
		label_media.setText("Médias");
		button_add_media.setText("+");
		
		composite_jlist = new Composite(composite, SWT.NONE);
		jlist_panel = new JPanel();
		jlist_panel.setLayout(new FlowLayout());
		// Attaches the panel to composite_jlist, the SWT area reserved for the list.
		jlist_panel.composite = composite_jlist;
		medias_model = new DefaultListModel();
		files_jlist = new JList(medias_model);
		files_jlist.setPreferredSize(new Dimension(512, 100));
		jlist_panel.setSize(512, 100);
		jlist_panel.add(files_jlist);
		
		composite_buttons = new Composite(composite, SWT.NONE);
		// Four columns keep configure, up, down and remove on one row in creation order.
		composite_buttons.setLayout(new GridLayout(4, false));
		composite_buttons.setLayoutData(new GridData(SWT.FILL, SWT.LEFT, true, false));
		button_modify_media = new Button(composite_buttons, SWT.NONE);
		button_up = new Button(composite_buttons, SWT.NONE);
		button_down = new Button(composite_buttons, SWT.NONE);
		button_remove_media = new Button(composite_buttons, SWT.NONE);

		button_modify_media.setText("Configurer");
		button_remove_media.setText("Supprimer");
		
		// Kept as fields so resizeButtons can later set width and height hints that make the arrow
		// buttons square.
		button_up_layout = new GridData();
		button_down_layout = new GridData();
		
		button_up.setLayoutData(button_up_layout);
		button_down.setLayoutData(button_down_layout);

		composite_diffusion = new Composite(composite, SWT.BORDER);
		diffusion_data = new GridData(SWT.FILL, 8, false, false);
		label_diffusion = new Label(composite_diffusion, SWT.NONE);
		combo_diffusion = new Combo(composite_diffusion, SWT.BORDER | SWT.READ_ONLY);

		composite_diffusion.setLayout(new GridLayout(2, false));
		composite_diffusion.setLayoutData(diffusion_data);
		// Leaves a 30-pixel gap between the button row and the diffusion box.
		diffusion_data.verticalIndent = 30;
		label_diffusion.setText("Mode de diffusion");
		combo_diffusion.add("Linéaire");
		combo_diffusion.add("Aléatoire");
		// Preselects index 0. A programmatic select fires no selection event, so the controller is
		// only told when the user changes the combo.
		combo_diffusion.select(0);

		buttons_are_resized = false;

		up_alpha = 100;
		down_alpha = 100;
		
		// With an empty model the selected index is -1, so all four buttons start disabled.
		updateButtonsSelection();
		
		combo_diffusion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The indexes follow the order the items were added above: 0 is linear, 1 is
				// random.
				switch (combo_diffusion.getSelectionIndex()) {
				case 0: controller.setDiffusionType(Controller.DIFFUSION_LINEAR); break;
				case 1: controller.setDiffusionType(Controller.DIFFUSION_RANDOM); break;
				}
			}
		});

		files_jlist.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				updateButtonsSelection();
			}
		});
		
		// createFileDialog builds its own FileDialog and overwrites this one, adding the filter
		// for the current media type.
		dialog = new FileDialog (shell, SWT.OPEN);
		createFileDialog();
		
		// Must run before any handler fires, because the configure, add and remove handlers use
		// the configuration object it creates.
		initializeMediaConfiguration();
		
		button_add_media.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				addMedia();
			}
			public void widgetDefaultSelected(SelectionEvent event) {
				addMedia();
			}
		});
		
		button_remove_media.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// Removal runs only when a row is selected, because removeMedia reads fields of
				// the media passed to it.
				if (files_jlist.getSelectedIndex() != -1) {
					removeMedia((Media) files_jlist.getSelectedValue());
				}
			}
			public void widgetDefaultSelected(SelectionEvent event) {
				if (files_jlist.getSelectedIndex() != -1) {
					removeMedia((Media) files_jlist.getSelectedValue());
				}
			}
		});
		
		button_modify_media.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				configureMedia();
			}
			public void widgetDefaultSelected(SelectionEvent event) {
				configureMedia();
			}
		});

		button_up.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				up();
			}
			public void widgetDefaultSelected(SelectionEvent event) {
				up();
			}
		});

		button_down.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				down();
			}
			public void widgetDefaultSelected(SelectionEvent event) {
				down();
			}
		});
	}
	
	/**
	 * Disposes the resources of this tab.
	 */
	public void dispose() {
		if (up != null && !up.isDisposed()) up.dispose();
		if (down != null && !down.isDisposed()) down.dispose();
		// Disposes only the configuration object for the media type the controller reports now.
		switch(controller.getMediaType()) {
		case Controller.VIDEO: video_configuration.dispose(); break;
		case Controller.AUDIO: audio_configuration.dispose(); break;
		case Controller.IMAGE: image_configuration.dispose(); break;
		}
	}
	
	public Shell getShell() {
		return shell;
	}
	
	/**
	 * Runs once, after the buttons have a real size. It measures the remove button, builds arrow
	 * images at 60% of that height, makes up and down square at the full height, and lets the
	 * configuration object size its own buttons. Example: a 30-pixel button gives 18-pixel arrows
	 * drawn 6 pixels in from the top-left corner.
	 */
	public void resizeButtons() {
		if (!buttons_are_resized) {
			button_height = button_remove_media.getSize().y;
			image_height = (int) (button_height * 0.6);
			
			// Loads the arrows from classpath resources and scales each to a square of
			// image_height pixels.
			up = ImageResizer.resize(new Image(display, getClass().getClassLoader().getResourceAsStream("rsc/arrow_up.png")), image_height, image_height);
			down = ImageResizer.resize(new Image(display, getClass().getClassLoader().getResourceAsStream("rsc/arrow_down.png")), image_height, image_height);

			// Copies the image data so alpha and a transparent colour can be set. The Images built
			// from that data at 325 are the ones painted.
			up_data = up.getImageData();
			down_data = down.getImageData();
			
			up_data.alpha = 64; // 25%
			down_data.alpha = 128; // 50%
			
			// Pixels of pure white in the arrow images are not drawn, so the button face shows
			// through.
			up_data.transparentPixel = up_data.palette.getPixel(new RGB(255, 255, 255));
			down_data.transparentPixel = down_data.palette.getPixel(new RGB(255, 255, 255));
			
			up = new Image(display, up_data);
			down = new Image(display, down_data);

			// Arrows are drawn over the buttons, offset by 20% of the button height
			button_up.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					// Recomputed on each paint, so it follows the remove button's current height
					// rather than the value measured once above.
					int offset = (int) (button_remove_media.getSize().y * 0.2);
					e.gc.setAlpha(up_alpha);
					e.gc.drawImage(up, offset, offset);
				}
			});

			button_down.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					int offset = (int) (button_remove_media.getSize().y * 0.2);
					e.gc.setAlpha(down_alpha);
					e.gc.drawImage(down, offset, offset);
				}
			});
			
			// Width equal to height makes both arrow buttons square and as tall as the text
			// buttons.
			button_up_layout.heightHint = button_height;
			button_up_layout.widthHint = button_height;
			button_down_layout.heightHint = button_height;
			button_down_layout.widthHint = button_height;

			buttons_are_resized = true;

			// Lays out the row again with the new hints, then resizes it to its preferred size so
			// the row grows to fit.
			composite_buttons.layout(true, true);
			composite_buttons.setSize(composite_buttons.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			
			// Video and audio configurations receive button_height here; the image type has no
			// case in that switch.
			initializeConfigurationButtons();
		}
	}
	
	public void initializeConfigurationButtons() {
		switch(controller.getMediaType()) {
		// button_height is 0 until resizeButtons has run.
		case Controller.VIDEO: video_configuration.initializeButtons(button_height); break;
		case Controller.AUDIO: audio_configuration.initializeButtons(button_height); break;
		}
	}
	
	/**
	 * Configure and remove need any selection. Up needs a selection above index 0, and down needs
	 * one before the last row. Example: with three medias and index 2 selected, up is enabled and
	 * down is disabled, since 2 + 1 < 3 is false.
	 */
	private void updateButtonsSelection() {
		button_modify_media.setEnabled(files_jlist.getSelectedIndex() != -1);
		button_remove_media.setEnabled(files_jlist.getSelectedIndex() != -1);
		button_down.setEnabled(files_jlist.getSelectedIndex() != -1 && files_jlist.getSelectedIndex() + 1 < medias_model.getSize());
		button_up.setEnabled(files_jlist.getSelectedIndex() != -1 && files_jlist.getSelectedIndex() - 1 != -1);
	}
	
	public void initializeMediaConfiguration() {
		switch (controller.getMediaType()) {
			case Controller.VIDEO: video_configuration = new VideoConfiguration(controller, this); break;
			case Controller.AUDIO: audio_configuration = new AudioConfiguration(controller, this); break;
			case Controller.IMAGE: image_configuration = new ImageConfiguration(controller, this); break;
		}
	}
	
	/**
	 * Takes the first element each pass until the model is empty. Each pass flushes the video or
	 * audio configuration, releases the serial number, deletes the copied file and, only if that
	 * works, its folder. The element leaves the model whatever the deletes return, so the loop
	 * always ends.
	 */
	public void removeAllMedias() {
		while (medias_model.size() > 0) {
			switch (controller.getMediaType()) {
				case Controller.VIDEO: video_configuration.flush(); break;
				case Controller.AUDIO: audio_configuration.flush(); break;
			}
			
			temporary_media = (Media) medias_model.get(0);

			controller.removeMediaSerialNumber(temporary_media.getSerialNumber());
			
			File file = new File(controller.getMediaPath(temporary_media));
			// The folder is removed after the file because File.delete does not remove a directory
			// that still holds files.
			if (file.delete()) {
				file = new File(controller.getRessourcesPath().getAbsolutePath() + FILE_SEPARATOR + temporary_media.getSerialNumber());
				file.delete();
			}
			medias_model.removeElement(temporary_media);
			updateButtonsSelection();
		}
	}
	
	/**
	 * Unlike removeAllMedias, the media leaves the list only when both the file and its folder are
	 * deleted; otherwise an error dialog opens and it stays listed. Its serial number is released
	 * before either delete is tried.
	 */
	private void removeMedia(Media temporary_media) {
		switch (controller.getMediaType()) {
			case Controller.VIDEO: video_configuration.flush(); break;
			case Controller.AUDIO: audio_configuration.flush(); break;
		}

		controller.removeMediaSerialNumber(temporary_media.getSerialNumber());
		
		File file = new File(controller.getMediaPath(temporary_media));
		if (file.delete()) {
			file = new File(controller.getRessourcesPath().getAbsolutePath() + FILE_SEPARATOR + temporary_media.getSerialNumber());
			if (file.delete()) {
				medias_model.removeElement(temporary_media);
			} else {
				error_dialog.open("Erreur lors de la suppression du média : \"" + temporary_media.getCode() + "\". " + System.getProperty("line.separator") + "Le fichier sélectionné n'a pas pu être supprimé du répertoire du projet.", "Erreur", 300, true);
			}
		} else {
			// In this branch file still points at the media file, so the message shows that file's
			// path.
			error_dialog.open("Erreur lors de la suppression du répertoire : \"" + file.getAbsolutePath() + "\". " + System.getProperty("line.separator") + "Le fichier sélectionné n'a pas pu être supprimé du répertoire du projet.", "Erreur", 300, true);
		}
		updateButtonsSelection();
	}
	
	/**
	 * Opens the dialog in the last folder used. A non-empty choice reserves a serial number and
	 * copies the file into resources/serial/. The serial and the source folder are recorded only
	 * after the copy succeeds. The media then gets a name unique in the list and is wrapped by
	 * type. Video and audio are loaded into their configuration first and are added to the model
	 * only if loading throws nothing.
	 */
	private void addMedia() {
		dialog.setFilterPath(controller.getMediasPath());
		path = dialog.open();
		
		if (path != null && path.length() != 0) {
			int serial = controller.generateMediaSerialNumber();
			// FileUtils.copyFileToDirectory creates this folder when it does not exist.
			ressources_path = new File(controller.getRessourcesPath().getAbsolutePath() + FILE_SEPARATOR + String.valueOf(serial));
			File f = new File(path);
			f.length();
			info_dialog.show("Copie du fichier en cours...", 300);
			try {
				FileUtils.copyFileToDirectory(f, ressources_path);
				controller.addMediaSerialNumber(serial);
				controller.setMediasPath(f.getParentFile().getPath());
				info_dialog.setText("Initialisation du media en cours...");

				String media_name = verifiedMediaName(f.getName());
				switch(controller.getMediaType()) {
					case Controller.VIDEO:
						// The stored path is relative to the resources folder: serial 7 and file
						// clip.mp4 give "7", the separator, then "clip.mp4".
						temporary_media = new MediaVideo(String.valueOf(serial) + File.separator + f.getName(), media_name, serial);
						try {
							video_configuration.loadMedia((MediaVideo) temporary_media);
						} catch (Exception e) {
							e.printStackTrace();
							error_dialog.open("Erreur lors de l'initialisation du média. Le fichier semble corrompu et/ou defectueux.", "Erreur", 300, true);
							// This break leaves the switch, so the failed media is not added to
							// the model.
							break;
						}
						medias_model.addElement(temporary_media);
						break;
					case Controller.AUDIO:
						temporary_media = new MediaAudio(String.valueOf(serial) + File.separator + f.getName(), media_name, serial);
						try {
							audio_configuration.loadMedia((MediaAudio) temporary_media);
						} catch (Exception e) {
							error_dialog.open("Erreur lors de l'initialisation du média.  Le fichier semble corrompu et/ou defectueux.", "Erreur", 300, true);
							break;
						}
						medias_model.addElement(temporary_media);
						break;
					case Controller.IMAGE:
						temporary_media = new MediaPicture(String.valueOf(serial) + File.separator + f.getName(), media_name, serial);
						medias_model.addElement(temporary_media);
						break;
				}
				// Compares against every other listed media. On a clash, setSingleCode appends
				// asterisks until the code is unused.
				if (isCodeUsed(temporary_media, temporary_media.getCode())) {
					error_dialog.open("Vérifiez vos codes !" + System.getProperty("line.separator") + "Un média a déjà pour code \"" + temporary_media.getCode() + "\". " + System.getProperty("line.separator") + "Oudjat va donc générer automatiquement un code unique pour le média que vous venez d'ajouter.", "Conflit de codes", 300, true);
					setSingleCode(temporary_media);
				}
				info_dialog.hide();
			} catch (IOException e) {
				// On a failed copy only the serial folder removal is tried. addMediaSerialNumber
				// comes after the copy, so it has not run yet.
				ressources_path.delete();
				info_dialog.hide();
				error_dialog.open("Erreur lors de l'ajout du média : \"" + f.getName() + "\". " + System.getProperty("line.separator") + "Le fichier sélectionné n'a pas pu être copié dans le répertoire du projet.", "Erreur", 300, true);
			}
	        files_jlist.setSelectedValue(temporary_media, true);
		}
		updateButtonsSelection();
	}
	
	/**
	 * Appends "*" and rescans from the start until no listed media has that name. With "a.mp4" and
	 * "a.mp4*" listed, "a.mp4" becomes "a.mp4**". It overwrites temporary_media as it scans.
	 */
	private String verifiedMediaName(String name) {
		for (int i = 0; i < medias_model.size(); i++) {
			temporary_media = (Media) medias_model.get(i);
			if (temporary_media.getName().equals(name)) {
				name = name.concat("*"); 
				return verifiedMediaName(name);
			}
		}
		return name;
	}
		
	private void configureMedia() {
		if (files_jlist.getSelectedIndex() != -1) {
			temporary_media = (Media) files_jlist.getSelectedValue();
			
			// Video and audio load the media into their configuration before showing it. The image
			// configuration takes the media and the model directly.
			switch (controller.getMediaType()) {
				case Controller.VIDEO: video_configuration.loadMedia((MediaVideo) temporary_media); video_configuration.show(media_screen); break;
				case Controller.AUDIO: audio_configuration.loadMedia((MediaAudio) temporary_media); audio_configuration.show(media_screen); break;
			    case Controller.IMAGE: image_configuration.show((MediaPicture) temporary_media, media_screen, medias_model); break;
			}
		}
	}
	
	/**
	 * Moves the selection one row earlier by removing and reinserting it, and the selection
	 * follows. Example: index 2 is reinserted at 1. Index 0 or -1 changes nothing.
	 */
	private void up() {
		temporary_index = files_jlist.getSelectedIndex();
		if (temporary_index > 0) {
			temporary_media = (Media) files_jlist.getSelectedValue();
			medias_model.removeElement(temporary_media);
			medias_model.insertElementAt(temporary_media, temporary_index - 1);
		    files_jlist.setSelectedIndex(temporary_index - 1);
		}
		updateButtonsSelection();
	}
	
	private void down() {
		temporary_index = files_jlist.getSelectedIndex();
		// Removal shortens the list, so inserting at index + 1 puts the media after its old next
		// neighbour. Example: [A, B, C] with B selected becomes [A, C], then [A, C, B].
		if (files_jlist.getSelectedIndex() < medias_model.getSize() - 1) {
			temporary_media = (Media) files_jlist.getSelectedValue();
			medias_model.removeElement(temporary_media);
			medias_model.insertElementAt(temporary_media, temporary_index + 1);
		    files_jlist.setSelectedIndex(temporary_index + 1);
		}
		updateButtonsSelection();
	}
	
	private void createFileDialog() {
		// Stays null if the media type matches none of the three cases.
		String [] extensions = null;
		switch (controller.getMediaType()) {
		    case Controller.VIDEO: extensions = EXTENSIONS_VIDEO; break;
		    case Controller.AUDIO: extensions = EXTENSIONS_AUDIO; break;
		    case Controller.IMAGE: extensions = EXTENSIONS_IMAGE; break;
		}

		dialog = new FileDialog (shell, SWT.OPEN);
		dialog.setFilterExtensions (extensions);
	}
	
	public void updateJList() {
		// Sets the model again and reselects temporary_media, whichever media the last method left
		// there.
		files_jlist.setModel(medias_model);
        files_jlist.setSelectedValue(temporary_media, true);
		updateButtonsSelection();
	}

	
	/**
	 * Checks every listed media, including the one whose code is being changed. It overwrites
	 * temporary_media and temporary_index as it goes.
	 */
	public boolean isCodeUsed(String code) {
		for (temporary_index = 0; temporary_index < medias_model.size(); temporary_index++) {
			temporary_media = (Media) medias_model.get(temporary_index);
			if (temporary_media.getCode().equals(code)) return true;
		}
		return false;
	}
	
	/**
	 * Compares with equals so that a media never clashes with its own entry in the list.
	 */
	public boolean isCodeUsed(Media media, String code) {
		// Le média listé reste local : temporary_media garde le média ajouté ou configuré.
		for (temporary_index = 0; temporary_index < medias_model.size(); temporary_index++) {
			Media listed_media = (Media) medias_model.get(temporary_index);
			if (listed_media.getCode().equals(code) && !(listed_media.equals(media))) return true;
		}
		return false;
	}
	
	
	/**
	 * Uses the one-argument check, so a media that is itself listed always counts as a clash and
	 * gets at least one "*". Example: "V1" becomes "V1*" if no listed media already uses "V1*".
	 */
	public void setSingleCode(Media media) {
		temporary_name = media.getCode();
		while (isCodeUsed(temporary_name)) {
			temporary_name = temporary_name.concat("*");
		}
		media.setCode(temporary_name);
	}

	
	/**
	 * Copies the medias into a new list in display order and leaves the model unchanged.
	 */
	public ArrayList<Media> getMedias() {
		temporary_index = 0;
		ArrayList<Media> list = new ArrayList<Media>();
		while (temporary_index < medias_model.size()) {
			list.add((Media) medias_model.get(temporary_index));
			temporary_index++;
		}
		return list;
	}
	
	/**
	 * Appends after any existing entries without clearing, and checks neither names nor codes.
	 */
	public void setMedias(ArrayList<Media> list) {
		Iterator<Media> iterator = list.iterator();
		while (iterator.hasNext()) {			
			medias_model.addElement(iterator.next());
		}
	}
	
	/**
	 * Returns the live model, so callers' changes show in the list directly.
	 */
	public DefaultListModel getMediasModel() {
		return medias_model;
	}
}
