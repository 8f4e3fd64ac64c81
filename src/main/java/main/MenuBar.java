/*
 * Builds the window's SWT menu bar with three cascading menus, Projet, Gestion and Aide, and
 * routes every item's clicks to the Controller. Each push item gets a listener whose
 * widgetSelected and widgetDefaultSelected both call the same controller method, so a click and a
 * default selection act alike. Save, close and all six Gestion items start disabled and are
 * switched together by enabledItems, while Nouveau, Ouvrir, Quitter and À propos stay enabled. The
 * constructor needs a live Shell, since its last step installs the finished bar on that shell.
 */
package main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class MenuBar {
	
	/**
	 * Root menu created with SWT.BAR; the three submenus are created as its children and hung on
	 * the cascade items with setMenu.
	 */
	Menu menu;
	Menu menu_project;
	Menu menu_project_manager;
	Menu menu_help;
	
	MenuItem item_project, item_project_manager, item_help;
	MenuItem item_new_project, item_open_project, item_save_project, item_close_project, item_exit;
	MenuItem separator;
	
	/**
	 * Listeners read this field when they fire, not when they are registered, so every menu action
	 * goes to whichever controller is stored here.
	 */
	Controller controller;
	
	public MenuBar(Shell shell, Controller c) {

		menu = new Menu(shell, SWT.BAR);

		controller = c;
		
		// Creation order sets the order of the bar from left to right: Projet, Gestion, Aide; each
		// cascade item opens nothing until setMenu gives it a submenu.
		item_project 	= new MenuItem(menu, SWT.CASCADE);
		item_project_manager 	= new MenuItem(menu, SWT.CASCADE);
		item_help 		= new MenuItem(menu, SWT.CASCADE);
		
		item_project.setText("Projet");
		item_project_manager.setText("Gestion");
		item_help.setText("Aide");
		
		menu_project 	= new Menu(menu);
		
		item_new_project 	= new MenuItem(menu_project, SWT.PUSH);
		item_open_project 	= new MenuItem(menu_project, SWT.PUSH);
		item_save_project 	= new MenuItem(menu_project, SWT.PUSH);
		item_close_project 	= new MenuItem(menu_project, SWT.PUSH);
		
		// Has no listener; it only separates the exit item from the project actions.
		separator			= new MenuItem(menu_project, SWT.SEPARATOR);
		item_exit 			= new MenuItem(menu_project, SWT.PUSH);
		
		item_new_project.setText("Nouveau");
		item_open_project.setText("Ouvrir");
		item_save_project.setText("Sauvegarder");
		item_close_project.setText("Fermer");
		item_exit.setText("Quitter Oudjat");
		
		// Start disabled; only enabledItems turns them back on, together with the Gestion items.
		item_save_project.setEnabled(false);
		item_close_project.setEnabled(false);
		
		item_project.setMenu(menu_project);
		
		
		//Project listeners
		
		item_new_project.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				controller.manageProjectCreation();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.manageProjectCreation();
			}
		});
		
		item_open_project.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				controller.manageProjectOpening();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.manageProjectOpening();
			}
		});
		
		item_save_project.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				controller.saveProject();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.saveProject();
			}
		});
		
		item_close_project.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				controller.manageProjectClosing();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.manageProjectClosing();
			}
		});
		
		item_exit.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				controller.manageExit();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.manageExit();
			}
		});
		
		//Menu gestion
		
		menu_project_manager 	= new Menu(menu);
		// These fields are declared private at the end of the class; Java lets the constructor
		// assign them even though their declarations come later in the file.
		item_configure_project 		= new MenuItem(menu_project_manager, SWT.PUSH);
		item_check_project 			= new MenuItem(menu_project_manager, SWT.PUSH);
		item_simulate_exp 			= new MenuItem(menu_project_manager, SWT.PUSH);
		item_start_exp 				= new MenuItem(menu_project_manager, SWT.PUSH);
		item_results				= new MenuItem(menu_project_manager, SWT.PUSH);
		// Unlike the Projet menu's separator, this one is not kept in a field.
		new MenuItem(menu_project_manager, SWT.SEPARATOR);
		item_hub					= new MenuItem(menu_project_manager, SWT.PUSH);
		

		item_configure_project.setText("Configurer le projet");
		item_check_project.setText("Vérifier la configuration du projet");
		item_simulate_exp.setText("Simuler une expérimentation");
		item_start_exp.setText("Démarrer une expérimentation");
		item_results.setText("Exporter les données d'expérimentation");
		item_hub.setText("Menu principal");
		
		// All six Gestion items start disabled, so the whole Gestion menu does nothing until
		// enabledItems(true) is called.
		item_configure_project.setEnabled(false);
		item_check_project.setEnabled(false);
		item_simulate_exp.setEnabled(false);
		item_start_exp.setEnabled(false);
		item_results.setEnabled(false);
		item_hub.setEnabled(false);
		
		item_project_manager.setMenu(menu_project_manager);
		
		//Listeners gestion
		
		item_hub.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {		
				controller.showProjectHub();

			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.showProjectHub();
			}
		});
		
		item_results.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {	
				controller.showResultScreen();	
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.showResultScreen();
			}
		});
		
		item_configure_project.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				controller.showProjectCreationManager();
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.showProjectCreationManager();
			}
		});
		
		item_simulate_exp.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {		
				// Simulating and starting share one controller entry point and differ only in the
				// flag: true for this item, false for the start item below.
				controller.initializeExperimentation(true);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.initializeExperimentation(true);
			}
		});
		
		item_start_exp.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {		
				controller.initializeExperimentation(false);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.initializeExperimentation(false);
			}
		});
		
		item_check_project.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {		
				controller.openProjectChecker();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.openProjectChecker();
			}
		});
		
		//Menu aide
		
				menu_help 	= new Menu(menu);
				// The help menu has a single item, and enabledItems never disables it.
				item_about 		= new MenuItem(menu_help, SWT.PUSH);

				item_about.setText("À propos");
				
				
				item_help.setMenu(menu_help);
				
				//Listeners aide
		
		item_about.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {		
				controller.openAboutDialog();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				controller.openAboutDialog();
			}
		});
		
		// Attaches the fully built bar to the shell; until this call the menu exists but is not
		// the shell's menu bar.
		shell.setMenuBar(menu);
		
	}
	
	
	/**
	 * Enables (b true) or disables (b false) the eight items that start disabled: save, close and
	 * all six Gestion items. Nouveau, Ouvrir, Quitter and À propos are not touched, so they stay
	 * usable whatever value the caller passes.
	 */
	public void enabledItems(boolean b) {
		item_save_project.setEnabled(b);
		item_close_project.setEnabled(b);
		item_configure_project.setEnabled(b);
		item_check_project.setEnabled(b);
		item_simulate_exp.setEnabled(b);
		item_start_exp.setEnabled(b);
		item_results.setEnabled(b);
		item_hub.setEnabled(b);
	}
	
	/**
	 * Assigned in the constructor; kept as fields so that enabledItems can reach the Gestion items
	 * later.
	 */
	private MenuItem item_check_project;
	private MenuItem item_simulate_exp;
	private MenuItem item_start_exp;
	private MenuItem item_configure_project;
	private MenuItem item_results;
	private MenuItem item_hub;
	private MenuItem item_about;
	
	
	

}
