/*
 * Lists the controller's experimentations as a scrollable checklist with "Supprimer" and
 * "Exporter" buttons, and exports or removes the checked ones. show() switches the window to this
 * screen and calls loadDatas(), which rebuilds results_list: a header ResultLine first, then one
 * row per experimentation. The buttons are enabled only while some row is checked, through
 * updateButtonsSelection(). Export first empties the global and per-subject result directories and
 * writes only if every deletion succeeded. It then writes one CSV per checked row and a global
 * CSV, and reports the outcome in a dialog.
 */
package configuration;

import experimentation.Experimentation;
import experimentation.RemoveExpDialog;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;

import main.Controller;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import tools.CSVFile;

public class ResultsScreen {
	
	/**
	 * Start of the message shown when export cannot empty the result directories; export() appends
	 * the undeletable paths to it, one per line.
	 */
	public String open_files = "Les fichiers suivants doivent être fermés pour exporter les expérimentations : " + System.getProperty("line.separator");
	private Controller controller;
	private Composite composite;
	private GridData grid_data;
	private Composite buttons;
	private Button button_export;
	private Composite datas;
	private ScrolledComposite sc_datas;
	
	private Color white;
	/**
	 * Rows currently displayed: index 0 is the header, then one row per experimentation in the
	 * controller's list order; remove(), export() and the selection methods all walk this list.
	 */
	private ArrayList<ResultLine> results_list;
	/**
	 * Column widths shared by all rows; loadDatas() resets them to zero and manageLabelSize() then
	 * pushes one set of values to every row so the columns line up.
	 */
	int label_name_width;
	int label_date_width;
	int label_langage_width;
	int button_width;
	private ResultLine header;
	private GridLayout datas_layout;
	private Button button_remove;
	RemoveExpDialog rem_dialog;
	private CSVFile csv_file;
	/**
	 * Paths that deleteFiles() could not remove, each followed by a line separator; rebuilt from
	 * empty on every call.
	 */
	private String files_undeletables;
	
