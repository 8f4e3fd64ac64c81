/*
 * Writes experimentation results to a semicolon-separated file that the constructor creates or
 * empties. The single-experimentation path writes the header object through the same row builder
 * as each result, then closes the writer. The multi-experimentation path first gathers the union
 * of feature names into ordered lists, emits a header row of wordings from Experimentation, then
 * one row per result with an empty cell wherever that result lacks a feature. Both paths close the
 * buffered writer at the end, so an instance serves one export; a later write throws IOException.
 */
package tools;

import experimentation.Experimentation;

import main.Controller;

import rensaRen.ResultData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CSVFile {
	
	private String path;
	private File file;
	/**
	 * buffered_writer wraps file_writer, flushing into it and closing it when it is itself closed.
	 */
	private FileWriter file_writer;
	private BufferedWriter buffered_writer;
	
	public CSVFile(String file_path) throws IOException {
		this.path = file_path;
		this.file = new File(this.path);
		// createNewFile leaves an existing file untouched and only prints a failure; whether the
		// file can be opened is settled by the FileWriter below.
		try {
			this.file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// FileWriter without an append flag empties an existing file, so each export replaces
			// the previous contents.
			this.file_writer = new FileWriter(file.getAbsoluteFile());
		} catch (IOException e) {
			e.printStackTrace();
			// Sans fichier ouvert, rien ne peut être écrit : l'appelant en est informé.
			throw e;
		}
		// Rows collect in the buffer and are only certain to be on disk after close flushes it.
		this.buffered_writer = new BufferedWriter(file_writer);
	}
	
	/**
	 * Writes getHeader() as the first row through the same builder as the results, so header and
	 * rows share one column order, then each result in list order.
	 */
	public void write(Experimentation e, int media_type) throws IOException {
		this.write(e.getHeader(), media_type);
		Iterator<ResultData> results_iterator = e.getResults().iterator();
		while (results_iterator.hasNext()) {
			ResultData r = results_iterator.next();
			this.write(r, media_type);
		}
		// Closing flushes the buffered rows to the file and closes the FileWriter as well.
		buffered_writer.close();
	}
	
	/**
	 * Builds one row by appending each value followed by ';', so every row ends with a trailing
	 * separator before the newline. Feature cells follow each map's own iteration order and carry
	 * values only, so they line up with the header row only when both maps hold the same keys in
	 * the same order. A null from any getter makes concat throw NullPointerException before
	 * anything is written for the row.
	 */
	public void write(ResultData r, int media_type) throws IOException {
		String line = "";
		
		line = line.concat(r.getExperimentationDate().concat(";"));
		line = line.concat(r.getExperimentationName().concat(";"));
		line = line.concat(r.getExperimentationLangage().concat(";"));
		
		Iterator<Map.Entry<String, String>> exp_feature_iterator = r.getExperimentationFeatures().entrySet().iterator();
		while (exp_feature_iterator.hasNext()) {
			Map.Entry<String, String> exp_feature_entry = exp_feature_iterator.next();
			line = line.concat(exp_feature_entry.getValue().concat(";"));
		}
		
		line = line.concat(r.getSubjectName().concat(";"));
		
		Iterator<Map.Entry<String, String>> sub_feature_iterator = r.getSubjectFeatures().entrySet().iterator();
		while (sub_feature_iterator.hasNext()) {
			Map.Entry<String, String> sub_feature_entry = sub_feature_iterator.next();
			line = line.concat(sub_feature_entry.getValue().concat(";"));
		}
		
		line = line.concat(r.getMediaCode().concat(";"));
		line = line.concat(r.getMediaType().concat(";"));
		
		Iterator<Map.Entry<String, String>> med_feature_iterator = r.getMediaFeatures().entrySet().iterator();
		while (med_feature_iterator.hasNext()) {
			Map.Entry<String, String> med_feature_entry = med_feature_iterator.next();
			line = line.concat(med_feature_entry.getValue().concat(";"));
		}
		
		// Sequence start and end columns exist only for non-image media; writeGlobal tests the
		// same condition for its header and rows, keeping column counts equal.
		if (media_type != Controller.IMAGE) {
			line = line.concat(r.getMediaStartSeq().concat(";"));
			line = line.concat(r.getMediaEndSeq().concat(";"));
		}
		
		line = line.concat(r.getPanelCode().concat(";"));
		line = line.concat(r.getPanelType().concat(";"));
		
		line = line.concat(r.getReactionTime().concat(";"));
		line = line.concat(r.getAnswer().concat(";"));
		line = line.concat(r.getAnswerValue().concat(";"));
		
		// line.separator gives the platform newline, such as \r\n on Windows and \n elsewhere.
		line = line.concat(System.getProperty("line.separator"));
		
		// A failed write reaches the caller, so a lost row is not taken for an export.
		buffered_writer.write(line);
	}
	
	//write the results of all experimentations to the CSV
	public void writeGlobal(ArrayList<Experimentation> exp_list, int media_type) throws IOException {
		
		// Feature names in order of first appearance across all experimentations, without
		// duplicates; for example, features {age, sex} then {sex, group} give the columns age,
		// sex, group.
		ArrayList<String> exp_feat = new ArrayList<String>();
		ArrayList<String> sub_feat = new ArrayList<String>();
		ArrayList<String> med_feat = new ArrayList<String>();
		
		Iterator<Experimentation> experiment_iterator = exp_list.iterator();
		while (experiment_iterator.hasNext()) {
			Experimentation experiment = experiment_iterator.next();
			
			Iterator<Map.Entry<String, String>> exp_feature_iterator = experiment.getExperimentationFeatures().entrySet().iterator();
			while (exp_feature_iterator.hasNext()) {
				Map.Entry<String, String> exp_feature_entry = exp_feature_iterator.next();
				if (!exp_feat.contains(exp_feature_entry.getKey())) {
					exp_feat.add(exp_feature_entry.getKey());
				}
			}
			
			Iterator<Map.Entry<String, String>> sub_feature_iterator = experiment.getSubjectFeatures().entrySet().iterator();
			while (sub_feature_iterator.hasNext()) {
				Map.Entry<String, String> sub_feature_entry = sub_feature_iterator.next();
				if (!sub_feat.contains(sub_feature_entry.getKey())) {
					sub_feat.add(sub_feature_entry.getKey());
				}
			}
			
			// Media feature names come from each experimentation's header object, not from its
			// results.
			Iterator<Map.Entry<String, String>> med_feature_iterator = experiment.getHeader().getMediaFeatures().entrySet().iterator();
			while (med_feature_iterator.hasNext()) {
				Map.Entry<String, String> med_feature_entry = med_feature_iterator.next();
				if (!med_feat.contains(med_feature_entry.getKey())) {
					med_feat.add(med_feature_entry.getKey());
				}
			}
			
		}
		
		// One string holds the header and every row, so nothing reaches the writer until the whole
		// export is built.
		String line = "";
		
		line = line.concat(Experimentation.date_wording).concat(";");
		line = line.concat(Experimentation.exp_name_wording).concat(";");
		line = line.concat(Experimentation.langage_wording).concat(";");
		
		Iterator<String> exp_feat_name_iterator = exp_feat.iterator();
		while (exp_feat_name_iterator.hasNext()) {
			String feature_name = exp_feat_name_iterator.next();
			line = line.concat(feature_name).concat(";");
		}
		
		line = line.concat(Experimentation.subject_wording).concat(";");
		
		Iterator<String> sub_feat_name_iterator = sub_feat.iterator();
		while (sub_feat_name_iterator.hasNext()) {
			String feature_name = sub_feat_name_iterator.next();
			line = line.concat(feature_name).concat(";");
		}
		
		line = line.concat(Experimentation.media_wording).concat(";");
		line = line.concat(Experimentation.media_type_wording).concat(";");
		
		Iterator<String> med_feat_name_iterator = med_feat.iterator();
		while (med_feat_name_iterator.hasNext()) {
			String feature_name = med_feat_name_iterator.next();
			line = line.concat(feature_name).concat(";");
		}
		
		if (media_type != Controller.IMAGE) {
			line = line.concat(Experimentation.start_seq_wording.concat(";"));
			line = line.concat(Experimentation.end_seq_wording.concat(";"));
		}
		
		line = line.concat(Experimentation.panel_wording.concat(";"));
		line = line.concat(Experimentation.panel_type_wording.concat(";"));
		
		line = line.concat(Experimentation.reaction_wording.concat(";"));
		line = line.concat(Experimentation.answer_wording.concat(";"));
		line = line.concat(Experimentation.value_wording.concat(";"));
		
		line = line.concat(System.getProperty("line.separator"));
		
		Iterator<Experimentation> experiment_loop_iterator = exp_list.iterator();
		while (experiment_loop_iterator.hasNext()) {
			Experimentation experiment = experiment_loop_iterator.next();
			
			Iterator<ResultData> result_iterator = experiment.getResults().iterator();
			while (result_iterator.hasNext()) {
				ResultData r = result_iterator.next();
				line = line.concat(r.getExperimentationDate().concat(";"));
				line = line.concat(r.getExperimentationName().concat(";"));
				line = line.concat(r.getExperimentationLangage().concat(";"));
				
				Iterator<String> exp_feat_value_iterator = exp_feat.iterator();
				while (exp_feat_value_iterator.hasNext()) {
					String feature_name = exp_feat_value_iterator.next();
					// A missing feature still emits ';' so later columns stay aligned; in the
					// example above, a row from the second experimentation gives an empty age
					// cell, then its sex and group values.
					if (r.getExperimentationFeatures().containsKey(feature_name)) {
						line = line.concat(r.getExperimentationFeatures().get(feature_name).concat(";"));
					}
					else {
						line = line.concat(";");
					}
				}
				
				line = line.concat(r.getSubjectName().concat(";"));
				
				Iterator<String> sub_feat_value_iterator = sub_feat.iterator();
				while (sub_feat_value_iterator.hasNext()) {
					String feature_name = sub_feat_value_iterator.next();
					if (r.getSubjectFeatures().containsKey(feature_name)) {
						line = line.concat(r.getSubjectFeatures().get(feature_name).concat(";"));
					}
					else {
						line = line.concat(";");
					}
				}
				
				line = line.concat(r.getMediaCode().concat(";"));
				line = line.concat(r.getMediaType().concat(";"));
				
				Iterator<String> med_feat_value_iterator = med_feat.iterator();
				while (med_feat_value_iterator.hasNext()) {
					String feature_name = med_feat_value_iterator.next();
					if (r.getMediaFeatures().containsKey(feature_name)) {
						line = line.concat(r.getMediaFeatures().get(feature_name).concat(";"));
					}
					else {
						line = line.concat(";");
					}
				}
				
				// Same condition as the header row, so header and rows agree on whether the
				// sequence columns appear.
				if (media_type != Controller.IMAGE) {
					line = line.concat(r.getMediaStartSeq().concat(";"));
					line = line.concat(r.getMediaEndSeq().concat(";"));
				}
				
				line = line.concat(r.getPanelCode().concat(";"));
				line = line.concat(r.getPanelType().concat(";"));
				
				line = line.concat(r.getReactionTime().concat(";"));
				line = line.concat(r.getAnswer().concat(";"));
				line = line.concat(r.getAnswerValue().concat(";"));
				
				line = line.concat(System.getProperty("line.separator"));
			}
		}
		
		try {
			buffered_writer.write(line);
		} finally {
			// The writer is closed even if the single write failed; the error reaches the caller.
			buffered_writer.close();
		}
	}
}
