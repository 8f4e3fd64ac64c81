/*
 * Builds the screen where a project's media files are chosen, ordered and configured: chosen files
 * are copied into a per-serial folder under the controller's resources path and listed in a list
 * model. The media type the controller reports at construction decides the file-dialog filter and
 * which single video, audio or image configuration dialog is created, and later switch statements
 * expect that same dialog. Removals are deferred: dropping a media only queues it in the garbage
 * list, and flushGarbage deletes the files later, while removeNewFiles rolls back every media
 * added since the last clearNewFilesList. Several temporary_* fields are shared scratch state
 * overwritten by most methods.
 */
package configuration;

import datas.Media;
import datas.MediaAudio;
import datas.MediaPicture;
import datas.MediaVideo;

import dialogs.AudioConfiguration;
import dialogs.ErrorDialog;
import dialogs.ImageConfiguration;
import dialogs.InfoDialog;
import dialogs.VideoConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

import main.Controller;
import main.ProjectCreationManager;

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

import swingwt.awt.Dimension;
import swingwt.awt.FlowLayout;

import swingwtx.swing.DefaultListModel;
import swingwtx.swing.JList;
import swingwtx.swing.JPanel;
import swingwtx.swing.event.ListSelectionEvent;
import swingwtx.swing.event.ListSelectionListener;

import tools.ImageResizer;

public class MediaSelection extends ProjectCreationScreen {
	static final String[]	EXTENSIONS_AUDIO	= { "3ga;*.669;*.a52;*.aac;*.ac3;*.adt;*.adts;*.aif;*.aifc;*.aiff;*.amr;*.aob;*.ape;*.awb;*.caf;*.dts;*.flac;*.it;*.kar;*.m4a;*.m4p;*.m5p;*.mid;*.mka;*.mlp;*.mod;*.mp1;*.mp2;*.mp3;*.mpc;*.mpga;*.oga;*.ogg;*.oma;*.opus;*.qcp;*.ra;*.rmi;*.s3m;*.spx;*.thd;*.tta;*.voc;*.vqf;*.w64;*.wav;*.wma;*.wv;*.xa;*.xm*.3g2;*.3gp;*.3gp2;*.3gpp;*.amv;*.asf;*.avi;*.bin;*.divx;*.drc;*.dv;*.f4v;*.flv;*.gvi;*.gxf;*.iso;*.m1v;*.m2v;*.m2t;*.m2ts;*.m4v;*.mkv;*.mov;*.mp2;*.mp2v;*.mp4;*.mp4v;*.mpe;*.mpeg;*.mpeg1;*.mpeg2;*.mpeg4;*.mpg;*.mpv2;*.mts;*.mtv;*.mxf;*.mxg;*.nsv;*.nuv;*.ogg;*.ogm;*.ogv;*.ogx;*.ps;*.rec;*.rm;*.rmvb;*.tod;*.ts;*.tts;*.vob;*.vro;*.webm;*.wm;*.wmv;*.wtv;*.xesc" };
	static final String[]	EXTENSIONS_VIDEO	= { "*.3g2;*.3gp;*.3gp2;*.3gpp;*.amv;*.asf;*.avi;*.bin;*.divx;*.drc;*.dv;*.f4v;*.flv;*.gvi;*.gxf;*.iso;*.m1v;*.m2v;*.m2t;*.m2ts;*.m4v;*.mkv;*.mov;*.mp2;*.mp2v;*.mp4;*.mp4v;*.mpe;*.mpeg;*.mpeg1;*.mpeg2;*.mpeg4;*.mpg;*.mpv2;*.mts;*.mtv;*.mxf;*.mxg;*.nsv;*.nuv;*.ogg;*.ogm;*.ogv;*.ogx;*.ps;*.rec;*.rm;*.rmvb;*.tod;*.ts;*.tts;*.vob;*.vro;*.webm;*.wm;*.wmv;*.wtv;*.xesc" };
	static final String[]	EXTENSIONS_IMAGE	= { "bmp;*.ico;*.jpeg;*.png;*.jpg" };
	/**
	 * Used to build the resources sub-folder paths; the stored media path itself uses
	 * File.separator instead.
	 */
	final String			FILE_SEPARATOR		= System.getProperty("file.separator");
	JList					files_jlist;
	Media					current_media;
	VideoConfiguration		video_configuration;
	ImageConfiguration		image_configuration;
	AudioConfiguration		audio_configuration;
	DefaultListModel		medias_model;
	/**
	 * Scratch holder for the media being worked on; updateJList() with no argument reselects
	 * whatever it last held, so the last method that wrote it decides the selection.
	 */
	Media					temporary_media;
	int						temporary_index;
	Object					temporary_object;
	int						media_type;
	String					temporary_name;
	ErrorDialog				error_dialog;
	Display					display;
	InfoDialog				info_dialog;
	Controller				controller;
	/**
	 * Serial folder of the copy in progress, set by addMedia before copying so getProgression can
	 * measure it.
	 */
	File					ressources_path;
	CharacterizationMediaScreen		media_screen;
	Composite				composite_add;
	Label					label_media;
	Button					button_add_media;
	Composite				composite_jlist;
	JPanel					jlist_panel;
	Composite				composite_buttons;
	Button					button_modify_media;
	Button					button_remove_media;
	Button					button_up;
	Button					button_down;
	FileDialog				dialog;
	String					path;
	Composite				composite_diffusion;
	Label					label_diffusion;
	Combo					combo_diffusion;
	GridData				diffusion_data;
	/**
	 * Media dropped from the list whose files are still on disk until flushGarbage runs.
	 */
	ArrayList<Media>		garbage;
	/**
	 * Media added since the last clearNewFilesList; removeNewFiles deletes their copied files.
	 */
	ArrayList<Media>		new_files_list;
	TimerTask				task;
	/**
	 * Byte size of the source file being copied, the denominator of getProgression.
	 */
	long					total_length;
	/**
	 * Makes resizeButtons run its body only once.
	 */
	boolean					buttons_are_resized;
	File					media_file;
	Image					up;
	Image					down;
	GridData				button_up_layout;
	GridData				button_down_layout;
	GridLayout				buttons_layout;
	ImageData				up_data;
	ImageData				down_data;
	/**
	 * Alpha the arrow paint listeners apply, 255 when the move is possible and 100 when dimmed.
	 */
	int						up_alpha;
	int						down_alpha;
	private int				button_height;
	private int				image_height;

