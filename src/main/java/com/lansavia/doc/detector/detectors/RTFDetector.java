/*
 * Recognizes RTF when the array starts with {\rtf and the last byte that is neither CR nor LF is a
 * closing brace; detect returns TYPE_RTF or null.
 */
package com.lansavia.doc.detector.detectors;

import com.lansavia.doc.detector.DocType;
import com.lansavia.doc.detector.IDocDetector;
import com.lansavia.utils.ArrayUtil;

/**
 * Rich Text Format (RTF)文件格式解析<br>
 * 1、Rich Text Format File文件开头为([123,92,114,116,102])<br>
 * 2、文件内容由英文字符组成，以表示格式化信息和嵌入非文本对象如图片（一般为 Windows 元文件所绘制），或者是来自 Windows OLE 对象<br>
 * 3、开头和结尾都是花括号“{}”<br>
 */
public class RTFDetector implements IDocDetector{

    private static final byte[] MAGIC_RTF = new byte[]{0x7B,0x5C,0x72,0x74,0x66};//{\rtf

    private static final DocType TYPE_RTF = new DocType(DocType.TYPE_RTF
            , "Rich Text Format"
            , ".rtf"
            , null);

    @Override
    public DocType detect(byte[] b) {

        if(ArrayUtil.startsWith(b, MAGIC_RTF)){
            int p = b.length - 1;
            // Skips trailing LF and CR bytes; for input ending in }\r\n, p stops two bytes before
            // the end, on the brace.
            while(p>0 && (b[p]==0xA || b[p]==0xD)){
                p--;
            }
            if(b[p]==0x7D){//}
                return TYPE_RTF;
            }
        }
        return null;
    }
}
