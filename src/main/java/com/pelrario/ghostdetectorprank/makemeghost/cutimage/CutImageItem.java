package com.pelrario.ghostdetectorprank.makemeghost.cutimage;

/**
 * Class to store the properties of cut image item, like path and last modified
 * date of image file
 * 
 */
public class CutImageItem {
	/**
	 * Stays null until setLastModified is called; ModifiedDateComparator unboxes it, so set it
	 * before sorting.
	 */
	private Long lastModified;
	private String path;

	public  Long getLastModified() {
		return lastModified;
	}

	public  void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
