/*
 * Video media with the same range and control flags as audio media, plus a choice between sound
 * and image, both, or only one. The stored path is passed through convertToUtf8, unlike the base
 * and audio types.
 */
package datas;

public class MediaVideo extends Media {

	float start = 0.0f;
	float end = 1.0f;
	boolean timeline;
	boolean replay;
	boolean play;
	boolean pause;
	boolean sound_enable;
	boolean video_enable;
	
	/**
	 * Holds one of AUDIO_AND_VIDEO, AUDIO_ONLY or VIDEO_ONLY; setVideoFeature accepts any int
	 * without checking.
	 */
	int video_feature; //0 = video et son, 1 = son seulement, 2 = vidéo seulement
	
	public final static transient int AUDIO_AND_VIDEO = 0;
	public final static transient int AUDIO_ONLY = 1;
	public final static transient int VIDEO_ONLY = 2;
	
	public MediaVideo(String path, String name, int nb) {
		super(path, name, nb);

		// Replaces the raw path that the super constructor stored with its converted form.
		this.path = convertToUtf8(path);
		this.name = name;
		this.code = name;
		
		sound_enable = true;
		video_enable = true;
		video_feature = AUDIO_AND_VIDEO;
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
	public int getVideoFeature(){
		return video_feature;
	}
	
	public void setVideoFeature(int f){
		video_feature = f;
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
	
	/**
	 * These two flags are set true by the constructor and can be changed here, but nothing in this
	 * class reads them.
	 */
	public void setSoundEnable(boolean b){
		sound_enable = b;
	}
	
	public void setVideoEnable(boolean b){
		video_enable = b;
	}
	
	
}
