/*
 * Builds the project-creation screen where the user manages a list of languages: a JList over a
 * DefaultListModel, plus an add popup and a configure popup. Both popups are SWT shells created
 * once in the constructor and afterwards only shown or hidden. Each language lives in two
 * collections, the ArrayList taken from the controller and the list model. Add, remove and the
 * name and code lookups rely on both holding the same elements in the same order. Opening a popup
 * disables the main shell, and every close path re-enables it and calls updateButtonsSelection so
 * the Configure and Remove buttons match the selection.
 */
package configuration;

import datas.Langage;

import dialogs.ErrorDialog;

import java.util.ArrayList;

import main.Controller;
import main.ProjectCreationManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import swingwt.awt.Dimension;
import swingwt.awt.FlowLayout;

import swingwtx.swing.DefaultListModel;
import swingwtx.swing.JList;
import swingwtx.swing.JPanel;
import swingwtx.swing.event.ListSelectionEvent;
import swingwtx.swing.event.ListSelectionListener;

public class LangageConfiguration extends ProjectCreationScreen {
	/**
	 * Field initializers run after super(...) returns, so controller and composite are already set
	 * here. This list is the one getLangages returns, and addLangage and removeLanguage change it
	 * in place.
	 */
	ArrayList<Langage> langage_list = controller.getLangageList();
	int langages_quantity;
	int current_index;
	String current_text;
	/**
	 * Model shown by langages_jlist. Index i here must be the same language as index i of
	 * langage_list, because isNameUsed and isCodeUsed bound their loop by this model's size but
	 * read from the ArrayList.
	 */
	DefaultListModel langages_list = new DefaultListModel();
	InteractionConfiguration interaction_configuration;
	String temporary_langage;
	ErrorDialog error_dialog = new ErrorDialog(controller);
	
	Composite composite_add = new Composite(composite, SWT.NONE);
	Composite composite_buttons;
	Label label_langage;
	Button button_add_langage;
	JPanel jlist_panel;
	Composite composite_jlist;
	Button button_modify_langage;
	Button button_remove_langage;
	JList langages_jlist;
	
	Shell add_shell, configure_shell;
	Label add_label, modify_name_label, modify_code_label;
	Text add_text, modify_name_text, modify_code_text;
	Composite buttons_composite, configure_buttons_composite;
	Button add_button_validate, add_button_cancel, configure_button_validate, configure_button_cancel;
	Label add_error_label, configure_error_label;
	GridData add_text_data, error_data;
	
	String temporary_name, temporary_code, new_code, new_name;
	int temporary_index;
	boolean valid_name, valid_code;
	private Langage temp_langage;
	private Color red;
	
