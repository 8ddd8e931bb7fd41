/*
 * Recognizes a PDF when the array starts with %PDF- and its last non-newline bytes are %%EOF;
 * detect returns TYPE_PDF or null.
 */
package com.lansavia.doc.detector.detectors;

import com.lansavia.doc.detector.DocType;
import com.lansavia.doc.detector.IDocDetector;
import com.lansavia.utils.ArrayUtil;

/**
 * Adobe Portable Document Format (PDF)文件检测. <br>
 * 1、Adobe Portable Document Format File(.pdf)文件开头为%PDF-(([37,80,68,70,45])<br>
 * 2、文件结尾为%%EOF字符串[37,37,69,79,70]，其后可跟换行符
 */
public class PDFDetector implements IDocDetector{

    private static final byte[] MAGIC_PDF = new byte[]{0x25,0x50,0x44,0x46,0x2D};//%PDF-
    private static final byte[] TAIL_PDF = new byte[]{0x25,0x25,0x45,0x4F,0x46};//%%EOF

    private static final DocType TYPE_PDF = new DocType(DocType.TYPE_PDF
            , "Adobe Portable Document Format"
            , ".pdf"
            , null);

    @Override
    public DocType detect(byte[] b) {

        if(ArrayUtil.startsWith(b, MAGIC_PDF)){
            int p = b.length - 1;
            // Walks back over trailing LF (0x0A) and CR (0x0D) bytes so p lands on the last other
            // byte.
            while(p>0 && (b[p]==0xA || b[p]==0xD)){
                p--;
            }
            // Moves p back to where the five-byte tail would start. For length n ending in
            // %%EOF\r\n the loop stops at n-3 and p becomes n-7.
            p = p - TAIL_PDF.length + 1;
            if(ArrayUtil.sameTo(b, p, TAIL_PDF)){
                return TYPE_PDF;
            }
        }
        return null;
    }
}
