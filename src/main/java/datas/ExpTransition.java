/*
 * Holds, for one language, three text pairs shown around an experiment's steps: start, next and
 * end, each as a phrase and a wording. Every text starts as an empty string, so a getter returns
 * null only if null was set.
 */
package datas;

public class ExpTransition {

	Langage langage;
	String start_phrase = "";
	String start_wording = "";
	String next_phrase = "";
	String next_wording = "";
	String end_phrase = "";
	String end_wording = "";

	public ExpTransition(Langage langage) {
		this.langage = langage;
	}

	public String getStartPhrase() {
		return start_phrase;
	}

	public void setStartPhrase(String start_phrase) {
		this.start_phrase = start_phrase;
	}
	
	public String getStartWording() {
		return start_wording;
	}

	public void setStartWording(String start_wording) {
		this.start_wording = start_wording;
	}
	
	public String getNextPhrase() {
		return next_phrase;
	}

	public void setNextPhrase(String next_phrase) {
		this.next_phrase = next_phrase;
	}
	
	public String getNextWording() {
		return next_wording;
	}

	public void setNextWording(String next_wording) {
		this.next_wording = next_wording;
	}
	
	public String getEndPhrase() {
		return end_phrase;
	}

	public void setEndPhrase(String end_phrase) {
		this.end_phrase = end_phrase;
	}
	
	public String getEndWording() {
		return end_wording;
	}

	public void setEndWording(String end_wording) {
		this.end_wording = end_wording;
	}
	
	public void setLangage(Langage langage){
		this.langage = langage;
	}
	public Langage getLangage(){
		return langage;
	}
}
