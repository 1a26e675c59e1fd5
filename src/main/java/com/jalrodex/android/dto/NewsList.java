/*
 * Wraps the array that NotizieAdapter hands to ArrayAdapter; results has no initializer, so it
 * stays null unless filled.
 */
package com.jalrodex.android.dto;

import java.io.Serializable;

/**
 * Gson fills this from the news or video JSON: {"results": [ ... ]}.
 */
public class NewsList implements Serializable {

	private static final long serialVersionUID = 1L;
	private News[] results;
	
	public News[] getResults() {
		return results;
	}
}
