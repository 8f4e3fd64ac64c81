/*
 * Runs a reusable editing dialog for one picture media. show() stores the media and
 * characterisation model and fills a two-tab form with the media's name, code and feature
 * modalities through loadDatas. It then scales the picture to fit 300x200, centres the window,
 * shows it and disables the parent shell. Validating (button, Enter or keypad Enter) asks the
 * media selection tab whether the code is taken: if not, saveDatas writes the form back into the
 * MediaPicture and the list is refreshed, otherwise a red message appears. Cancel or Escape hides
 * the window without saving.
 */
package experimentation;

import configuration.CharacterizationMediaScreen;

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

/**
 * The dialog is built once and only hidden between edits, so its widgets outlive each edit while
 * the feature rows are disposed and recreated on every show().
 */
public class ImageConfiguration {

	Shell shell_parent;
	Display display;
	Shell shell;
	GridLayout grid;
	Label image_label;
	Composite image_composite, configuration_composite, buttons_composite;
	Button cancel_button, validate_button;
	Point position;
	Image image;
	/**
	 * The media being edited, set by show() and read by loadDatas, saveDatas and validate, so
	 * those only make sense after a show().
	 */
	MediaPicture media;
	private TabFolder tab_folder;
	private TabItem parameter_tab;
	private Composite parameter_composite, name_composite, code_composite;
	private Label name_label, code_label;
	private Text name_text, code_text;
	private Color white;
	private TabItem characterisation_tab;
	private ScrolledComposite characterisation_scroll;
	private Composite characterisation_composite;
	/**
	 * Scratch variables shared by the loops inside the syncExec runnables; they carry nothing from
	 * one call to the next.
	 */
	Map.Entry<?, ?> temporary_entry;
	FeatureInterface temporary_feature_interface;
	/**
	 * One row per feature of the current characterisation model, in model order; emptied and
	 * refilled by every loadDatas.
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
	MediaSelectionTab media_selection;
	DefaultListModel features_list;
	/**
	 * Pixel size of the image last returned by resize, read by show() to size the image label.
	 */
	private int new_width, new_height;
	Controller controller;

