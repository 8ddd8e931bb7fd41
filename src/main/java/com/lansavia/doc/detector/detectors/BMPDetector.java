/*
 * Recognizes a Windows bitmap by its two-byte BM prefix and by a size field right after it that
 * must equal the length of the whole array, so the complete file has to be passed in; detect
 * returns the shared TYPE_BMP or null.
 */
package com.lansavia.doc.detector.detectors;

import com.lansavia.doc.detector.DocType;
import com.lansavia.doc.detector.IDocDetector;
import com.lansavia.utils.ArrayUtil;
import com.lansavia.utils.ByteUtil;

/**
 * 窗口位图文件检测. <br>
 * 1、Windows Bitmap Image(bmp)文件开头为BM([66,77])<br>
 * 2、文件大小在偏移2有4字节描述<br>
 */
public class BMPDetector implements IDocDetector {

    private static final byte[] MAGIC_BMP = new byte[]{66, 77};// BM
    private static final DocType TYPE_BMP = new DocType(
            DocType.TYPE_IMAGE, 
            "Windows Bitmap Image",
            ".bmp",
            new String[]{".dib"});

    @Override
    public DocType detect(byte[] b) {
//        BMP文件由四部分组成：位图文件头，位
//        图信息头，颜色信息(调色板)和位图数据

        if(!ArrayUtil.startsWith(b, MAGIC_BMP)){
            return null;
        }
        if(b.length<=MAGIC_BMP.length+4){//no enough data
            return null;
        }
        int len = ByteUtil.toUInt32(b[MAGIC_BMP.length]
                                    ,b[MAGIC_BMP.length+1]
                                    ,b[MAGIC_BMP.length+2]
                                    ,b[MAGIC_BMP.length+3]);
        // Example: a 1,000-byte array whose size field decodes to 1000 matches, while a truncated
        // or padded copy of the same file does not.
        if(len==b.length){
            return TYPE_BMP;
        }
        return null;
    }

}
