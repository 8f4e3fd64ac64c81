/*
 * Audio media with a playback range, defaulting to 0.0 to 1.0, and four flags for timeline,
 * replay, play and pause controls, all enabled by default.
 */
package datas;

public class MediaAudio extends Media { 

	float start = 0.0f;
	float end = 1.0f;
	boolean timeline;
	boolean replay;
	boolean play;
	boolean pause;

	public MediaAudio(String path, String name, int serial_number) {
		super(path, name, serial_number);

		// Repeats what the super constructor already set; the values are identical.
		this.path = path;
		this.name = name;
		this.code = name;
		
		timeline= true;
		replay = true;
		play = true;
		pause = true;
	}
	
	public boolean getPlay(){
		return play;
	}
	
	public void setPlay(boolean b){
		play = b;
	}
	
	public boolean getPause(){
		return pause;
	}
	
	public void setPause(boolean b){
		pause = b;
	}
	public boolean getReplay(){
		return replay;
	}
	
	public void setReplay(boolean b){
		replay = b;
	}
	public void setTimeline(boolean b){
		timeline = b;
	}
	
	public boolean getTimeline(){
		return timeline;
	}
	
	/**
	 * No check keeps start below end or within 0.0 to 1.0.
	 */
	public void setStart(float s){
		start = s;
	}
	public void setEnd(float e){
		end = e;
	}
	public float getStart(){
		return start;
	}
	public float getEnd(){
		return end;
	}
}
