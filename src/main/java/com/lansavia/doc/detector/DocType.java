/*
 * Holds a detected document format: a category code, a name, the main file suffix and the
 * alternative suffixes, all set by the constructor and read through getters.
 */
package com.lansavia.doc.detector;

/**
 * File format of a document.
 */
public class DocType {
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_MS_OFFICE = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_PDF = 3;
	public static final int TYPE_RTF = 4;
	

	protected int type;
	protected String name;
	protected String chiefSuffix;
	protected String[] candidateSuffix;

	public DocType(int _type, String _name, String _chiefSuffix, String[] _candidateSuffix) {
		type = _type;
		name = _name;
		chiefSuffix = _chiefSuffix;
		candidateSuffix = _candidateSuffix;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getChiefSuffix() {
		return chiefSuffix;
	}
	
	/**
	 * Returns the stored array itself, so a caller's changes to it show up in this DocType.
	 */
	public String[] getCandidateSuffix() {
		return candidateSuffix;
	}
}
