package com.lansavia.doc.detector.detectors;

import com.lansavia.doc.detector.DocType;
import com.lansavia.doc.detector.IDocDetector;
import com.lansavia.utils.ArrayUtil;

/**
 * Generic JPEG Image(JPG)检测. <br>
 * 1、JPEG图形文件起始字段为“0xFFD8”（JPEG标记码），<br>
 * 2、以“0xFFD9”(EOI,文件结束标记)标志结束，<br>
 * 3、常见的JPG/JPEG文件包括拍照生成的文件、BMP格式等比转换的JPG文件、网上的图片基本上都是JPG文件。<br>
 * 4、JPEG文件的标记码和其意义。<br>
 * <ul>
 *     <li>1 D8	SOI	文件头</li>
 *     <li>2 E0	APP0	应用数据段标记</li>
 *     <li>3 FE	COM	注释</li>
 *     <li>4 DB	DQT	量化表</li>
 *     <li>5 C0	SOF0	帧开始（标准基线JPEG）</li>
 *     <li>6 C2	SOF2	帧开始（标准累进JPEG）</li>
 *     <li>7 C4	DHT	定义哈夫曼表（霍夫曼表）</li>
 *     <li>8 DA	SOS	扫描开始</li>
 *     <li>9 D9	EOI	文件尾</li>
 * </ul>
 */
public class JPEGDetector implements IDocDetector{
    private static final byte[] MAGIC_JPEG = new byte[]{(byte)0xFF,(byte)0xD8};
    private static final byte[] TAIL_JPEG = new byte[]{(byte)0xFF,(byte)0xD9};

    private static final DocType TYPE_JPEG = new DocType(
            DocType.TYPE_IMAGE, 
            "Generic JPEG Image File"
            ,".jpg"
            ,new String[]{".jpe",".jpeg"});

    /**
     * Matches only when SOI is at offset 0 and EOI is the last two bytes. Any bytes after EOI make
     * the check fail.
     */
    @Override
    public DocType detect(byte[] b) {
        if(ArrayUtil.startsWith(b, MAGIC_JPEG)){
            // Example: for a 100-byte array, the EOI marker is compared at offsets 98 and 99.
            int p = b.length - TAIL_JPEG.length;
            if(ArrayUtil.sameTo(b, p, TAIL_JPEG)){
                return TYPE_JPEG;
            }
        }
        return null;
    }

}