	public MediaSelection(Controller main_controller, ProjectCreationManager manager, String screen_name, CharacterizationMediaScreen m_screen) {
		super(main_controller, manager, screen_name);
		this.media_screen = m_screen;
		controller = main_controller;
		buttons_are_resized = false;
		garbage = new ArrayList<Media>();
		new_files_list = new ArrayList<Media>();
		display = controller.getDisplay();
		// Dialogs are created once and reused for every add, error and progress message.
		info_dialog = new InfoDialog(shell, controller);
		error_dialog = new ErrorDialog(controller);
		composite_add = new Composite(composite, SWT.NONE);
		composite_add.setLayout(new GridLayout(2, false));
		label_media = new Label(composite_add, SWT.NONE);
		button_add_media = new Button(composite_add, SWT.NONE);
		label_media.setText("Médias");
		button_add_media.setText("+");
		composite_jlist = new Composite(composite, SWT.NONE);
		jlist_panel = new JPanel();
		jlist_panel.setLayout(new FlowLayout());
		// Hosts the Swing-style list panel inside this SWT composite.
		jlist_panel.composite = composite_jlist;
		medias_model = new DefaultListModel();
		files_jlist = new JList(medias_model);
		files_jlist.setPreferredSize(new Dimension(512, 200));
		jlist_panel.setSize(512, 200);
		jlist_panel.add(files_jlist);
		composite_buttons = new Composite(composite, SWT.NONE);
		buttons_layout = new GridLayout(4, false);
		composite_buttons.setLayout(buttons_layout);
		button_modify_media = new Button(composite_buttons, SWT.NONE);
		button_up = new Button(composite_buttons, SWT.NONE);
		button_down = new Button(composite_buttons, SWT.NONE);
		button_remove_media = new Button(composite_buttons, SWT.NONE);
		button_modify_media.setText("Configurer");
		button_remove_media.setText("Supprimer");
		button_up_layout = new GridData();
		button_down_layout = new GridData();
		button_up.setLayoutData(button_up_layout);
		button_down.setLayoutData(button_down_layout);
		composite_diffusion = new Composite(composite, SWT.BORDER);
		// The constant 8 is passed as the vertical alignment argument of GridData.
		diffusion_data = new GridData(SWT.FILL, 8, false, false);
		label_diffusion = new Label(composite_diffusion, SWT.NONE);
		combo_diffusion = new Combo(composite_diffusion, SWT.READ_ONLY | SWT.BORDER);
		composite_diffusion.setLayout(new GridLayout(2, false));
		composite_diffusion.setLayoutData(diffusion_data);
		diffusion_data.verticalIndent = 60;
		label_diffusion.setText("Mode de diffusion");
		combo_diffusion.add("Linéaire");
		combo_diffusion.add("Aléatoire");
		// Index 0 is linear and index 1 random; setMedias uses the controller's diffusion type
		// value directly as this combo index.
		combo_diffusion.select(0);
		up_alpha = 100;
		down_alpha = 100;
		// With the list still empty, every list button starts disabled here.
		updateButtonsSelection();
		combo_diffusion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				switch (combo_diffusion.getSelectionIndex()) {
					case 0:
						controller.setDiffusionType(Controller.DIFFUSION_LINEAR);
						break;
					case 1:
						controller.setDiffusionType(Controller.DIFFUSION_RANDOM);
						break;
				}
			}
		});
		files_jlist.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				updateButtonsSelection();
			}
		});
		dialog = new FileDialog(shell, SWT.OPEN);
		// Both calls read controller.getMediaType(), so the media type must be set before this
		// screen is built.
		createFileDialog();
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
				// Only queues the media for deletion; the file stays on disk until flushGarbage.
				if (files_jlist.getSelectedIndex() != -1)
					dropMedia((Media) files_jlist.getSelectedValue());
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				if (files_jlist.getSelectedIndex() != -1)
					dropMedia((Media) files_jlist.getSelectedValue());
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
	 * Releases the arrow images and the configuration dialog created for the current media type;
	 * the switch relies on the type being the same as at construction, since the other two dialog
	 * fields stay null.
	 */
	public void dispose() {
		if (up != null) {
			if (!up.isDisposed())
				up.dispose();
		}
		if (down != null) {
			if (!down.isDisposed())
				down.dispose();
		}
		switch (controller.getMediaType()) {
			case Controller.VIDEO:
				video_configuration.dispose();
				break;
			case Controller.AUDIO:
				audio_configuration.dispose();
				break;
			case Controller.IMAGE:
				image_configuration.dispose();
				break;
		}
	}

	/**
	 * Must run after the buttons are laid out, because the arrow size is taken from the remove
	 * button's real height. With a 30-pixel button the icon is 18 pixels and the paint offset 6,
	 * leaving 6 pixels of margin on each side (20% + 60% + 20%).
	 */
	public void resizeButtons() {
		if (!buttons_are_resized) {
			/* Resize buttons up and down */
			button_height = button_remove_media.getSize().y;
			image_height = (int) (button_height * 0.6);
			up = ImageResizer.resize(new Image(display, getClass().getClassLoader().getResourceAsStream("rsc/arrow_up.png")), image_height, image_height);
			down = ImageResizer.resize(new Image(display, getClass().getClassLoader().getResourceAsStream("rsc/arrow_down.png")), image_height, image_height);
			up_data = up.getImageData();
			down_data = down.getImageData();
			up_data.alpha = 64;
			down_data.alpha = 128;
			// White pixels of each arrow become transparent so only the arrow shape is drawn over
			// the button.
			up_data.transparentPixel = up_data.palette.getPixel(new RGB(255, 255, 255));
			down_data.transparentPixel = down_data.palette.getPixel(new RGB(255, 255, 255));
			up = new Image(display, up_data);
			down = new Image(display, down_data);
			button_up.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					int offset = (int) (button_remove_media.getSize().y * 0.2);
					// The alpha is read at paint time, so updateButtonsSelection only needs to
					// change up_alpha for the next repaint to dim or brighten the arrow.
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
			// Square buttons the height of the remove button keep the four buttons on one row
			// aligned.
			button_up_layout.heightHint = button_height;
			button_up_layout.widthHint = button_height;
			button_down_layout.heightHint = button_height;
			button_down_layout.widthHint = button_height;
			buttons_are_resized = true;
			composite_buttons.layout(true, true);
			composite_buttons.setSize(composite_buttons.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			// Runs last because the configuration dialogs receive button_height, which is only
			// known here.
			initializeConfigurationButtons();
		}
	}

	/**
	 * Enables buttons from the current selection and list size. With three media and index 2
	 * selected, down is disabled (2 + 1 < 3 is false) while up is enabled; with nothing selected
	 * (-1) all four are disabled.
	 */
	private void updateButtonsSelection() {
		button_modify_media.setEnabled(files_jlist.getSelectedIndex() != -1);
		button_remove_media.setEnabled(files_jlist.getSelectedIndex() != -1);
		button_down.setEnabled(files_jlist.getSelectedIndex() != -1 && (files_jlist.getSelectedIndex() + 1) < medias_model.getSize());
		button_up.setEnabled(files_jlist.getSelectedIndex() != -1 && (files_jlist.getSelectedIndex() - 1) != -1);
		
		// The arrow alphas repeat the enable tests because the arrows are painted by hand and do
		// not follow the button's enabled state.
		boolean arrow_enabled = (files_jlist.getSelectedIndex() != -1 && (files_jlist.getSelectedIndex() + 1) < medias_model.getSize());
		if(arrow_enabled)
			down_alpha = 255;
		else
			down_alpha = 100;
		
		arrow_enabled = (files_jlist.getSelectedIndex() != -1 && (files_jlist.getSelectedIndex() - 1) != -1);
		if(arrow_enabled)
			up_alpha = 255;
		else
			up_alpha = 100;
	}

	/**
	 * Image media get no buttons here; only video and audio dialogs receive the measured button
	 * height.
	 */
	public void initializeConfigurationButtons() {
		switch (controller.getMediaType()) {
			case Controller.VIDEO:
				video_configuration.initializeButtons(button_height);
				break;
			case Controller.AUDIO:
				audio_configuration.initializeButtons(button_height);
				break;
		}
	}

	public void initializeMediaConfiguration() {
		switch (controller.getMediaType()) {
			case Controller.VIDEO:
				video_configuration = new VideoConfiguration(controller, this);
				break;
			case Controller.AUDIO:
				audio_configuration = new AudioConfiguration(controller, this);
				break;
			case Controller.IMAGE:
				image_configuration = new ImageConfiguration(controller, this);
				break;
		}
	}

	/**
	 * Removes the media from the visible list and from the new-files list without touching the
	 * disk; its files are deleted only when flushGarbage runs.
	 */
	private void dropMedia(Media media) {
		garbage.add(media);
		medias_model.removeElement(media);
		new_files_list.remove(media);
		updateButtonsSelection();
	}

	/**
	 * Deletes the files of every dropped media and empties the queue through the iterator, so the
	 * list is not changed while being walked.
	 */
	public void flushGarbage() {
		Iterator<Media> i = garbage.iterator();
		while (i.hasNext()) {
			Media m = i.next();
			removeMedia(m);
			i.remove();
		}
	}

	/**
	 * Flushes the active configuration dialog before deleting files. The media file is deleted
	 * first and the serial folder only after it succeeds, since File.delete removes a directory
	 * only when it is empty.
	 */
	private void removeMedia(Media media) {
		temporary_media = media;
		switch (controller.getMediaType()) {
			case Controller.VIDEO:
				video_configuration.flush();
				break;
			case Controller.AUDIO:
				audio_configuration.flush();
				break;
		}
		File file = new File(controller.getMediaPath(temporary_media));
		if (file.delete()) {
			file = new File(controller.getRessourcesPath().getAbsolutePath() + FILE_SEPARATOR + String.valueOf(temporary_media.getSerialNumber()));
			if (!file.delete()) {
				error_dialog.open("Erreur lors de la suppression du média : \"" + temporary_media.getCode() + "\". " + System.getProperty("line.separator") + "Le fichier sélectionné n'a pas pu être supprimé du répertoire du projet.", "Erreur", 300, true);
				System.out.println("1");
			}
		} else{
			error_dialog.open("Erreur lors de la suppression du répertoire : \"" + file.getAbsolutePath() + "\". " + System.getProperty("line.separator") + "Le fichier sélectionné n'a pas pu être supprimé du répertoire du projet.", "Erreur", 300, true);
			System.out.println("2");
		}
		updateButtonsSelection();
	}

	/**
	 * Percentage of the source file already present in the serial folder: 2,500,000 of 10,000,000
	 * bytes copied gives 100 * 2,500,000 / 10,000,000 = 25. Any exception, including division by
	 * zero when total_length is 0, leaves the result at -1.
	 */
	public int getProgression() {
		int progression = -1;
		try {
			progression = (int) (100 * FileUtils.sizeOfDirectory(ressources_path) / total_length);
		} catch (Exception e) {
		}
		return progression;
	}

	/**
	 * Keeps the files added so far: after this, removeNewFiles no longer deletes them.
	 */
	public void clearNewFilesList() {
		new_files_list.clear();
	}

	/**
	 * Deletes the copied files of every media added since the last clearNewFilesList.
	 */
	public void removeNewFiles() {
		Iterator<Media> i = new_files_list.iterator();
		while (i.hasNext()) {
			Media m = i.next();
			removeMedia(m);
		}
		new_files_list.clear();
	}

	/**
	 * A cancelled dialog returns null and an empty path is ignored; otherwise the file is copied
	 * into a new serial folder, wrapped in a media of the current type and selected.
	 */
	private void addMedia() {
		dialog.setFilterPath(controller.getMediasPath());
		path = dialog.open();
		if (path != null) {
			if (path.length() != 0) {
				int serial = controller.generateMediaSerialNumber();
				// total_length and ressources_path are set before the copy starts so
				// getProgression can be polled while it runs.
				ressources_path = new File(controller.getRessourcesPath().getAbsolutePath() + FILE_SEPARATOR + String.valueOf(serial));
				media_file = new File(path);
				total_length = media_file.length();
				info_dialog.show("Copie du fichier en cours...", 300);
				try {
					FileUtils.copyFileToDirectory(media_file, ressources_path);
					// The serial is recorded and the folder remembered only after the copy
					// succeeds, so the next dialog opens where this file came from.
					controller.addMediaSerialNumber(serial);
					controller.setMediasPath(media_file.getParentFile().getPath());
					info_dialog.setText("Initialisation du media en cours...");
					// Must run before temporary_media is assigned below, because verifiedMediaName
					// overwrites that field while scanning the list.
					String media_name = verifiedMediaName(media_file.getName());
					switch (controller.getMediaType()) {
						case Controller.VIDEO:
							// The stored path is relative: the serial folder name, the separator,
							// then the file name.
							temporary_media = new MediaVideo(String.valueOf(serial) + File.separator + media_file.getName(), media_name, serial);
							try {
								video_configuration.loadMedia((MediaVideo) temporary_media);
							} catch (Exception load_exception) {
								load_exception.printStackTrace();
								error_dialog.open("Erreur lors de l'initialisation du média. Le fichier semble corrompu et/ou defectueux.", "Erreur", 300, true);
								// le média n'est pas ajouté : son fichier copié est retiré
								removeMedia(temporary_media);
								info_dialog.hide();
								return;
							}
							medias_model.addElement(temporary_media);
							break;
						case Controller.AUDIO:
							temporary_media = new MediaAudio(String.valueOf(serial) + File.separator + media_file.getName(), media_name, serial);
							try {
								audio_configuration.loadMedia((MediaAudio) temporary_media);
							} catch (Exception load_exception) {
								error_dialog.open("Erreur lors de l'initialisation du média. Le fichier semble corrompu et/ou defectueux.", "Erreur", 300, true);
								removeMedia(temporary_media);
								info_dialog.hide();
								return;
							}
							medias_model.addElement(temporary_media);
							break;
						case Controller.IMAGE:
							temporary_media = new MediaPicture(String.valueOf(serial) + File.separator + media_file.getName(), media_name, serial);
							// Images are not loaded here, so an image file is listed without being
							// read.
							medias_model.addElement(temporary_media);
							break;
					}
					// The new media is already in the model, so the overload that skips the media
					// itself is used; otherwise it would always find its own code.
					if (isCodeUsed(temporary_media, temporary_media.getCode())) {
						error_dialog.open("Vérifiez vos codes !" + System.getProperty("line.separator") + "Un média a déjà pour code \"" + temporary_media.getCode() + "\". " + System.getProperty("line.separator") + "Oudjat va donc générer automatiquement un code unique pour le média que vous venez d'ajouter.", "Conflit de codes", 300, true);
						setSingleCode(temporary_media);
					}
					new_files_list.add(temporary_media);
					info_dialog.hide();
					files_jlist.setSelectedValue(temporary_media, true);
				} catch (Exception e) {
					// Tries to delete the serial folder after a failed copy or setup.
					ressources_path.delete();
					info_dialog.hide();
					error_dialog.open("Erreur lors de l'ajout du média : \"" + media_file.getName() + "\". " + System.getProperty("line.separator") + "Le fichier sélectionné n'a pas pu être copié dans le répertoire du projet.", "Erreur", 300, true);
				}
				updateButtonsSelection();
			}
		}
	}

	/**
	 * Appends "*" until no listed media has the name: if "clip.mp4" and "clip.mp4*" exist, the
	 * result is "clip.mp4**".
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

	/**
	 * Video and audio dialogs reload the selected media before being shown; the image dialog
	 * receives the model so it can update the list itself.
	 */
	private void configureMedia() {
		if (files_jlist.getSelectedIndex() != -1) {
			temporary_media = (Media) files_jlist.getSelectedValue();
			switch (controller.getMediaType()) {
				case Controller.VIDEO:
					video_configuration.loadMedia((MediaVideo) temporary_media);
					video_configuration.show(media_screen);
					break;
				case Controller.AUDIO:
					audio_configuration.loadMedia((MediaAudio) temporary_media);
					audio_configuration.show(media_screen);
					break;
				case Controller.IMAGE:
					image_configuration.show((MediaPicture) temporary_media, media_screen, medias_model);
					break;
			}
		}
	}

	/**
	 * Moves the selected media one place up by removing and reinserting it: selected index 2 is
	 * reinserted at 1 and reselected there. Index 0 or no selection leaves the list unchanged.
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

	/**
	 * Mirror of up: selected index 1 in a list of four is reinserted at 2 and reselected.
	 */
	private void down() {
		temporary_index = files_jlist.getSelectedIndex();
		if (files_jlist.getSelectedIndex() < medias_model.getSize() - 1) {
			temporary_media = (Media) files_jlist.getSelectedValue();
			medias_model.removeElement(temporary_media);
			medias_model.insertElementAt(temporary_media, temporary_index + 1);
			files_jlist.setSelectedIndex(temporary_index + 1);
		}
		updateButtonsSelection();
	}

	/**
	 * Chooses the filter list from the media type and installs it on a new open dialog, replacing
	 * the one built in the constructor.
	 */
	private void createFileDialog() {
		String[] extensions = null;
		switch (controller.getMediaType()) {
			case Controller.VIDEO:
				extensions = EXTENSIONS_VIDEO;
				break;
			case Controller.AUDIO:
				extensions = EXTENSIONS_AUDIO;
				break;
			case Controller.IMAGE:
				extensions = EXTENSIONS_IMAGE;
				break;
		}
		dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterExtensions(extensions);
	}

	/**
	 * Resetting the model refreshes the list after a media was changed elsewhere, then reselects
	 * temporary_media.
	 */
	public void updateJList() {
		files_jlist.setModel(medias_model);
		files_jlist.setSelectedValue(temporary_media, true);
		updateButtonsSelection();
	}

	/**
	 * Same refresh, but reselects the given media instead of the scratch field.
	 */
	public void updateJList(Media media) {
		files_jlist.setModel(medias_model);
		files_jlist.setSelectedValue(media, true);
		updateButtonsSelection();
	}

	/**
	 * True when any listed media, including the one being checked, already has this code.
	 */
	public boolean isCodeUsed(String code) {
		temporary_index = 0;
		while (temporary_index < medias_model.size()) {
			Media listed_media = (Media) medias_model.get(temporary_index);
			if (listed_media.getCode().equals(code))
				return true;
			temporary_index++;
		}
		return false;
	}

	/**
	 * Like isCodeUsed(code) but ignores the given media, so a media already in the list does not
	 * conflict with itself.
	 */
	public boolean isCodeUsed(Media media, String code) {
		temporary_index = 0;
		while (temporary_index < medias_model.size()) {
			Media listed_media = (Media) medias_model.get(temporary_index);
			if (listed_media.getCode().equals(code) && !listed_media.equals(media))
				return true;
			temporary_index++;
		}
		return false;
	}

	/**
	 * Because the media is itself in the list and isCodeUsed(code) does not skip it, at least one
	 * "*" is appended: "A" becomes "A*", and "A**" if "A*" is also taken.
	 */
	public void setSingleCode(Media media) {
		temporary_name = media.getCode();
		while (isCodeUsed(temporary_name)) {
			temporary_name = temporary_name.concat("*");
		}
		media.setCode(temporary_name);
	}

	/**
	 * Returns a new list in display order, so changing it does not change the model.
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
	 * Appends to whatever the model already contains. It does not clear the model first. The
	 * diffusion combo shows the project's mode.
	 */
	public void setMedias(ArrayList<Media> list) {
		// The controller's diffusion type is used directly as the combo index.
		combo_diffusion.select(controller.getDiffusionType());
		Iterator<Media> iterator = list.iterator();
		while (iterator.hasNext())
			medias_model.addElement(iterator.next());
	}

	/**
	 * Returns the live model, so changes made through it appear in the list.
	 */
	public DefaultListModel getMediasModel() {
		return medias_model;
	}
}
