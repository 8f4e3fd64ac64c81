/*
 * Coordinates an SWT application around one open project at a time. It holds the shell, the
 * display, a content composite and the current project, and it routes create, open, close and exit
 * requests either to a save prompt (while a project is running) or straight to the action.
 * Creating a project runs a chain of steps: the project object, then the managers, then the
 * directories and XML file, then a first save. Each step shows its own error and stops the chain
 * when it fails. Most getters delegate to the project or the creation manager, so they need an
 * open project; closeProject sets both to null. A principal path is kept in a config.properties
 * file found through the system class loader.
 */
package main;

import configuration.Footer;
import configuration.ResultsScreen;

import datas.ExpTransition;
import datas.Feature;
import datas.Langage;
import datas.Media;
import datas.PanelMarking;

import dialogs.AboutDialog;
import dialogs.ErrorDialog;
import dialogs.InfoDialog;
import dialogs.NewProjectInterface;
import dialogs.OpenProjectInterface;
import dialogs.ProjectChecker;
import dialogs.SaveProjectInterface;

import experimentation.Experimentation;
import experimentation.ExperimentationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import tools.XMLSerialization;

public class Controller {

	/**
	 * Media type codes passed with the project type to creation, the footer and the managers.
	 */
	public final static int VIDEO = 0;
	public final static int AUDIO = 1;
	public final static int IMAGE = 2;

	/**
	 * Project type codes, compared with getProjectType values.
	 */
	public final static int JUGEMENT = 0;
	public final static int JUGEMENT_SEQUENCE = 1;

	/**
	 * Sequence variants of the two project families; createMarkingPanel and removeNewFiles test
	 * against these codes.
	 */
	public final static int AUTOANNOTATION = 3;
	public final static int AUTOANNOTATION_SEQUENCE = 4;

	/**
	 * Diffusion codes stored through setDiffusionType.
	 */
	public final static int DIFFUSION_LINEAR = 0;
	public final static int DIFFUSION_RANDOM = 1;

	/**
	 * Passed to the save prompt so it knows which action to continue with after asking to save.
	 */
	public final static int ACTION_CREATE = 0;
	public final static int ACTION_OPEN = 1;
	public final static int ACTION_CLOSE = 2;
	public final static int ACTION_EXIT = 3;

	/**
	 * Base window title; changeWindowTitle appends its argument directly to it.
	 */
	public final String OUDJAT = "Oudjat";

	/**
	 * True while a project is open; the manage methods use it to decide whether to show the save
	 * prompt first.
	 */
	boolean is_running;
	Shell shell;
	Display display;
	Composite composite;
	ProjectCreationManager project_creation_manager;
	ExperimentationManager experimentation_manager;
	ProjectHub project_hub;
	ResultsScreen results_screen;
	InfoDialog info_dialog;
	ErrorDialog error_dialog;
	NewProjectInterface new_project_interface;
	OpenProjectInterface open_project_interface;
	SaveProjectInterface save_project_interface;
	ProjectChecker project_checker;
	/**
	 * The screen currently shown in the content area; switchScreen hides this pair before showing
	 * the new one.
	 */
	Composite current_composite;
	GridData current_grid_data;
	OudjatProject project;

	/**
	 * Project directories and XML file, set by createFiles when a project is created.
	 */
	File ressource_directory;
	File global_results_directory;
	File subjects_results_directory;
	File xml_file;
	Composite composite_content;
	Footer footer;
	MenuBar menu_bar;
	Title title;
	ClassLoader class_loader;
	/**
	 * Absolute path of config.properties, computed once in the constructor.
	 */
	String properties_path;
	AboutDialog about_dialog;
	Image icon_large;
	Image icon_small;

