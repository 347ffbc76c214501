/*
 * Plain pair of a video name and its URL string for the help screen, with an empty constructor for
 * filling through setters.
 */
package com.ads.oil.mode;

/**
 * 帮助中心界面的视频对象
 */
public class HelpVideoMode {
	private String VideoName;
	private String VideoUrl;
public HelpVideoMode() {
	super();
}
	public HelpVideoMode(String videoName, String videoUrl) {
		super();
		VideoName = videoName;
		VideoUrl = videoUrl;
	}
	public String getVideoName() {
		return VideoName;
	}
	public void setVideoName(String videoName) {
		VideoName = videoName;
	}
	public String getVideoUrl() {
		return VideoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}
	
}