	public LangageConfiguration(Controller controller, ProjectCreationManager project_manager, String name) {
		super(controller, project_manager, name);
		
		composite_add.setLayout(new GridLayout(2, false));
		label_langage = new Label(composite_add, SWT.NONE);
		button_add_langage = new Button(composite_add, SWT.NONE);
		
		label_langage.setText("Langues");
		button_add_langage.setText("+");
		
		composite_jlist = new Composite(composite, SWT.NONE);
		jlist_panel = new JPanel();
		jlist_panel.setLayout(new FlowLayout());
		// Points the Swing-style panel at composite_jlist so the JList is hosted inside this
		// screen's SWT layout.
		jlist_panel.composite = composite_jlist;
		langages_jlist = new JList(langages_list);
		langages_jlist.setPreferredSize(new Dimension(512, 200));
		jlist_panel.setSize(512, 200);
		jlist_panel.add(langages_jlist);
		
		composite_buttons = new Composite(composite, SWT.NONE);
		composite_buttons.setLayout(new GridLayout(2, false));
		button_modify_langage = new Button(composite_buttons, SWT.NONE);
		button_remove_langage = new Button(composite_buttons, SWT.NONE);
		button_modify_langage.setText("Configurer");
		button_remove_langage.setText("Supprimer");
		
		// Nothing is selected yet, so this starts both buttons disabled.
		updateButtonsSelection();
		
		button_add_langage.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				openAddPopup();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				openAddPopup();
			}
		});
		
		button_modify_langage.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				configureLangage();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				configureLangage();
			}
		});
		
		button_remove_langage.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				removeLanguage();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				removeLanguage();
			}
		});
		
		langages_jlist.addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent event) {
				updateButtonsSelection();
			}
		});
		
		red = display.getSystemColor(SWT.COLOR_RED);
		// The add popup is a child of the main shell with only a title bar. It is reused for every
		// add, so openAddPopup resets its text and error label each time.
		add_shell = new Shell(shell, SWT.TITLE);
		add_label = new Label(add_shell, SWT.NONE);
		add_text = new Text(add_shell, SWT.BORDER);
		buttons_composite = new Composite(add_shell, SWT.NONE);
		add_button_validate = new Button(buttons_composite, SWT.NONE);
		add_button_cancel = new Button(buttons_composite, SWT.NONE);
		add_error_label = new Label(add_shell, SWT.NONE);
		add_text_data = new GridData();
		add_text_data.widthHint = 200;
		add_text_data.horizontalAlignment = GridData.FILL;
		
		add_shell.setText("Nouvelle langue");
		add_label.setText("Nom :");
		buttons_composite.setLayout(new GridLayout(2, false));
		add_shell.setLayout(new GridLayout(1, false));
		add_button_validate.setText("Ajouter");
		add_button_cancel.setText("Annuler");
		add_error_label.setForeground(red);
		add_text.setLayoutData(add_text_data);
		buttons_composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		add_error_label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		add_button_validate.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				addLangage();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				addLangage();
			}
		});
		
		add_button_cancel.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				add_shell.setVisible(false);
				shell.setEnabled(true);
				updateButtonsSelection();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				add_shell.setVisible(false);
				shell.setEnabled(true);
				updateButtonsSelection();
			}
		});
		
		// Only the direct children of add_shell get this listener: the label, the text field, the
		// button composite and the error label, not the two buttons inside the composite. Enter
		// submits, and Escape hides the popup the same way the Cancel button does.
		for (Control control : add_shell.getChildren()) {
			control.addKeyListener(new KeyAdapter() {

			@Override
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						addLangage();
					}
					if (e.keyCode == SWT.ESC) {
						add_shell.setVisible(false);
						shell.setEnabled(true);
						updateButtonsSelection();
					}
				}
			});
		}
		
		// keep the Escape traversal from closing the shell
		add_shell.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
		});
		
		// The parent is whichever shell is active while this constructor runs, not shell.
		// openConfigurationPopup also centres on the active shell.
		configure_shell = new Shell(display.getActiveShell(), SWT.TITLE);
		modify_name_label = new Label(configure_shell, SWT.NONE);
		modify_name_text = new Text(configure_shell, SWT.BORDER);
		modify_code_label = new Label(configure_shell, SWT.NONE);
		modify_code_text = new Text(configure_shell, SWT.BORDER);
		configure_buttons_composite = new Composite(configure_shell, SWT.NONE);
		configure_button_validate = new Button(configure_buttons_composite, SWT.NONE);
		configure_button_cancel = new Button(configure_buttons_composite, SWT.NONE);
		configure_error_label = new Label(configure_shell, SWT.NONE);
		error_data = new GridData();
		error_data.widthHint = 200;
		error_data.horizontalAlignment = GridData.FILL;
		
		configure_shell.setLayout(new GridLayout(1, false));
		configure_buttons_composite.setLayout(new GridLayout(2, false));
		modify_name_label.setText("Nom :");
		modify_code_label.setText("Code :");
		modify_name_text.setLayoutData(add_text_data);
		modify_code_text.setLayoutData(add_text_data);
		configure_button_validate.setText("Valider");
		configure_button_cancel.setText("Annuler");
		configure_error_label.setForeground(red);
		configure_buttons_composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		configure_error_label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		modify_name_label.pack();
		modify_code_label.pack();
		configure_button_cancel.pack();
		configure_button_validate.pack();
		configure_error_label.pack();
		
		configure_button_validate.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				modifyLangage(temp_langage);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				modifyLangage(temp_langage);
			}
			
		});
		
		configure_button_cancel.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				configure_shell.setVisible(false);
				shell.setEnabled(true);
				updateButtonsSelection();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				configure_shell.setVisible(false);
				shell.setEnabled(true);
				updateButtonsSelection();
			}
			
		});	
		
		// keep the Escape traversal from closing the shell
		configure_shell.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
		});
		
		for (Control control : configure_shell.getChildren()) {
			control.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						modifyLangage(temp_langage);
					}
					if (e.keyCode == SWT.ESC) {
						configure_shell.setVisible(false);
						shell.setEnabled(true);
						updateButtonsSelection();
					}
				}
			});
		}
	}
	/**
	 * red vient de getSystemColor et appartient au Display ; les popups et widgets restent tels quels.
	 */
	public void dispose() {
	}
	
	/**
	 * Both buttons are enabled exactly when the JList has a selection (an index other than -1), so
	 * configureLangage and removeLanguage only act on a selected entry.
	 */
	public void updateButtonsSelection() {
		button_modify_langage.setEnabled(langages_jlist.getSelectedIndex() != -1);
		button_remove_langage.setEnabled(langages_jlist.getSelectedIndex() != -1);
	}
	
	/**
	 * Checks run in order: empty text, then a name already taken, then a name equal to an existing
	 * code. The first two keep the popup open with a message. The third warns through the dialog
	 * and still adds the language.
	 */
	public void addLangage() {
		temporary_langage = add_text.getText();
		if("".equals(temporary_langage)) {
			add_error_label.setText("Veuillez saisir un nom de langue.");
			add_shell.layout();
			add_shell.pack();
			add_text.setFocus();
		}else if (isNameUsed(temporary_langage)) {
			add_error_label.setText("Cette langue existe déjà.");
			add_shell.layout();
			add_shell.pack();
			add_text.setFocus();
		}else if (isCodeUsed(temporary_langage)) {
			error_dialog.open("Vérifiez vos codes !" + System.getProperty("line.separator") + "Une langue a déjà pour code \"" + temporary_langage + "\". " + System.getProperty("line.separator") + "Oudjat va donc générer automatiquement un code unique pour la langue que vous venez d'ajouter.", "Conflit de codes", 300, true);
			// generatedCode makes the clashing text unique. Typing "fr" when some language already
			// has code "fr" yields code "fr*", or "fr**" if "fr*" is taken too.
			Langage l = new Langage(temporary_langage, generatedCode(temporary_langage));
			// Each new language goes into both the model and the ArrayList so their indices stay
			// aligned.
			langages_list.addElement(l);
			langage_list.add(l);
			add_shell.setVisible(false);
			shell.setEnabled(true);
			langages_jlist.setSelectedValue(l, true);
			updateButtonsSelection();
		}else {
			// The single-argument constructor is used when no code clash was found, so the code is
			// left to Langage.
			Langage l = new Langage(temporary_langage);
			langages_list.addElement(l);
			langage_list.add(l);
			add_shell.setVisible(false);
			shell.setEnabled(true);
			langages_jlist.setSelectedValue(l, true);
			updateButtonsSelection();
		}
	}
	
	/**
	 * Called with temp_langage, the language stored by openConfigurationPopup. It validates both
	 * fields and, only if both pass, edits that object in place and closes the popup.
	 */
	public void modifyLangage(Langage langage) {
		// Clearing the label first lets the code check below append its message after a name
		// message, so both errors can show at once.
		configure_error_label.setText("");
		configure_shell.layout();
		configure_shell.pack();
		new_name = modify_name_text.getText();
		new_code = modify_code_text.getText();
		valid_name = false;
		valid_code = false;
		
		if ("".equals(new_name) || "".equals(new_code)) {
			if ("".equals(new_name) && "".equals(new_code)) {
				configure_error_label.setText("Veuillez saisir un nom et un code.");
				modify_name_text.setFocus();
			} else {
				// When only one field is empty, just one of these two branches runs, and focus
				// goes to that field.
				if ("".equals(new_name)) {
					configure_error_label.setText("Veuillez saisir un nom.");
					modify_name_text.setFocus();
				}
				if ("".equals(new_code)) {
					configure_error_label.setText("Veuillez saisir un code.");
					modify_code_text.setFocus();
				}
			}
			configure_shell.layout();
			configure_shell.pack();
		} else {
			// Comparing with temporary_name lets the user keep the language's own name. Saving
			// "French" unchanged passes even though isNameUsed would find it.
			if (!new_name.equals(temporary_name) && isNameUsed(new_name)) {
				configure_error_label.setText("Ce nom est déjà utilisé. ");
				configure_shell.layout();
				configure_shell.pack();
				modify_name_text.setFocus();
			} else {
				valid_name = true;
			}
			
			// The same rule applies to the code, checked against temporary_code. This check runs
			// even when the name failed, so both messages are collected.
			if (!new_code.equals(temporary_code) && isCodeUsed(new_code)) {
				configure_error_label.setText(configure_error_label.getText().concat("Ce code est déjà utilisé. "));
				configure_shell.layout();
				configure_shell.pack();
				modify_code_text.setFocus();
				valid_code = false;
			} else {
				valid_code = true;
			}
			
			if (valid_name && valid_code) {
				langage.setCode(new_code);
				langage.setName(new_name);
				// Setting the same model again makes the JList redraw the edited entry, since the
				// object was changed in place rather than replaced.
				langages_jlist.setModel(langages_list);
				langages_jlist.setSelectedValue(langage, true);
				configure_shell.setVisible(false);
				shell.setEnabled(true);
			}
		}
		// Runs on every outcome, whether the popup closed or stayed open with an error.
		updateButtonsSelection();
	}

	/**
	 * Resets the reused popup, packs it to its new size and centres it over the main shell. It
	 * then disables the main shell until a close path re-enables it.
	 */
	protected void openAddPopup() {
		add_text.setText("");
		add_error_label.setText("");
		add_label.pack();
		add_error_label.pack();
		add_shell.pack();

		// Centres on the main shell. A shell 800 pixels tall at y=100 and a popup 120 tall give y
		// = (800-120)/2 + 100 = 440.
		int y = ((shell.getSize().y - add_shell.getSize().y) / 2) + shell.getLocation().y;
		int x = ((shell.getSize().x - add_shell.getSize().x) / 2) + shell.getLocation().x;

		Rectangle monitor = add_shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;

		// The position is clamped so the popup stays inside the monitor's width and height. The
		// far edge is clamped first, and then the value is floored at the monitor's origin, so a
		// popup larger than the monitor is pinned there.
		if (y + add_shell.getSize().y > monitor_y) {
			// With a monitor spanning y 0 to 1080, a computed y of 1000 and a popup 120 tall, 1120
			// exceeds 1080, so y becomes 960.
			y = monitor_y - add_shell.getSize().y;
		}
		if (y < monitor.y) {
			y = monitor.y;
		}
		if (x + add_shell.getSize().x > monitor_x) {
			x = monitor_x - add_shell.getSize().x;
		}
		if (x < monitor.x) {
			x = monitor.x;
		}

		add_shell.setLocation(x, y);
		add_shell.setVisible(true);
		add_text.setFocus();
		shell.setEnabled(false);
	}
	
	public void configureLangage() {
		if (langages_jlist.getSelectedIndex() != -1) {
			openConfigurationPopup((Langage) langages_jlist.getSelectedValue());
		}
	}
	
	/**
	 * Removes the selected object from both collections. After removal nothing is selected, so the
	 * buttons are disabled again.
	 */
	public void removeLanguage() {
		if (langages_jlist.getSelectedIndex() != -1) {
			Langage l = (Langage) langages_jlist.getSelectedValue();
			langages_list.removeElement(l);
			langage_list.remove(l);
			updateButtonsSelection();
		}
	}
	
	/**
	 * Stores the language in temp_langage for the Validate button and the Enter key. Its current
	 * name and code go into temporary_name and temporary_code, which modifyLangage uses to accept
	 * unchanged values.
	 */
	private void openConfigurationPopup(Langage langage) {
		temp_langage = langage;
        configure_shell.setText("Langue");

		temporary_name = langage.getName();
		temporary_code = langage.getCode();
		
		modify_name_text.setText(temporary_name);
		modify_code_text.setText(temporary_code);
		configure_shell.pack();

		// Centring and clamping use the same arithmetic as openAddPopup, but relative to the
		// active shell, read before the main shell is disabled below.
		int y = ((display.getActiveShell().getSize().y - configure_shell.getSize().y) / 2)
				+ display.getActiveShell().getLocation().y;
		int x = ((display.getActiveShell().getSize().x - configure_shell.getSize().x) / 2)
				+ display.getActiveShell().getLocation().x;

		Rectangle monitor = configure_shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;

		if (y + configure_shell.getSize().y > monitor_y) {
			y = monitor_y - configure_shell.getSize().y;
		}
		if (y < monitor.y) {
			y = monitor.y;
		}
		if (x + configure_shell.getSize().x > monitor_x) {
			x = monitor_x - configure_shell.getSize().x;
		}
		if (x < monitor.x) {
			x = monitor.x;
		}
		
		configure_shell.setLocation(x, y);
		// The main shell is disabled before the popup is shown here, the reverse of openAddPopup.
		// Both leave it disabled until a close path runs.
		shell.setEnabled(false);
		configure_shell.setVisible(true);
		modify_name_text.setFocus();
        
    }
	
	
	
	public void setInteractionConfiguration(InteractionConfiguration interaction_configuration) {
		this.interaction_configuration = interaction_configuration;
	}
	
	public ArrayList<Langage> getLangages() {
		return langage_list;
	}
	
	/**
	 * Exact, case-sensitive match by String.equals. Returns false when the model is empty.
	 */
	public boolean isNameUsed(String name) {
		for (int i=0; i<langages_list.getSize(); i++) {
			if(name.equals(langage_list.get(i).getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same scan over codes. addLangage also calls it with a new name, to detect a name that equals
	 * an existing code.
	 */
	public boolean isCodeUsed(String code) {
		for (int i=0; i<langages_list.getSize(); i++) {
			if(code.equals(langage_list.get(i).getCode())) {
				return true;
			}
		}
		return false;
	}
	
	// appends "*" until the code no longer clashes with an existing one
	public String generatedCode(String code) {
		// Each pass rescans all codes, and the loop ends as soon as the candidate is unused. An
		// input that was never used comes back unchanged.
		while(isCodeUsed(code)) {
			code = code.concat("*");
		}
		return code;
	}
	
	/**
	 * Appends every element without clearing the model first, so it expects an empty model.
	 */
	public void loadLangage() {
		for (Langage l: langage_list) {
			langages_list.addElement(l);
		}
	}
}
