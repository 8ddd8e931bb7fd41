package com.lansavia.doc.detector;

/**
 * Interface of the detector for the file format of documents
 */
public interface IDocDetector {
	/**
	 * Returns null when b is not this format, letting DocDetector try the next detector.
	 */
	DocType detect(byte[] b);
}