	/**
	 * Builds the content area, footer, screens and dialogs, passing itself to each so that they
	 * can call back into it.
	 */
	public Controller(Shell s, Display d, Composite c) {

		shell = s;
		display = d;
		composite = c;

		shell.setText(OUDJAT);

		composite_content = new Composite(composite, SWT.NONE);
		composite_content.setLayout(new GridLayout(1, false));
		composite_content
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		footer = new Footer(composite, display);
		project_hub = new ProjectHub(this);
		results_screen = new ResultsScreen(this);
		title = new Title(this);

		info_dialog = new InfoDialog(shell, this);
		error_dialog = new ErrorDialog(this);
		about_dialog = new AboutDialog(this, shell);
		new_project_interface = new NewProjectInterface(this, display, shell);
		open_project_interface = new OpenProjectInterface(this, shell);
		save_project_interface = new SaveProjectInterface(this);
		project_checker = new ProjectChecker(this);

		// Hidden, layout-excluded placeholder, so that the first switchScreen call has a previous
		// screen to hide.
		current_composite = new Composite(composite_content, SWT.NONE);
		current_grid_data = new GridData(SWT.CENTER, SWT.CENTER,
				false, false);
		current_composite.setLayout(new GridLayout(1, false));
		current_composite.setLayoutData(current_grid_data);
		current_composite.setVisible(false);
		current_grid_data.exclude = true;

		is_running = false;

		class_loader = getClass().getClassLoader();

		try {
			// toURI().getPath() decodes escaped characters such as %20 in the classpath root; if
			// the URL is not a valid URI, the raw URL path is used instead. In both cases the file
			// name is appended directly to the directory path.
			properties_path = ClassLoader.getSystemClassLoader()
					.getResource(".").toURI().getPath()
					.concat("config.properties");
		} catch (URISyntaxException e) {
			properties_path = ClassLoader.getSystemClassLoader()
					.getResource(".").getPath().concat("config.properties");
		}

		setIcons();

		showTitle();
	}

