package com.pelrario.ghostdetectorprank.makemeghost.cutimage;

import java.util.Comparator;

/**
 * 
 * Class to short the list of files according to its modified date, that means
 * sort list in order of newly modified file to older modified file
 * 
 */
public class ModifiedDateComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// call the compareByDate method to compare dates
		return compareByDate((CutImageItem) o1, (CutImageItem) o2);

	}

	/**
	 * Comparing f2 to f1 sorts newest first; equal times give 0, and both items need lastModified
	 * set.
	 */
	public int compareByDate(CutImageItem f1, CutImageItem f2) {
		// compare two objects (file)
		// return objects according to modified dates
		return f2.getLastModified().compareTo(f1.getLastModified());
	}

}
