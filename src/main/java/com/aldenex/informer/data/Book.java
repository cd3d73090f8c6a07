/*
 * Serializable list of string entries with a title, description and icon file name, so a whole
 * book can be stored in a fragment's saved-state bundle.
 */
package com.aldenex.informer.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Book extends ArrayList<String> implements Serializable {
	private static final long serialVersionUID = -2138436751400503625L;
	private String title, description, iconFilename;
	public Book(String title, String description, String iconFilename) {
		this.title = title;
		this.description = description;
		this.iconFilename = iconFilename;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getIconFileName() {
		return iconFilename;
	}
}