	public void setIcons() {

		// Try-with-resources closes both icon streams even if creating an Image fails.
		try (InputStream large_stream = class_loader.getResourceAsStream("rsc/large.png");
				InputStream small_stream = class_loader.getResourceAsStream("rsc/small.png")) {
			icon_large = new Image(display, large_stream);
			icon_small = new Image(display, small_stream);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Small icon first, then large; if loading failed above, the fields keep whatever value
		// they had.
		shell.setImages(new Image[] { icon_small, icon_large });
	}

	public void openAboutDialog() {
		about_dialog.show();
	}

	public void setMenuBar(MenuBar m) {
		menu_bar = m;
	}

	public Composite getComposite() {
		return composite_content;
	}

	public ProjectCreationManager getProjectManager() {
		return project_creation_manager;
	}

	/**
	 * Hides and layout-excludes every child composite that has GridData, without disposing it, so
	 * a screen can later be shown again through switchScreen.
	 */
	public void clearScreen() {
		for (Control c : composite_content.getChildren()) {
			if ((c instanceof Composite)
					&& (c.getLayoutData() instanceof GridData)) {
				GridData d = (GridData) c.getLayoutData();
				d.exclude = true;
				c.setVisible(false);
			}
		}
	}

	/**
	 * Each helper in the chain hides the info dialog and reports its own error before returning
	 * false, so a failed step ends creation with nothing more to do here. The project object must
	 * exist first, because createFiles reads its paths from it.
	 */
	public void createProject(int project_type, int media_type, String name,
			String path, InfoDialog dialog) {

		// Mise en place du projet Oudjat
		info_dialog.show("Creation du projet en cours...", 300);

		if (createOudjatProject(project_type, media_type, name, path)) {
			if (createProjectManager(project_type, media_type)) {
				if (createFiles(name, path)) {
					if (initializeXmlFile()) {
						is_running = true;
						createMarkingPanel();
						// Saved again after the marking panel is created; initializeXmlFile
						// already wrote the first version.
						project.saveProject();
						info_dialog.hide();
						footer.show(name, project_type, media_type);
						showProjectHub();
						menu_bar.enabledItems(true);
					}
				}
			}
		}
	}

	/**
	 * Disables the shell for the whole load and re-enables it on every branch. closeProject runs
	 * first, and its flushGarbage failure is swallowed, so it also works when no project is open.
	 */
	public void openProject(File f) {

		shell.setEnabled(false);
		closeProject();
		info_dialog.show("Chargement du projet en cours...", 300);
		// Récupération du projet
		Object o = XMLSerialization.XMLLoad(f);
		if (o instanceof OudjatProject) {
			// Affectation du projet
			project = (OudjatProject) o;
			project.setController(this);

			// Mise en place des chemins
			project.setProjectPath(f.getParentFile().getParentFile()
					.getAbsolutePath());
			project.setRessourcePath(project.getProjectPath() + File.separator
					+ project.getProjectName() + File.separator + "ressource");
			project.setGlobalResultsPath(project.getProjectPath()
					+ File.separator + project.getProjectName()
					+ File.separator + "results" + File.separator + "global");
			project.setSubjectsResultsPath(project.getProjectPath()
					+ File.separator + project.getProjectName()
					+ File.separator + "results" + File.separator + "subjects");
			project.setXmlPath(f.getAbsolutePath());

			if (createProjectManager(project.getProjectType(),
					project.getMediaType())) {
				info_dialog.hide();
				footer.show(project.getProjectName(), project.getProjectType(),
						project.getMediaType());
				showProjectHub();
				// Loads the saved features, medias and panels into the freshly created creation
				// manager.
				loadDatas();
				shell.setEnabled(true);
				is_running = true;
				menu_bar.enabledItems(true);
			} else {
				info_dialog.hide();
				shell.setEnabled(true);
				error_dialog
						.open("Le fichier sélectionné est corrompu ou ne correspond pas à un projet Oudjat.",
								"Erreur", 300, true);
			}

		} else {
			info_dialog.hide();
			shell.setEnabled(true);
			error_dialog
					.open("Le fichier sélectionné est corrompu ou ne correspond pas à un projet Oudjat.",
							"Erreur", 300, true);
		}
	}
	
	public void showError(String s) {
		error_dialog.open(s, "Erreur", 300, true);
	}
	
	public void showError(String message, String title, int size) {
		error_dialog.open(message, title, size, true);
	}

	public boolean isRunning() {
		return is_running;
	}

	/**
	 * Discards the project without saving; callers go through the save prompt first when needed.
	 * If flushGarbage throws, for example because no project or manager exists, the error is
	 * ignored so the teardown still completes.
	 */
	public void closeProject() {
		try {
			flushGarbage();
		} catch (Exception e) {
		}
		menu_bar.enabledItems(false);
		clearScreen();
		project_creation_manager = null;
		if (experimentation_manager != null) {
			experimentation_manager.dispose();
			experimentation_manager = null;
		}
		project = null;
		footer.hide();
		is_running = false;
		showTitle();
	}

	/**
	 * Only judgment projects have media files to manage; requires an open project and its creation
	 * manager.
	 */
	public void removeNewFiles() {
		if (project.getProjectType() == JUGEMENT
				|| project.getProjectType() == JUGEMENT_SEQUENCE) {
			project_creation_manager.getMediaSelection().removeNewFiles();
		}
	}

	public void flushGarbage() {
		if (project.getProjectType() == JUGEMENT
				|| project.getProjectType() == JUGEMENT_SEQUENCE) {
			project_creation_manager.getMediaSelection().flushGarbage();
		}
	}

	/**
	 * If the save fails, the dialog is hidden and the user is told that the project was not saved.
	 */
	public void saveProject() {
		info_dialog.show("Sauvegarde du projet en cours...", 300);
		try {
			project.saveProject();
			// The media selection's pending lists are flushed and cleared only after saveProject
			// returned normally, because an exception jumps to the catch block.
			if (project.getProjectType() == JUGEMENT
					|| project.getProjectType() == JUGEMENT_SEQUENCE) {
				flushGarbage();
				project_creation_manager.getMediaSelection().clearNewFilesList();
			}
		} catch (Exception e) {
			info_dialog.hide();
			error_dialog.open("Erreur lors de la sauvegarde du projet : " + project.getXmlPath(), "Erreur", 300, true);
		}
		info_dialog.hide();
	}

	public String getProjectName() {
		return project.getProjectName();
	}

	public int getProjectType() {
		return project.getProjectType();
	}

	public int getMediaType() {
		return project.getMediaType();
	}

	public void setIsRunning(boolean b) {
		is_running = b;
	}

	public void openProjectChecker() {
		project_checker.open(false, ProjectChecker.INCOMPLETE, false);
		project_checker.check();
	}

	public void initializeExperimentation(boolean simulation) {
		// On any result other than COMPLETE, the checker is opened with the first flag true and
		// the simulation choice, so that it can later call forceExperimentationInitialization;
		// check() runs again to fill the opened dialog.
		int test = project_checker.check();
		if (test == ProjectChecker.COMPLETE) {
			experimentation_manager.initializeExperimentation(simulation);
		} else {
			project_checker.open(true, test, simulation);
			project_checker.check();
		}
	}

	/**
	 * Starts without running the checker.
	 */
	public void forceExperimentationInitialization(boolean simulation) {
		experimentation_manager.initializeExperimentation(simulation);
	}

	public void manageProjectOpening() {
		if (isRunning()) {
			save_project_interface.open(ACTION_OPEN);
		} else {
			open_project_interface.show();
		}
	}

	public void manageProjectCreation() {
		if (isRunning()) {
			save_project_interface.open(ACTION_CREATE);
		} else {
			new_project_interface.show(shell);
		}
	}

	public void manageProjectClosing() {
		if (isRunning()) {
			save_project_interface.open(ACTION_CLOSE);
		} else {
			closeProject();
		}
	}

	/**
	 * Resource directory plus the media's relative path, for example ressource/clip.avi below the
	 * project folder.
	 */
	public String getMediaPath(Media m) {
		return project.getRessourcePath() + File.separator
				+ m.getRelativePath();
	}

	/**
	 * With a project running, the save prompt decides how to exit. Otherwise the widgets, icons
	 * and display are disposed and the JVM ends. The managers are null when no project is open;
	 * the resulting exception is ignored, which also skips the creation manager's disposal.
	 */
	public void manageExit() {
		if (isRunning()) {
			save_project_interface.open(Controller.ACTION_EXIT);
		} else {
			shell.dispose();
			footer.dispose();
			results_screen.dispose();

			icon_large.dispose();
			icon_small.dispose();

			try {
				experimentation_manager.dispose();
				project_creation_manager.dispose();
			} catch (Exception e) {
			}
			display.dispose();
			System.exit(0);
		}
	}

	public void changeWindowTitle(String s) {
		shell.setText(OUDJAT + s);
	}

	/**
	 * Sets exclude on the old and new GridData so that only the shown screen takes space.
	 * layout(true, true) re-lays every descendant so the change appears at once.
	 */
	public void switchScreen(Composite c, GridData g) {
		current_grid_data.exclude = true;
		current_composite.setVisible(false);
		current_grid_data = g;
		current_composite = c;
		current_grid_data.exclude = false;
		current_composite.setVisible(true);
		shell.layout(true, true);
	}

	public void showResultScreen() {
		results_screen.show();
	}

	public void showTitle() {
		title.show();
	}

	public void showProjectHub() {
		project_hub.show();
	}

	public void showProjectCreationManager() {
		project_creation_manager.show();
	}

	public Shell getShell() {
		return shell;
	}

	public Display getDisplay() {
		return display;
	}

	public File getRessourcesPath() {
		return new File(project.getRessourcePath());
	}

	/**
	 * Uses the last entry plus one, not the maximum: for [0, 1, 4] it returns 5; after 4 is
	 * removed, it returns 2. An empty list gives 0.
	 */
	public int generateMediaSerialNumber() {
		if (project.getListMediaSerialNumber().isEmpty()) {
			return 0;
		} else {
			return project.getListMediaSerialNumber().get(
					project.getListMediaSerialNumber().size() - 1) + 1;
		}
	}

	public void removeMediaSerialNumber(int i) {
		// Boxing the value selects remove(Object), so the number 3 is removed rather than the
		// element at index 3.
		project.getListMediaSerialNumber().remove(new Integer(i));
	}

	public void addMediaSerialNumber(int i) {
		project.getListMediaSerialNumber().add(new Integer(i));
	}

	private void createMarkingPanel() {
		// Only the two sequence project types get a marking panel.
		if (project.getProjectType() == JUGEMENT_SEQUENCE
				|| project.getProjectType() == AUTOANNOTATION_SEQUENCE) {
			project_creation_manager.createMarkingPanel();
		}
	}

	private boolean createOudjatProject(int project_type, int media_type,
			String name, String path) {
		try {
			info_dialog.setText("Initialisation du projet Oudjat");
			project = new OudjatProject(this, project_type, media_type, name,
					path);
			return true;
		} catch (Exception e) {
			info_dialog.hide();
			error_dialog.open("Erreur lors de l'initialisation du projet Oudjat", "Erreur", 300, true);
			return false;
		}
	}

	private boolean createProjectManager(int project_type, int media_type) {
		try {
			info_dialog.setText("Initialisation du gestionnaire de projet");
			// Shared by creation and opening; any exception from either constructor is printed and
			// reported, and both managers are then left in whatever state they reached.
			project_creation_manager = new ProjectCreationManager(this,
					project_type, media_type);
			experimentation_manager = new ExperimentationManager(this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			info_dialog.hide();
			error_dialog.open("Erreur lors de l'initialisation du gestionnaire de projet", "Erreur", 300);
			return false;
		}
	}

	private boolean createFiles(String name, String path) {

		ressource_directory = new File(project.getRessourcePath());
		global_results_directory = new File(project.getGlobalResultsPath());
		subjects_results_directory = new File(project.getSubjectsResultsPath());
		xml_file = new File(project.getXmlPath());
		// mkdirs returns false when the directory already exists, so creating a project in an
		// existing folder stops here; this branch prints to standard output instead of opening the
		// error dialog.
		if (ressource_directory.mkdirs()) {
			info_dialog.setText("Création du dossier : "
					+ ressource_directory.getPath());
			ressource_directory = new File(path + "\\" + name + "\\ressource");
			if (global_results_directory.mkdirs()) {
				info_dialog.setText("Création du dossier : "
						+ global_results_directory.getPath());
				if (subjects_results_directory.mkdirs()) {
					info_dialog.setText("Création du dossier : "
							+ subjects_results_directory.getPath());
					try {
						// createNewFile returns false if the XML file already exists.
						if (xml_file.createNewFile()) {
							info_dialog.setText("Création du fichier : "
									+ xml_file.getPath());
							return true;
						} else {
							info_dialog.hide();
							error_dialog.open("Erreur lors de la création du fichier : " + xml_file.getPath(), "Erreur", 300, true);
							return false;
						}
					} catch (IOException e) {
					}
				} else {
					info_dialog.hide();
					error_dialog.open("Erreur lors de la création du dossier : " + subjects_results_directory.getPath(), "Erreur", 300, true);
					return false;
				}
			} else {
				info_dialog.hide();
				error_dialog.open("Erreur lors de la création du dossier : " + global_results_directory.getPath(), "Erreur", 300, true);
				return false;
			}
		} else {
			info_dialog.hide();
			System.out.println("Erreur lors de la création du dossier : "
					+ ressource_directory.getPath());
			return false;
		}

		// Reached only when createNewFile throws an IOException.
		return false;
	}

	private boolean initializeXmlFile() {
		try {
			// The first save writes the initial project content into the empty XML file just
			// created.
			project.saveProject();
			return true;
		} catch (Exception e) {
			info_dialog.hide();
			error_dialog.open("Erreur lors de l'initialisation du fichier XML", "Erreur", 300, true);
			return false;
		}
	}

	public void setPrincipalPath(String path) {

		// A new Properties object holding only principal_path overwrites the whole file, so any
		// other keys in it are lost.
		Properties prop = new Properties();
		OutputStream output = null;

		try {
			prop.setProperty("principal_path", path);
			output = new FileOutputStream(properties_path);
			prop.store(output, null);
			output.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void setMediasPath(String path) {
		project.setMediasPath(path);
	}

	public String getPrincipalPath() {

		Properties prop = new Properties();
		InputStream input = null;

		try {

			input = new FileInputStream(properties_path);

			// load a properties file
			prop.load(input);
			input.close();

			// Returns null if the file exists but has no principal_path key, and an empty string
			// if the file cannot be read.
			return prop.getProperty("principal_path");

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return "";
	}

	public String getMediasPath() {
		return project.getMediasPath();
	}

	public HashMap<Langage, ExpTransition> getTransitionMap() {
		return project.getTransitionMap();
	}

	public ArrayList<Langage> getLangageList() {
		return project.getLangageList();
	}

	public int getDiffusionType() {
		return project.getDiffusionType();
	}

	public void setDiffusionType(int type) {
		project.setDiffusionType(type);
	}

	/**
	 * Feature, media and panel getters read from the creation manager, so they need an open
	 * project.
	 */
	public ArrayList<Feature> SubjectCharacterizationFeatures() {
		return project_creation_manager.getSubjectCharacterization()
				.getFeatures();
	}

	public ArrayList<Feature> ExperimentationCharacterization() {
		return project_creation_manager.getExperimentationCharacterization().getFeatures();
	}

	public ArrayList<Feature> MediaCharacterization() {
		return project_creation_manager.getMediaCharacterization().getFeatures();
	}

	public ArrayList<Media> Medias() {
		return project_creation_manager.getMediaSelection().getMedias();
	}

	public ArrayList<Object> Panels() {
		return project_creation_manager.getInteractionConfiguration()
				.getPanels();
	}

	public PanelMarking getMarkingPanel() {
		return project_creation_manager.getMarkingPanel();
	}

	public ArrayList<Experimentation> getExperimentationList() {
		return project.getExperimentationList();
	}

	public void removeExperimentation(Experimentation e) {
		project.getExperimentationList().remove(e);
	}

	public void loadDatas() {
		project_creation_manager.loadDatas(project.getSubjectFeatures(), project.getExpFeatures(),
				project.getMediaFeatures(), project.getMedias(), project.getPanelsList());
	}

	public void addExperimentation(Experimentation e) {
		// Every added experimentation is saved at once through saveProject, with its progress
		// dialog.
		project.addExperimentation(e);
		saveProject();
	}

	public String getSubjectsResultsPath() {
		return project.getSubjectsResultsPath();
	}

	public String getGlobalResultsPath() {
		return project.getGlobalResultsPath();
	}
}
