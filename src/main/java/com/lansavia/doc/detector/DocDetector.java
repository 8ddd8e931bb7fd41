/*
 * Identifies a document's format from its bytes by asking a list of detectors in turn and
 * returning the first non-null DocType. The list is built once in the static block, and
 * addDetector appends further detectors after the built-in ones.
 */
package com.lansavia.doc.detector;

import com.lansavia.doc.detector.detectors.BMPDetector;
import com.lansavia.doc.detector.detectors.GIFDetector;
import com.lansavia.doc.detector.detectors.JPEGDetector;
import com.lansavia.doc.detector.detectors.MSOfficeDetector;
import com.lansavia.doc.detector.detectors.PDFDetector;
import com.lansavia.doc.detector.detectors.PNGDetector;
import com.lansavia.doc.detector.detectors.RTFDetector;
import com.lansavia.doc.detector.detectors.TIFFDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Detect the file format of a document.
 */
public class DocDetector {
	private static List<IDocDetector> detectors = null;
	
	static {
		detectors = new ArrayList<IDocDetector>();

		// Order matters: the first detector that recognises the bytes wins, so MSOfficeDetector is
		// asked before all others.
		detectors.add(new MSOfficeDetector());
		detectors.add(new PDFDetector());
		detectors.add(new RTFDetector());
		detectors.add(new BMPDetector());
		detectors.add(new GIFDetector());
		detectors.add(new JPEGDetector());
		detectors.add(new PNGDetector());
		detectors.add(new TIFFDetector());
	}
	
	private DocDetector() {
	}
	
	
	public static void addDetector(IDocDetector detector) {
		// Duplicates are judged by equals, which compares identity unless the detector class
		// overrides it.
		if ( !detectors.contains(detector)) {
			detectors.add(detector);
		}
	}
	
	
	public static DocType detect(byte[] b) {
		DocType type = null;
		
		for ( IDocDetector det: detectors) {
			type = det.detect(b);
			if ( null != type) {
				return type;
			}
		}
		
		// When no detector matches, the result is null, not a DocType with TYPE_UNKNOWN.
		return null;
	}
}
