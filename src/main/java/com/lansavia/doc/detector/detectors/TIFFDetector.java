/*
 * Recognizes a TIFF image by any of three four-byte headers: the II form, or the MM classic and
 * BigTIFF forms. Nothing at the end of the array is examined, so a truncated file still matches.
 */
package com.lansavia.doc.detector.detectors;

import com.lansavia.doc.detector.DocType;
import com.lansavia.doc.detector.IDocDetector;
import com.lansavia.utils.ArrayUtil;

/**
 * Tagged Image File Format (TIFF)文件检测. <br>
 * 1、Tagged Image File Format File(tiff)文件开头为II/Intel([73,73,42,0])或者MM/Motorola([77,77,0,42])或BigTIFF([77,77,0,43])<br>
 */
public class TIFFDetector implements IDocDetector{

    private static final byte[]    MAGIC_TIFF_I = new byte[]{0x49,0x49,0x2A,0x00};// II
    private static final byte[]  MAGIC_TIFF_M   = new byte[]{0x4D,0x4D,0x00,0x2A};//MM-Motorola byte order
    private static final byte[]  MAGIC_TIFF_B   = new byte[]{0x4D,0x4D,0x00,0x2B};//MM-Motorola byte order, Bigtiff

    private static final DocType TYPE_TIFF      = new DocType(  DocType.TYPE_IMAGE
                                                                       , "Tagged Image File Format File"
                                                                       , ".tif"
                                                                       , new String[]{".tiff"});

    @Override
    public DocType detect(byte[] b) {

        // The first matching prefix wins, and all three return the same TYPE_TIFF, so the result
        // does not tell byte orders apart.
        if(ArrayUtil.startsWith(b, MAGIC_TIFF_I) || ArrayUtil.startsWith(b, MAGIC_TIFF_M) || ArrayUtil.startsWith(b, MAGIC_TIFF_B)){
            return TYPE_TIFF;
        }
        return null;
    }
}
