/*
 * Recognizes a GIF image when the array starts with either version signature and ends with the
 * bytes 0x00 0x3B. Both ends must match, so only a complete file is accepted; otherwise detect
 * returns null.
 */
package com.lansavia.doc.detector.detectors;

import com.lansavia.doc.detector.DocType;
import com.lansavia.doc.detector.IDocDetector;
import com.lansavia.utils.ArrayUtil;

/**
 * Graphics Interchange Format(GIF)检测. <br>
 * 1、Graphics Interchange Format File(gif)文件开头为GIF87a("GIF87a")或者GIF89a("GIF89a") <br>
 * 2、文件最后两字节为0(0x00)和;(0x3B)
 */
public class GIFDetector implements IDocDetector {

    private static final byte[] MAGIC_GIF_87A  = new byte[]{71,73,70,56,55,97};// (GIF87a)([71,73,70,56,55,97])
    private static final byte[] MAGIC_GIF_89A = new byte[]{71,73,70,56,57,97};// (GIF89a)([71,73,70,56,57,97])
    private static final byte[] TAIL_GIF = new byte[]{(byte)0x00,(byte)0x3b};
    private static final DocType TYPE_GIF = new DocType(DocType.TYPE_IMAGE,
            "Graphics Interchange Format File",
            ".gif",
            null);

    @Override
    public DocType detect(byte[] b) {
        if(ArrayUtil.startsWith(b, MAGIC_GIF_87A) || ArrayUtil.startsWith(b, MAGIC_GIF_89A)){
            // p indexes the last two bytes; for a 100-byte array it is 98.
            int p = b.length - TAIL_GIF.length;
            if(ArrayUtil.sameTo(b, p, TAIL_GIF)){
                return TYPE_GIF;
            }   
        }
        return null;
    }
}
