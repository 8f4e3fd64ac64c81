/*
 * Holds the columns of one experiment result row as strings. The constructor takes the date, name,
 * language and subject name, plus copies of the experimentation and subject feature maps, from an
 * Experimentation. The media, panel, timing and answer columns start as empty strings for setters
 * to fill, and media features are added one by one. printResults writes the row to standard output
 * with " | " between values.
 */
package rensaRen;

import experimentation.Experimentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResultData 
{
	/**
	 * Taken from the Experimentation at construction and replaceable through setters.
	 */
	String experimentation_date;
	String experimentation_name;
	String experimentation_langage;
	String subject_name;
	
	/**
	 * These start empty and are filled by callers for each result.
	 */
	String media_code;
	String media_type;
	
	String media_start_seq;
	String media_end_seq;
	
	String panel_code;
	String panel_type;
	
	String reaction_time;
	
	String answer;
	String answer_value;
	
	/**
	 * The getters hand out these maps themselves, not copies, so edits made through them change
	 * this row.
	 */
	HashMap<String,String> experimentation_features;
	HashMap<String,String> subject_features;
	HashMap<String,String> media_features;
	
	public ResultData(Experimentation exp)
	{
		experimentation_date = exp.getExperimentationDate();
		experimentation_name = exp.getExperimentationName();
		experimentation_langage = exp.getExperimentationLangage();
		
		subject_name = exp.getSubjectName();
		
		media_code = "";
		media_type = "";
		
		media_start_seq = "";
		media_end_seq = "";
		
		panel_code = "";
		panel_type = "";
		
		reaction_time = "";
		
		answer = "";
		answer_value = "";
		
		// The copy constructor copies the entries, so later changes to the Experimentation's maps
		// do not reach this row; a null map from exp would make it throw.
		experimentation_features = new HashMap<String,String>(exp.getExperimentationFeatures());
		subject_features = new HashMap<String,String>(exp.getSubjectFeatures());
		media_features = new HashMap<String,String>();
	}
	
	/**
	 * Prints the fixed columns in a set order, but each feature map contributes only its values,
	 * without keys and in HashMap iteration order. An empty map adds no columns, so the number of
	 * separators varies with the map sizes.
	 */
	public void printResults()
	{
		System.out.print(experimentation_date+" | ");
		System.out.print(experimentation_name+" | ");
		System.out.print(experimentation_langage+" | ");
		
		Iterator<Map.Entry<String, String>> experimentation_iterator = this.experimentation_features.entrySet().iterator();
		while(experimentation_iterator.hasNext())
		{
			Map.Entry<String, String> entry = experimentation_iterator.next();
			System.out.print(entry.getValue()+" | ");
		}
		
		
		System.out.print(subject_name+" | ");
		
		Iterator<Map.Entry<String, String>> subject_iterator = this.subject_features.entrySet().iterator();
		while (subject_iterator.hasNext())
		{
			Map.Entry<String, String> entry = subject_iterator.next();
			System.out.print(entry.getValue()+" | ");
		}
		
		
		System.out.print(media_code+" | "+media_type+" | ");
		
		Iterator<Map.Entry<String, String> > media_iterator = this.media_features.entrySet().iterator();
		while(media_iterator.hasNext())
		{
			Map.Entry<String, String> entry = media_iterator.next();
			System.out.print(entry.getValue()+" | ");
		}
		
		// println ends the row after the answer value.
		System.out.println(media_start_seq+" | "+media_end_seq+" | "+panel_code+" | "+panel_type+" | "+reaction_time+" | "+answer+" | "+answer_value);
		
	}
	
		public String getExperimentationDate()
		{
			return experimentation_date;
		}
		
		public String getMediaCode()
		{
			return media_code;
		}
		
		public String getMediaType()
		{
			return media_type;
		}
		
		public String getExperimentationName()
		{
			return this.experimentation_name;
		}
		
		public String getExperimentationLangage()
		{
			return this.experimentation_langage;
		}
		
		public String getSubjectName()
		{
			return this.subject_name;
		}
		
		public HashMap<String,String> getExperimentationFeatures()
		{
			return this.experimentation_features;
		}
		
		public HashMap<String,String> getSubjectFeatures()
		{
			return this.subject_features;
		}
		
		public HashMap<String,String> getMediaFeatures()
		{
			return this.media_features;		
		}

		public String getMediaStartSeq()
		{
			return this.media_start_seq;
		}

		public String getMediaEndSeq()
		{
			return this.media_end_seq;
		}
		
		public String getPanelCode()
		{
			return this.panel_code;
		}
		
		public String getPanelType()
		{
			return this.panel_type;
		}
		
		public String getAnswer()
		{
			return this.answer;
		}
		
		public String getReactionTime()
		{
			return this.reaction_time;
		}
		
		public String getAnswerValue()
		{
			return this.answer_value;
		}
		
		public void setMediaStartSeq(String s)
		{
			this.media_start_seq = s;
		}

		public void setMediaEndSeq(String s)
		{
			this.media_end_seq = s;
		}
		
		public void setReactionTime(String s)
		{
			this.reaction_time = s;
		}
		
		public void setAnswerValue(String s)
		{
			this.answer_value = s;
		}
		
		public void setExperimentationDate(String date)
		{
			experimentation_date = date;
		}
		
		public void setExperimentationName(String name)
		{
			experimentation_name = name;
		}
		
		public void setExperimentationLangage(String langage)
		{
			experimentation_langage = langage;
		}
		
		public void setMediaCode(String code)
		{
			media_code = code;
		}
		
		public void setMediaType(String type)
		{
			media_type = type;
		}
		
		public void setPanelCode(String code)
		{
			panel_code = code;
		}
		
		public void setPanelType(String type)
		{
			panel_type = type;
		}
		
		public void setAnswer(String ans)
		{
			answer = ans;
		}
		
		public void setSubjectName(String name)
		{
			this.subject_name = name;
		}
		
		/**
		 * Adding an existing feature again replaces its modality.
		 */
		public void addMediaFeature(String feature,String modality)
		{
			media_features.put(feature, modality);
		}
}