	public ResultsScreen(Controller ctrl) {
		
		controller = ctrl;
		rem_dialog = new RemoveExpDialog(controller.getShell(), this);
		
		composite = new Composite(controller.getComposite(), SWT.NONE);
						
		// The screen starts hidden and excluded from its parent's GridLayout, so it takes no space
		// until shown through the controller.
		grid_data = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setVisible(false);
		grid_data.exclude = true;
		
		/** Layout expérimentations */
		composite.setLayout(new GridLayout(1, true));
		composite.setLayoutData(grid_data);
		
		// The rows live in datas, which is the scrolled content; its size must be set by hand
		// after each rebuild, see loadDatas().
		sc_datas = new ScrolledComposite(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		white = controller.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		datas = new Composite(sc_datas, SWT.NONE);
		datas_layout = new GridLayout(1, false);
		sc_datas.setContent(datas);
		sc_datas.setBackground(white);
		sc_datas.setLayout(new GridLayout(1, false));
		sc_datas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		datas.setBackground(white);
		datas.setLayout(datas_layout);
		datas.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		// No vertical gap, so consecutive rows sit directly against each other.
		datas_layout.verticalSpacing = 0;
		
		buttons = new Composite(composite, SWT.NONE);
		buttons.setLayout(new GridLayout(2, false));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		button_remove = new Button(buttons, SWT.NONE);
		button_export = new Button(buttons, SWT.NONE);
		button_export.setText("Exporter");
		button_remove.setText("Supprimer");
		
		results_list = new ArrayList<>();
		
		// Both selection and default selection open the removal dialog; the export listener below
		// handles both events the same way.
		button_remove.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				rem_dialog.show();	
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				rem_dialog.show();
			}
			
		});
		
		button_export.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				export();
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				export();
				
			}
			
		});
	}
	
	/**
	 * Rebuilds the row list from the controller's current experimentations. The buttons are
	 * disabled first because the fresh rows start unchecked, and the old row widgets are disposed
	 * so they do not stack up under the new ones.
	 */
	private void loadDatas(){
		
		button_export.setEnabled(false);
		button_remove.setEnabled(false);
		results_list.clear();
		label_name_width = 0;
		label_date_width = 0;
		label_langage_width = 0;
		for(Control child : datas.getChildren()){
			child.dispose();
		}
		
		// The header is built with a different constructor, takes part in width management and
		// selection like any row, and is skipped by export().
		header = new ResultLine(datas, this, white, controller.getDisplay());
		results_list.add(header);

		for(Experimentation e: controller.getExperimentationList()){
			results_list.add(new ResultLine(datas, e, this ,white));
		}
		manageLabelSize();
		datas.layout(true, true);
		// A ScrolledComposite does not size its content by itself; without this setSize the rows
		// would not be visible or scrollable after a rebuild.
		datas.setSize(datas.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		composite.layout(true, true);
	}
	
	/**
	 * The name and language columns are fixed at 280, while the date width is passed on with
	 * whatever value it holds after the rows were built (zero unless setLabelDateWidth was
	 * called).
	 */
	private void manageLabelSize(){
		
		label_name_width = 280;
		label_langage_width = 280;
		for(ResultLine result_line : results_list){
			result_line.manageLabelSize(label_date_width, label_name_width, label_langage_width);
		}
	}

	/**
	 * Removes every checked experimentation from the controller, then rebuilds the list so the
	 * removed rows disappear and both buttons go back to disabled.
	 */
	public void remove(){
		for(ResultLine result_line : results_list){
			if(result_line.isChecked()){
				controller.removeExperimentation(result_line.getExperimentation());
			}
		}
		loadDatas();
	}
	/**
	 * Called whenever the selection may have changed: both buttons follow whether at least one
	 * row, header included, is checked.
	 */
	public void updateButtonsSelection(){
		 
		boolean selected = experimentationSelected();
		button_export.setEnabled(selected);
		button_remove.setEnabled(selected);
		
	}
	
	public boolean experimentationSelected(){
		for(ResultLine result_line : results_list){
			if(result_line.isChecked()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Applies to every row including the header.
	 */
	public void selectAll(boolean select_all){
		
		for(ResultLine r : results_list){
			r.select(select_all);
		}
	}
	public void setButtonWidth(int width){
		button_width = width;
	}
	
	public int getButtonWidth(){
		return button_width;
	}
	
	public int getLabelNameWidth(){
		return label_name_width;
	}
	
	public int getLabelDateWidth(){
		return label_date_width;
	}
	
	public int getLabelLangageWidth(){
		return label_langage_width;
	}
	
	public void setLabelNameWidth(int width){
		label_name_width = width;
	}
	
	public void setLabelDateWidth(int width){
		label_date_width = width;
	}
	
	public void setLabelLangageWidth(int width){
		label_langage_width = width;
	}
	/**
	 * The switch comes before loadDatas() so the rows are laid out inside the composite that is
	 * now visible.
	 */
	public void show(){
		controller.switchScreen(composite, grid_data);
		loadDatas();
		controller.changeWindowTitle(" - Résultats");
	}
	public GridData getGridData(){
		return grid_data;
	}
	public Composite getComposite(){
		return composite;
	}
	
	/**
	 * Empties the global results directory, then deletes each entry of the subjects directory one
	 * by one so every failure can be reported. Returns true only if nothing failed. If cleaning
	 * the global directory throws, the reported path is always global.csv, whichever file actually
	 * blocked it.
	 */
	private boolean deleteFiles(){
		
		files_undeletables = "";
		boolean all_deleted = true;
		try {
			FileUtils.cleanDirectory(new File(controller.getGlobalResultsPath()));
		} catch (IOException e1) {
			
			String undeletable = controller.getGlobalResultsPath() + File.separator + "global" + ".csv" + System.getProperty("line.separator");
			files_undeletables = files_undeletables.concat(undeletable);
			all_deleted = false;
		}
		
		File dir = new File(controller.getSubjectsResultsPath());
		// FileUtils.forceDelete also removes subdirectories with their content.
		for(File file: dir.listFiles()){
			try {
				FileUtils.forceDelete(file);
			} catch (IOException e) {
				
				files_undeletables = files_undeletables.concat(file.getAbsolutePath() + System.getProperty("line.separator"));
				all_deleted = false;
			}
		}
		
		return all_deleted;
	}
	
	/**
	 * Deletes all previous results, then writes new ones. Row files go to the subjects directory
	 * and the global file to the global directory. Any file that fails is added to
	 * files_unwritten, which replaces the success message.
	 */
	private void export(){
		
		if(deleteFiles()){
			
			// les fichiers qui n'ont pas pu être écrits, signalés à la place du succès
			String files_unwritten = "";
			
			for(ResultLine result_line : results_list){
				
				// The header can be checked through selectAll(), so it is compared by reference to
				// keep it out of the export.
				if(result_line.isChecked() && result_line != header){
				
					String file_name =  generateFileName(result_line);
					File subject_file = new File(controller.getSubjectsResultsPath() + File.separator  + file_name + ".csv");
					
					// The directory was just emptied, so a file already here comes from an earlier
					// row in this loop whose name and date gave the same file name; only the first
					// such row is written.
					if(!subject_file.exists()){
						try {
							csv_file = new CSVFile(controller.getSubjectsResultsPath() + File.separator + file_name + ".csv");
							csv_file.write(result_line.getExperimentation(), controller.getMediaType());
						} catch (Exception e) {
							files_unwritten = files_unwritten.concat(subject_file.getAbsolutePath() + System.getProperty("line.separator"));
						}
					}
				}
			}
			
			// The global file covers the whole experimentation list, checked or not.
			File global_file = new File(controller.getGlobalResultsPath() + File.separator + "global" + ".csv");
			
			try {
				// A failure here is ignored; the exists() check below catches a global file that
				// is still present and lists it as unwritten.
				FileUtils.cleanDirectory(new File(controller.getGlobalResultsPath()));
			} catch (IOException e) {
			}
			// A global file that could not be removed is not written over with another file's writer.
			if(!global_file.exists()){
				try {
					csv_file = new CSVFile(controller.getGlobalResultsPath() + File.separator + "global"+ ".csv");
					csv_file.writeGlobal(controller.getExperimentationList(), controller.getMediaType());
				} catch (Exception e) {
					files_unwritten = files_unwritten.concat(global_file.getAbsolutePath() + System.getProperty("line.separator"));
				}
			} else {
				files_unwritten = files_unwritten.concat(global_file.getAbsolutePath() + System.getProperty("line.separator"));
			}
			
			String message = "Les résultats des expérimentations ont été exportées dans les répertoires : " + System.getProperty("line.separator")+  
					controller.getGlobalResultsPath() + System.getProperty("line.separator") + controller.getSubjectsResultsPath() + System.getProperty("line.separator");
			// With at least one failure, the message lists only the failed paths and drops the
			// success text.
			if(!files_unwritten.isEmpty()){
				message = "Les fichiers suivants n'ont pas pu être écrits : " + System.getProperty("line.separator") + files_unwritten;
			}
			
			controller.showError(message, "Export", 400);
		} else {
			// open_files keeps what was appended on earlier failed exports, so the list grows with
			// each one.
			open_files = open_files.concat(files_undeletables);
			controller.showError(open_files, "Export", 400);
		}
	}
	
	
	/**
	 * Builds a file-system-friendly name from the row's name and date. NFD splits accented letters
	 * into a base letter and a combining mark, the marks are dropped as non-ASCII, and every
	 * remaining non-letter, non-digit becomes an underscore. Example: "Zoé 7" becomes "Zoe 7",
	 * then "Zoe_7".
	 */
	private String generateFileName(ResultLine result_line) {
		
		String file_name = result_line.getName().concat(" " + result_line.getDate());
		file_name = Normalizer.normalize(file_name, Normalizer.Form.NFD);
	    file_name = file_name.replaceAll("[^\\p{ASCII}]", "");
	    file_name = file_name.replaceAll("[^\\p{L}\\p{Nd}]", "_");
	    
		return file_name;
	}
	
	/**
	 * Disposes every row including the header; the composite itself is not disposed here.
	 */
	public void dispose(){
		
		for(ResultLine result_line : results_list){
			result_line.dispose();
		}
	}
}
