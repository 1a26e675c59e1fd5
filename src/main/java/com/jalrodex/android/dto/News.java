/*
 * Read-only holder with no setters, so title and data are only ever set by reflection;
 * NotizieAdapter shows getTitle as the row text.
 */
package com.jalrodex.android.dto;

import java.io.Serializable;

/**
 * One item of the news or video feed, filled by Gson. data is the page URL of a news item and the
 * YouTube id of a video.
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String data;
	
	public String getTitle() {
		return title;
	}
	public String getData() {
		return data;
	}
}
