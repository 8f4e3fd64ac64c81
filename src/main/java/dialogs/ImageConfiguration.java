/*
 * Edits one picture media in a dialog. show() stores the media and the list model, rebuilds one
 * combo-box row per feature from the screen's feature model, preselects the modalities held in the
 * media's feature map, and shows a scaled copy of the picture centred over the active shell while
 * disabling the parent shell. Validate (button or Enter) checks the code with MediaSelection. If
 * the code is free, it writes the name, code and each row's selected modality back into the media,
 * hides the dialog and calls updateJList. Cancel or Escape only hides the dialog. The shell and
 * its widgets are built once in the constructor and reused by every call to show.
 */
package dialogs;

import configuration.CharacterizationMediaScreen;
import configuration.MediaSelection;

import datas.Feature;
import datas.MediaPicture;
import datas.Modality;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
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

import swingwt.awt.Dimension;
import swingwt.awt.FlowLayout;

import swingwtx.swing.DefaultListModel;
import swingwtx.swing.JComboBox;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;

public class ImageConfiguration {

	Shell shell_parent;
	Display display;
	Shell shell;
	GridLayout grid;
	Label image_label;
	Composite image_composite;
	Composite configuration_composite;
	Composite buttons_composite;
	Button cancel_button;
	Button validate_button;
	Point position;
	/**
	 * Picture shown in image_label. After show() it holds the scaled copy, which is released by
	 * dispose() or by the next show().
	 */
	Image image;
	MediaPicture media;
	private TabFolder tab_folder;
	private TabItem parameter_tab;
	private Composite parameter_composite;
	private Composite name_composite;
	private Composite code_composite;
	private Label name_label;
	private Label code_label;
	private Text name_text;
	private Text code_text;
	private Color white;
	private TabItem characterisation_tab;
	private ScrolledComposite characterisation_scroll;
	private Composite characterisation_composite;
	/**
	 * The temporary_* fields are scratch variables shared by the loops in loadDatas and saveDatas,
	 * which run inside syncExec runnables.
	 */
	Map.Entry<?, ?> temporary_entry;
	FeatureInterface temporary_feature_interface;
	/**
	 * One row per entry of features_model, in the same order. It is rebuilt on each loadDatas.
	 */
	private ArrayList<FeatureInterface> features_interface_list;
	private int temporary_index;
	private FeatureInterface temporary_interface;
	private DefaultListModel features_model;
	private Label error_label;
	private Composite error_composite;
	DefaultListModel medias_list;
	private String code_error;
	private Color red;
	MediaSelection media_selection;
	DefaultListModel features_list;
	/**
	 * Displayed size computed by resize() and read by show() to size image_label. These are
	 * updated only when the picture is actually shrunk.
	 */
	private float new_width;
	private float new_height;
	Controller controller;
	private GridData grid_data;