	/**
	 * Builds the whole widget tree up front and wires the keyboard and button handlers, leaving
	 * the shell hidden until show(). That tree holds the image area and a tab folder with a
	 * parameters tab for name and code and a scrolled characterisation tab. Below them sit the
	 * button row and the error row.
	 */
	public ImageConfiguration(final Controller c, final MediaSelectionTab media_select) {

		controller = c;

		shell_parent = media_select.getShell();

		features_interface_list = new ArrayList<FeatureInterface>();

		medias_list = new DefaultListModel();

		code_error = "Une image utilise déjà ce code";

		media_selection = media_select;

		display = controller.getDisplay();
		red = display.getSystemColor(SWT.COLOR_RED);

		// Styled with a title bar only and no SWT.CLOSE, so leaving the dialog goes through
		// cancel() or validate().
		shell = new Shell(shell_parent, SWT.TITLE);

		white = display.getSystemColor(SWT.COLOR_WHITE);

		shell.setSize(520, 460);

		shell.setLayout(new GridLayout(1,false));

		image_composite = new Composite(shell, SWT.NONE);
		image_label = new Label(image_composite, SWT.NONE);

		configuration_composite = new Composite(shell, SWT.NONE);

		// Section tab widgets
		tab_folder = new TabFolder(configuration_composite, SWT.FILL);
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
		parameter_composite.setLayout(new GridLayout(1,false));
		parameter_tab.setControl(parameter_composite);
		// Taille donnée une fois le premier onglet en place : sous GTK, ce redimensionnement place sa page.
		tab_folder.setSize(500, 150);
		name_composite.setLayout(new FillLayout());
		code_composite.setLayout(new FillLayout());
		name_label.setText("Nom de l'image");
		code_label.setText("Code de l'image");
		name_text.setSize(300, 40);
		code_text.setSize(200,  40);
		code_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		name_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		characterisation_tab = new TabItem(tab_folder, SWT.NONE);
		characterisation_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		characterisation_composite = new Composite(characterisation_scroll, SWT.NONE);
		characterisation_scroll.setContent(characterisation_composite);
		characterisation_scroll.setBackground(white);
		characterisation_composite.setBackground(white);
		characterisation_composite.setLayout(new GridLayout(1,false));
		characterisation_tab.setControl(characterisation_scroll);
		characterisation_tab.setText("Caractérisation");
		// ScrolledComposite shows its content at the content's own size, so the content is sized
		// to its preferred size here and again after each feature row is added.
		characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Mirrored orientation, so the cancel button, created first, ends up at the right with
		// validate to its left.
		buttons_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		cancel_button = new Button(buttons_composite, SWT.NONE);
		validate_button = new Button(buttons_composite, SWT.NONE);

		cancel_button.setText("Annuler");
		validate_button.setText("Valider");

		image_composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		buttons_composite.setLayout(new GridLayout(2,false));
		buttons_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		error_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		error_label = new Label(error_composite, SWT.NONE);

		error_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		error_composite.setLayout(new GridLayout(1,false));
		error_label.setForeground(red);

		shell.layout(true, true);

		// Enter validates and Escape cancels for key presses delivered to the shell's direct
		// children.
		for (Control control : shell.getChildren()){
			control.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == '\r' || e.keyCode == SWT.KEYPAD_CR){
						validate();
					}
					if (e.keyCode == SWT.ESC){
						cancel();
					}
				}
			});
		}

		// Keep Escape from closing the shell; the key listeners handle it
		shell.addListener(SWT.Traverse, new Listener() {

			public void handleEvent(Event e) {
				if(e.detail == SWT.TRAVERSE_ESCAPE){
					e.doit = false;
				}
			}
		});

		cancel_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				cancel();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				cancel();
			}
		});

		validate_button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				validate();
			}
		});

	}


	/**
	 * Hides the dialog without touching media, so unsaved form edits are dropped and overwritten
	 * by the next loadDatas; re-enables the parent that show() disabled.
	 */
	private void cancel() {
		shell.setVisible(false);
		shell_parent.setEnabled(true);
	}



	/**
	 * The code check runs on the raw field text and also receives the edited media. Only when it
	 * passes is the form saved, the dialog hidden and the list refreshed, in that order so
	 * updateJList sees the new name and code.
	 */
	private void validate() {
		if (!media_selection.isCodeUsed(media, code_text.getText())) {
			saveDatas();
			shell.setVisible(false);
			shell_parent.setEnabled(true);
			media_selection.updateJList();
		}
		else{
			error_label.setText(code_error);
			// Relayout so the label grows to fit the message; without it the label keeps its
			// earlier, possibly empty, size.
			error_composite.layout(true, true);
		}
	}

	/**
	 * Runs on the UI thread via syncExec, which waits for the runnable to finish. Every old row
	 * composite is disposed before the list is cleared, so rows from a previous media do not stay
	 * in the tab.
	 */
	private void loadDatas(){

		display.syncExec(new Runnable() {

			public void run(){

				temporary_index = 0;

				for (Iterator<FeatureInterface> iterator = features_interface_list.iterator(); iterator.hasNext();){
					temporary_interface = iterator.next();
					temporary_interface.getComposite().dispose();
				}
				features_interface_list.clear();

				while (temporary_index < features_model.size()) {
					features_interface_list.add(new FeatureInterface((Feature)features_model.get(temporary_index)));
					temporary_index++;
				}


				// Each stored feature/modality pair selects that modality in the row whose feature
				// equals the key. Features with no entry keep the combobox's default selection,
				// and entries whose feature is not in the model match no row and are ignored.
				for (Iterator<Map.Entry<Feature, Modality>> feature_entry_iterator = media.getFeaturesHashmap().entrySet().iterator(); feature_entry_iterator.hasNext(); ){
					temporary_entry = feature_entry_iterator.next();

					for (Iterator<FeatureInterface> interface_iterator = features_interface_list.iterator(); interface_iterator.hasNext();){
						temporary_feature_interface = interface_iterator.next();
						if (temporary_feature_interface.getFeature().equals(temporary_entry.getKey())){
							temporary_feature_interface.getCombobox().setSelectedItem(temporary_entry.getValue());
						}
					}

				}
				name_text.setText(media.getName());

				code_text.setText(media.getCode());

			}

		});

	}

	/**
	 * Puts each row's selected modality into the media's feature map, replacing any earlier value
	 * for that feature, then copies the name and code fields; map entries for features with no row
	 * are left as they were.
	 */
	private void saveDatas(){

		display.syncExec(new Runnable() {

			public void run(){

				for (Iterator<FeatureInterface> iterator = features_interface_list.iterator(); iterator.hasNext();){
					temporary_feature_interface = iterator.next();
					media.getFeaturesHashmap().put(temporary_feature_interface.getFeature(), temporary_feature_interface.getSelectedModality());
				}
				media.setName(name_text.getText());
				media.setCode(code_text.getText());
			}

		});

	}


	/**
	 * Called each time the dialog opens. It disables the parent shell last, and only cancel() or a
	 * successful validate() enable it again.
	 */
	public void show(MediaPicture media_picture, CharacterizationMediaScreen characterization_screen, DefaultListModel medias_list_param) {

		medias_list = medias_list_param;

		features_model = characterization_screen.getFeaturesModel();

		media = media_picture;

		loadDatas();

		// The loaded image may be disposed inside resize() when it is scaled; only the label keeps
		// the returned image.
		// l'image que le libellé montrait est libérée une fois remplacée
		Image previous_image = image_label.getImage();
		// resize returns either this same image or a scaled copy after disposing this one, so only
		// the label's image is kept.
		image = new Image(display, controller.getMediaPath(media_picture));
		image_label.setImage(resize(image, 300, 200));
		// The old image is freed only after the label holds the new one, so the label never points
		// at a disposed image.
		if (previous_image != null) previous_image.dispose();
		// new_width and new_height were just set by resize, in both its branches.
		image_label.setSize(new_width, new_height);
		// Centres on the active shell, then clamps so the window stays inside the monitor, which
		// need not start at 0,0; the top-left clamp runs last, so a window larger than the monitor
		// is pinned at the monitor's top left.
		int y = (display.getActiveShell().getSize().y - shell.getSize().y) / 2 + display.getActiveShell().getLocation().y;
		// Example: an active shell of 800x600 at (100,50) and this 520x460 shell give x =
		// (800-520)/2+100 = 240 and y = (600-460)/2+50 = 120.
		int x = (display.getActiveShell().getSize().x - shell.getSize().x) / 2 + display.getActiveShell().getLocation().x;

		int monitor_top = shell.getMonitor().getBounds().y;
		int monitor_left = shell.getMonitor().getBounds().x;
		int monitor_y = monitor_top + shell.getMonitor().getBounds().height;
		int monitor_x = monitor_left + shell.getMonitor().getBounds().width;

		// Example: on a 1080-pixel-high monitor starting at 0, y = 900 would put the bottom at
		// 1360, so y becomes 1080-460 = 620.
		if (y + shell.getSize().y > monitor_y){
			y = monitor_y - shell.getSize().y;
		}

		if (y < monitor_top){
			y = monitor_top;
		}

		if (x + shell.getSize().x > monitor_x){
			x = monitor_x - shell.getSize().x;
		}

		if (x < monitor_left){
			x = monitor_left;
		}

		shell.setLocation(x, y);
		shell.setVisible(true);
		// Laid out again after becoming visible so the new image size and the reloaded rows are
		// placed.
		shell.layout(true, true);
		image_composite.redraw();
		shell_parent.setEnabled(false);
	}


	/**
	 * Only shrinks: an image already within width x height is returned as is. Otherwise both sides
	 * are divided by the larger ratio, which keeps the aspect. Example: 900x400 into 300x200 gives
	 * ratios 3 and 2, coefficient 3, result 300x133.
	 */
	private Image resize(Image image, int width, int height) {

		if (image.getImageData().width <= width && image.getImageData().height <= height){
			new_width = image.getImageData().width;
			new_height = image.getImageData().height;
			return image;
		}
		else{

			float max_coef = Math.max((float)image.getImageData().width/width, (float)image.getImageData().height/height);

			new_width = (int)(image.getImageData().width/max_coef);
			new_height = (int)(image.getImageData().height/max_coef);

			Image scaled = new Image(Display.getDefault(),new_width,new_height);
			GC gc = new GC(scaled);
			gc.setAntialias(SWT.ON);
			gc.setInterpolation(SWT.HIGH);
			gc.drawImage(image, 0,0,image.getBounds().width,image.getBounds().height,0,0,new_width,new_height);
			gc.dispose();
			// The input is disposed, so callers must drop it once a scaled copy is returned.
			image.dispose();
			return scaled;
		}
	}


	/**
	 * Les couleurs viennent de display.getSystemColor et appartiennent au Display : rien à libérer.
	 */
	public void dispose() {
	}




	/**
	 * One characterisation row: a bordered SWT composite in characterisation_composite hosting a
	 * swingwt panel with the feature's name and a combobox of its modalities in getModalitiesList
	 * order.
	 */
	private class FeatureInterface{

		Composite composite;
		JPanel panel;
		Feature feature;
		JLabel label;
		JComboBox combobox;
		Modality temporary_modality;

		public FeatureInterface(Feature feature_param){

			feature = feature_param;
			composite  = new Composite(characterisation_composite, SWT.BORDER);
			panel = new JPanel();
			label = new JLabel();
			combobox = new JComboBox();
			// The panel is tied to the row's composite only by setting this field; nothing else in
			// this code adds it to a container.
			panel.composite = composite;
			panel.setSize(new Dimension(300, 50));
			panel.setPreferredSize(new Dimension(300, 50));
			panel.setLayout(new FlowLayout());

			label.setText(feature.getName());
			panel.add(label);
			panel.add(combobox);
			for (Iterator<Modality> iterator = feature.getModalitiesList().iterator(); iterator.hasNext();){
				temporary_modality = iterator.next();
				combobox.addItem(temporary_modality);
			}

			// Relayout and resize after every row so the scrolled content grows and the new row
			// becomes reachable by scrolling.
			characterisation_composite.layout(true, true);
			characterisation_composite.setSize(characterisation_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}

		public Composite getComposite(){
			return composite;
		}

		/**
		 * The cast holds because only Modality objects are added to the combobox.
		 */
		public Modality getSelectedModality(){
			return (Modality) combobox.getSelectedItem();
		}

		public Feature getFeature(){
			return feature;
		}

		public JComboBox getCombobox(){
			return combobox;
		}

	}


}
