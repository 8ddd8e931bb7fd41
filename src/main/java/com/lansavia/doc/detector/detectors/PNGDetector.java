/*
 * Recognizes a PNG by its eight-byte signature at the start and the fixed eight bytes of the IEND
 * chunk type and checksum at the end; detect returns TYPE_PNG or null.
 */
package com.lansavia.doc.detector.detectors;

import com.lansavia.doc.detector.DocType;
import com.lansavia.doc.detector.IDocDetector;
import com.lansavia.utils.ArrayUtil;

/**
 * Portable Network Graphics (PNG)文件检测. <br>
 * 1、Portable Network Graphics File文件开头为8字节(137 80 78 71 13 10 26 10)<br>
 * 2、文件结尾为固定字符串和满足规范的CRC32校验码组成，CRC32的计算是不包括长度字段的。<br>
 * 3、结尾字符串("IEND¢B`é(ASCII 代码))([73,69,78,68,174,66,96,130]) <br>
 */
public class PNGDetector implements IDocDetector{

    private static final byte[] MAGIC_PNG = new byte[]{(byte)0x89,(byte)0x50,(byte)0x4E,(byte)0x47,(byte)0x0D,(byte)0x0A,(byte)0x1A,(byte)0x0A};//137 80 78 71 13 10 26 10
    /**
     * IEND carries no data, so its CRC32 is identical in every file and the tail can be a
     * constant.
     */
    private static final byte[] TAIL_PNG = new byte[]{(byte)0x49,(byte)0x45,(byte)0x4E,(byte)0x44,(byte)0xAE,(byte)0x42,(byte)0x60,(byte)0x82};// IEND¢B`é(ASCII 代码)

    private static final DocType TYPE_PNG = new DocType(DocType.TYPE_IMAGE
            , "Portable Network Graphics File"
            , ".png"
            , null);

    @Override
    public DocType detect(byte[] b) {

        if(ArrayUtil.startsWith(b, MAGIC_PNG)){
            // For a 500-byte array p is 492, the start of the last eight bytes.
            int p = b.length - TAIL_PNG.length;
            if(ArrayUtil.sameTo(b, p, TAIL_PNG)){
                return TYPE_PNG;
            }
        }
        return null;
    }
}