	public ImageConfiguration(Controller main_controller,
			MediaSelection media_select) {
		controller = main_controller;
		shell_parent = controller.getShell();
		features_interface_list = new ArrayList<ImageConfiguration.FeatureInterface>();
		medias_list = new DefaultListModel();
		code_error = "Une image utilise d\u00e9j\u00e0 ce code";
		media_selection = media_select;
		display = controller.getDisplay();
		red = display.getSystemColor(SWT.COLOR_RED);
		shell = new Shell(shell_parent, SWT.TITLE);
		white = display.getSystemColor(SWT.COLOR_WHITE);
		// The shell is never packed, so this fixed 520x460 size is what show() uses to centre and
		// clamp the dialog on screen.
		shell.setSize(520, 460);
		shell.setLayout(new GridLayout(1, false));
		image_composite = new Composite(shell, SWT.NONE);
		grid_data = new GridData(GridData.CENTER, GridData.CENTER, true, true);
		image_composite.setLayout(new GridLayout(1, true));
		image_composite.setLayoutData(grid_data);
		image_label = new Label(image_composite, SWT.NONE);
		configuration_composite = new Composite(shell, SWT.NONE);
		tab_folder = new TabFolder(configuration_composite, SWT.SINGLE);
		parameter_tab = new TabItem(tab_folder, SWT.NONE);
		parameter_composite = new Composite(tab_folder, SWT.NONE);
		name_composite = new Composite(parameter_composite, SWT.BORDER);
		code_composite = new Composite(parameter_composite, SWT.BORDER);
		name_label = new Label(name_composite, SWT.NONE);
		code_label = new Label(code_composite, SWT.NONE);
		name_text = new Text(name_composite, SWT.BORDER);
		code_text = new Text(code_composite, SWT.BORDER);

		parameter_tab.setText("Param\u00e8tres");
		parameter_composite.setBackground(white);
		parameter_composite.setLayout(new GridLayout(1, false));
		parameter_tab.setControl(parameter_composite);
		// Taille donnée une fois le premier onglet en place : sous GTK, ce redimensionnement place sa page.
		tab_folder.setSize(500, 150);

		name_composite.setLayout(new FillLayout());
		code_composite.setLayout(new FillLayout());

		name_label.setText("Nom de l'image");
		code_label.setText("Code de l'image");
		name_text.setSize(300, 40);
		code_text.setSize(200, 40);
		code_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
		name_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));

		characterisation_tab = new TabItem(tab_folder, SWT.NONE);
		// Only vertical scrolling is requested. The content composite is sized by hand to its
		// computed size, here and again after each feature row is added.
		characterisation_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		characterisation_composite = new Composite(characterisation_scroll,SWT.NONE);
		characterisation_scroll.setContent(characterisation_composite);
		characterisation_scroll.setBackground(white);
		characterisation_composite.setBackground(white);
		characterisation_composite.setLayout(new GridLayout(1, false));
		characterisation_tab.setControl(characterisation_scroll);
		characterisation_tab.setText("Caract\u00e9risation");
		characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		// With right-to-left orientation the first child, Annuler, sits on the right and Valider
		// sits to its left.
		buttons_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		cancel_button = new Button(buttons_composite, SWT.NONE);
		validate_button = new Button(buttons_composite, SWT.NONE);

		cancel_button.setText("Annuler");
		validate_button.setText("Valider");

		image_composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				true, true));
		buttons_composite.setLayout(new GridLayout(2, false));
		buttons_composite
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Right-to-left orientation makes the error text align to the right edge.
		error_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		error_label = new Label(error_composite, SWT.NONE);
		error_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
		error_composite.setLayout(new GridLayout(1, false));
		error_label.setForeground(red);

		// The layout is computed once so the children have sizes before the first show.
		shell.layout(true, true);

		// The key listener goes on the shell's direct children, the image, configuration, buttons
		// and error composites. Enter or keypad Enter runs validate, and Escape runs cancel.
		for (Control control : shell.getChildren()) {
			control.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
						validate();
					if (e.keyCode == SWT.ESC)
						cancel();
				}
			});
		}

		// Prevents the escape key from closing the shell
		shell.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event e) {

				// Vetoing the traversal keeps the shell alive for later calls to show. Hiding goes
				// through cancel() instead.
				if (e.detail == SWT.TRAVERSE_ESCAPE)
					e.doit = false;
			}
		});

		// Both selection callbacks lead to the same action, as with the validate button below.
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
	}

	/**
	 * Hides the dialog and enables the parent shell again
	 */
	private void cancel() {
		// Text typed into the fields is not written back. The next show reloads name, code and
		// selections from the media.
		shell.setVisible(false);
		shell_parent.setEnabled(true);
	}

	/**
	 * Saves the changes, hides the dialog and updates the JList, unless the
	 * code is already used by another image
	 */
	private void validate() {
		// saveDatas runs before updateJList, so the list update receives the media already holding
		// the new name and code. When the code is rejected, nothing in the media changes.
		if (!media_selection.isCodeUsed(media, code_text.getText())) {
			saveDatas();
			shell.setVisible(false);
			shell_parent.setEnabled(true);
			media_selection.updateJList(media);
		} else {
			// The error text stays visible until the dialog is shown again.
			error_label.setText(code_error);
			error_composite.layout(true, true);
		}
	}

	/**
	 * Display the previous features and modalities selection in the jComboBox
	 */
	private void loadDatas() {
		// Runs synchronously on the UI thread, so the rows exist and hold their values when
		// loadDatas returns.
		display.syncExec(new Runnable() {
			public void run() {
				// The index is a field that persists between calls, so it must be reset before the
				// loop.
				temporary_index = 0;

				for (FeatureInterface feature_relative : features_interface_list) {
					temporary_interface = feature_relative;
					// Disposing each row's composite removes the old rows from
					// characterisation_composite before the new ones are created.
					temporary_interface.getComposite().dispose();
				}
				features_interface_list.clear();

				while (temporary_index < features_model.size()) {

					features_interface_list.add(new FeatureInterface(
							(Feature) features_model.get(temporary_index)));
					temporary_index++;
				}
				// For every feature/modality pair stored in the media, this selects the modality
				// in the row whose feature equals the key. Features missing from the map keep the
				// combo's initial selection.
				for (Iterator<Map.Entry<Feature, Modality>> iterator_hash = media
						.getFeaturesHashmap().entrySet().iterator(); iterator_hash
						.hasNext();) {
					temporary_entry = iterator_hash.next();
					for (Iterator<FeatureInterface> iterator_feature = features_interface_list
							.iterator(); iterator_feature.hasNext();) {
						temporary_feature_interface = iterator_feature.next();
						if (temporary_feature_interface.getFeature().equals(
								temporary_entry.getKey())) {
							temporary_feature_interface.getCombobox()
									.setSelectedItem(temporary_entry.getValue());
						}
					}
				}
				name_text.setText(media.getName());
				code_text.setText(media.getCode());
			}

		});

	}

	/**
	 * Allowing to save the changes
	 */
	private void saveDatas() {
		// Synchronous on the UI thread, so the media is updated before validate goes on to hide
		// the dialog and update the list.
		display.syncExec(new Runnable() {
			public void run() {
				for (Iterator<FeatureInterface> iterator = features_interface_list
						.iterator(); iterator.hasNext();) {
					temporary_feature_interface = iterator.next();
					// Each row overwrites the map entry for its feature. Entries for features that
					// have no row are left untouched.
					media.getFeaturesHashmap().put(
							temporary_feature_interface.getFeature(),
							temporary_feature_interface.getSelectedModality());
				}
				media.setName(name_text.getText());
				media.setCode(code_text.getText());
			}
		});
	}

	public void dispose() {
		if (image != null && !image.isDisposed())
			image.dispose();

	}

	/**
	 * Initializing the variables, displaying the corresponding image
	 * 
	 * @param media
	 *            the selected media
	 */
	public void show(MediaPicture media, CharacterizationMediaScreen screen,
			DefaultListModel medias_list) {
		// Order matters: media and features_model must be set before loadDatas, which reads both.
		this.medias_list = medias_list;
		features_model = screen.getFeaturesModel();
		this.media = media;
		loadDatas();
		// l'erreur de code d'une ouverture précédente n'a plus lieu d'être
		error_label.setText("");
		// The image is loaded from disk on every call; the one shown before is released first.
		if (image != null && !image.isDisposed())
			image.dispose();
		// The path comes from the controller. The picture is read again on every show.
		image = new Image(display, controller.getMediaPath(media));
		Image image_resized = resize(image, 300, 200);
		image_label.setImage(image_resized);
		// le champ garde l'image affichée (resize a libéré l'originale), que dispose() libère
		image = image_resized;
		image_label.setSize((int) new_width, (int) new_height);

		// Centres the dialog over the active shell. For example, an active shell 1000 wide at
		// x=100 with this 520-wide dialog gives x = (1000-520)/2+100 = 340.
		int y = (display.getActiveShell().getSize().y - shell.getSize().y) / 2
				+ display.getActiveShell().getLocation().y;
		int x = (display.getActiveShell().getSize().x - shell.getSize().x) / 2
				+ display.getActiveShell().getLocation().x;
		// les bords de l'écran de la fenêtre active, qui n'est pas forcément à l'origine
		Rectangle monitor = display.getActiveShell().getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;

		// Clamps the dialog to the active shell's monitor, bottom and right edges first. If the
		// dialog is larger than the monitor, the top-left check runs last and wins.
		if (y + shell.getSize().y > monitor_y)
			y = monitor_y - shell.getSize().y;
		if (y < monitor.y)
			y = monitor.y;
		if (x + shell.getSize().x > monitor_x)
			x = monitor_x - shell.getSize().x;
		if (x < monitor.x)
			x = monitor.x;

		shell.setLocation(x, y);
		shell.setVisible(true);
		shell.layout(true, true);
		image_composite.layout(true, true);
		image_composite.redraw();

		// The parent is disabled last and is enabled again by cancel() or by a successful
		// validate().
		shell_parent.setEnabled(false);
	}

	/**
	 * Shrinks the image to fit the size, keeping the same proportions
	 * 
	 * @param image
	 *            the image to resize
	 * @param w
	 *            the new width
	 * @param h
	 *            the new height
	 * @return the image
	 */
	private Image resize(Image image, int w, int h) {
		// A picture that already fits within w x h is returned as is, not copied, and new_width
		// and new_height are left unchanged.
		if (image.getImageData().width <= w && image.getImageData().height <= h) {
			return image;
		}

		// The larger ratio decides the scale. For example, 600x300 into 300x200 gives ratios 2 and
		// 1.5, so the divisor is 2 and the result is 300x150.
		float max_coef = Math.max((float) image.getImageData().width / w,
				(float) image.getImageData().height / h);
		new_width = image.getImageData().width / max_coef;
		new_height = image.getImageData().height / max_coef;

		Image scaled = new Image(controller.getDisplay(), (int) new_width,
				(int) new_height);
		GC gc = new GC(scaled);

		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);
		gc.drawImage(image, 0, 0, image.getBounds().width,
				image.getBounds().height, 0, 0, (int) new_width,
				(int) new_height);
		gc.dispose();
		// The original is released here, so callers must use only the returned image once a shrink
		// has happened.
		image.dispose();

		return scaled;
	}

	/**
	 * Inner class used to know which combobox corresponds to,which modality
	 * 
	 */
	private class FeatureInterface {
		/**
		 * One row of the characterisation tab: an SWT composite under characterisation_composite,
		 * with a swingwt JPanel whose composite field is set to it before the label and combo are
		 * added.
		 */
		Composite composite;
		JPanel panel;
		Feature feature;
		JLabel label;
		JComboBox combobox;
		Modality temporary_modality;

		/**
		 * Fills the combo with the feature's modalities in list order, then relays out and resizes
		 * characterisation_composite so the scrolled area grows by this row.
		 */
		public FeatureInterface(Feature feature) {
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

			for (Iterator<Modality> iterator = this.feature.getModalitiesList()
					.iterator(); iterator.hasNext();) {
				temporary_modality = iterator.next();
				combobox.addItem(temporary_modality);

			}
			characterisation_composite.layout(true, true);
			characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}

		public Composite getComposite() {
			return this.composite;
		}

		public Modality getSelectedModality() {
			return (Modality) this.combobox.getSelectedItem();
		}

		public Feature getFeature() {
			return feature;
		}

		public JComboBox getCombobox() {
			return combobox;
		}

	}

}
