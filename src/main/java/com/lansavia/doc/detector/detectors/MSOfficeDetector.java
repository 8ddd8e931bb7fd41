/*
 * Classifies Microsoft Office files by one of two routes, chosen by the leading bytes.
 * Compound-document input is first matched against fixed signatures at offset 0x200. Failing that,
 * tags are scanned at 128-byte steps, either in the 0x400 to 0x580 window or near the end of the
 * array, with a generic 97-2003 type as the fallback. ZIP input is unpacked in memory by
 * get_type_or_Content_Types_xml, whose returned directory name or [Content_Types].xml text picks
 * the Word, Excel, PowerPoint, XPS or generic Open XML type. Each check returns on its first
 * match, so check order decides ties.
 */
package com.lansavia.doc.detector.detectors;

import com.lansavia.doc.detector.DocType;
import com.lansavia.doc.detector.IDocDetector;
import com.lansavia.utils.ArrayUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Microsoft Office(DOC、XLS、PPT)文件检测. <br>
 * Microsoft Office文件分两种格式<br>
 * 1、Microsoft Office 97-2003的文件格式是基于COM（Component Object Model，组件对象模型）/OLE(OLE自动化)<br>
 *    1.1、文件头长度是0x200=512<br>
 *    1.2、文件头以Microsoft Compound Document File Format (MS-CFF)文件的文件头([208,207,17,224,161,177,26,225])<br>
 *    1.3、文件的结构信息在文件头的偏移0x200=512处包含文件类型的特征字符<br>
 *    <pre>
 *    1.Microsoft Office Word 文档的特征字符为：EC A5 C1 00 
 *    2.Microsoft Office Excel 工作薄的特征字符为：09 08 0x10 00 00 06 05 00 
 *    3.Microsoft Office PowerPoint 演示文稿的特征字符为：0x00 0x6E 0x1E 0xF0 或者 0x0F 0x00 0xE8 0x03
 *    4.如果上述特征字符串都不包含，还要再读取之前0x200字节的文件头的0x400到0x580之间以128为倍增因子的各个地址的值，如果包含以下特征，则可以粗略的判断为对应的文件类型
 *    5.Microsoft Office Word SAA (Shared Access Accelerator，共享存取加速器)的特征字符为：0x57 0x00 0x6F 0x00 0x72 0x00 0x64 0x00 0x44 0x00 0x6F 0x00 0x63 0x00 0x75 0x00 （即：偏移0x400~0x580之间的数据）
 *    6.Microsoft Office Excel SAA (Shared Access Accelerator，共享存取加速器)的特征字符为：0x57 0x00 0x6F 0x00 0x72 0x00 0x6B 0x00 0x62 0x00 0x6F 0x00 0x6F 0x00 0x6B 0x00（即：偏移0x400~0x580之间的数据）
 *    7.Microsoft Office PowerPoint 演示文稿的特征字符为：0x50 0x00 0x6F 0x00 0x77 0x00 0x65 0x00 0x72 0x00 0x50 0x00 0x6F 0x00 0x69 0x00 0x6E 0x00 0x74 0x00  （即：偏移0x400~0x580数据）
 *    </pre>
 * 2、Microsoft Office OOXML(Office Open XML)的文件格式是基于ZIP压缩(DEFLATE压缩算法)文件格式<br>
 */
public class MSOfficeDetector implements IDocDetector{

    /**
     * Any input starting with these eight bytes takes the compound-document route and, once long
     * enough, gets at least TYPE_OFFICE_97_2003.
     */
    private static final byte[] MAGIC_OFFICE_97_2003 = new byte[]{(byte)0xD0,(byte)0xCF,(byte)0x11,(byte)0xE0,(byte)0xA1,(byte)0xB1,(byte)0x1A,(byte)0xE1};
    /**
     * Offset 512 is where the 512-byte header ends; every fixed four- or eight-byte signature
     * below is compared there.
     */
    private   static final int OFFSET_200 = 0x200;
    private     static final byte[] HEADER_WORD_97_2003 = new byte[]{(byte)0xEC,(byte)0xA5,(byte)0xC1,(byte)0x00};//ECA5C100
    private    static final byte[] HEADER_EXCEL_97_2003 = new byte[]{(byte)0x09,(byte)0x08,(byte)0x10,(byte)0x00,(byte)0x00,(byte)0x06,(byte)0x05,(byte)0x00};// 09081000 00060500 
    /**
     * The four PowerPoint variants are tried one after another and all yield the same
     * TYPE_POWERPOINT_97_2003.
     */
    private    static final byte[] HEADER_POWERPOINT_97_2003_1 = new byte[]{(byte)0x00,(byte)0x6E,(byte)0x1E,(byte)0xF0};//006E1EF0
    private    static final byte[] HEADER_POWERPOINT_97_2003_2 = new byte[]{(byte)0x0F,(byte)0x00,(byte)0xE8,(byte)0x03};//0F00E803
    private    static final byte[] HEADER_POWERPOINT_97_2003_3 = new byte[]{(byte)0x60,(byte)0x21,(byte)0x1B,(byte)0xF0};//60211BF0
    private    static final byte[] HEADER_POWERPOINT_97_2003_4 = new byte[]{(byte)0xA0,(byte)0x46,(byte)0x1D,(byte)0xF0};//A0461DF0
    /**
     * Start of the forward tag scan; OFFSET_400 + OFFSET_200 (0x600) also sizes the window of the
     * backward scan.
     */
    private     static final int OFFSET_400 = 0x400;
    /**
     * Only when these four bytes sit at 0x200 does detect scan 0x400 to 0x580 for the tags below.
     */
    private     static final byte[] HEADER_OFFICE_97_2003_OLE = new byte[]{(byte)0xFD,(byte)0xFF,(byte)0xFF,(byte)0xFF};
    /**
     * 16-byte tag looked for at each scan position; a match yields TYPE_WORD_97_2003.
     */
    private static final byte[] TAG_OFFICE_97_2003_OLE_WORD  = new byte[]{(byte)0x57,(byte)0x00,
                                                                                        (byte)0x6F,(byte)0x00,
                                                                                        (byte)0x72,(byte)0x00,
                                                                                        (byte)0x64,(byte)0x00,
                                                                                        (byte)0x44,(byte)0x00,
                                                                                        (byte)0x6F,(byte)0x00,
                                                                                        (byte)0x63,(byte)0x00,
                                                                                        (byte)0x75,(byte)0x00};

    /**
     * 16-byte tag; a match at a scan position yields TYPE_EXCEL_97_2003.
     */
    private static final byte[] TAG_OFFICE_97_2003_OLE_EXCEL  = new byte[]{(byte)0x57,(byte)0x00,
                                                                                        (byte)0x6F,(byte)0x00,
                                                                                        (byte)0x72,(byte)0x00,
                                                                                        (byte)0x6B,(byte)0x00,
                                                                                        (byte)0x62,(byte)0x00,
                                                                                        (byte)0x6F,(byte)0x00,
                                                                                        (byte)0x6F,(byte)0x00,
                                                                                        (byte)0x6B,(byte)0x00};

    /**
     * 20-byte tag, the longest of the three; a match yields TYPE_POWERPOINT_97_2003.
     */
    private static final byte[] TAG_OFFICE_97_2003_OLE_POWERPOINT  = new byte[]{(byte)0x50,(byte)0x00,
                                                                                        (byte)0x6F,(byte)0x00,
                                                                                        (byte)0x77,(byte)0x00,
                                                                                        (byte)0x65,(byte)0x00,
                                                                                        (byte)0x72,(byte)0x00,
                                                                                        (byte)0x50,(byte)0x00,
                                                                                        (byte)0x6F,(byte)0x00,
                                                                                        (byte)0x69,(byte)0x00,
                                                                                        (byte)0x6E,(byte)0x00,
                                                                                        (byte)0x74,(byte)0x00};

    /**
     * ZIP local file header signature. Any ZIP archive takes this route, but one with neither
     * [Content_Types].xml nor a word, xl or ppt directory ends as null.
     */
    private static final byte[] MAGIC_OFFICE_OOXML = new byte[]{(byte)0x50,(byte)0x4B,0x3,0x4};// PK.. //50 4B 03 04

    private static final DocType TYPE_WORD_97_2003       = new DocType(DocType.TYPE_MS_OFFICE
                                                                            , "Microsoft Word 97-2003"
                                                                            , ".doc"
                                                                            , new String[]{".dot"});

    private static final DocType TYPE_EXCEL_97_2003      = new DocType(DocType.TYPE_MS_OFFICE
                                                                            , "Microsoft Excel 97-2003"
                                                                            , ".xls"
                                                                            , new String[]{".xla", ".xlt"});

    private static final DocType TYPE_POWERPOINT_97_2003 = new DocType(DocType.TYPE_MS_OFFICE
                                                                            , "Microsoft PowerPoint 97-2003"
                                                                            , ".ppt"
                                                                            , new String[]{".pot"});

    /**
     * Fallback type with no primary extension and every 97-2003 extension as an alias, used when
     * the exact application cannot be told.
     */
    private static final DocType TYPE_OFFICE_97_2003          = new DocType(DocType.TYPE_MS_OFFICE
                                                                            , "Microsoft Office 97-2003"
                                                                            , null
                                                                            , new String[]{".doc", ".dot", ".xls", ".xla", ".xlt", ".ppt", ".pot", ".pps"});

    private static final DocType TYPE_WORD_DOCX       = new DocType(DocType.TYPE_MS_OFFICE
                                                                            , "Microsoft Word Open XML Format"
                                                                            , ".docx"
                                                                            , new String[]{".docm", ".dotm", ".dotx"});
    private static final DocType TYPE_EXCEL_XLSX      = new DocType(DocType.TYPE_MS_OFFICE
                                                                            , "Microsoft Excel Open XML Format"
                                                                            , ".xlsx"
                                                                            , new String[]{".xlsb", ".xlsm", ".xltm", ".xltx"});
    private static final DocType TYPE_POWERPOINT_PPTX = new DocType(DocType.TYPE_MS_OFFICE
                                                                            , "Microsoft PowerPoint Open XML Format"
                                                                            , ".pptx"
                                                                            , new String[]{".potm", ".potx", ".pptm"});
    private static final DocType TYPE_XPS_XPS           = new DocType(DocType.TYPE_MS_OFFICE
                                                                            , "Microsoft XPS"
                                                                            , ".xps"
                                                                            , null);

    /**
     * Fallback for Open XML packages whose content types name no Word, Excel, PowerPoint or XPS
     * part.
     */
    private static final DocType TYPE_OFFICE_OOXML    = new DocType(DocType.TYPE_MS_OFFICE
                                                                            , "Microsoft Office Open XML Format"
                                                                            , null
                                                                            , new String[]{".docx", ".docm", ".dotm", ".dotx"
                                                                                          ,".xlsx", ".xlsb", ".xlsm", ".xltm", ".xltx"
                                                                                          ,".pptx", ".potm", ".potx", ".pptm"
                                                                                          ,".xps"});

    /**
     * Returns on the first match, so a Word signature at 0x200 wins over any later test; returns
     * null for input that starts with neither magic value.
     */
    @Override
    public DocType detect(byte[] b) {
        //Microsoft Compound Document File Format (MS-CFF)文件的文件头([208,207,17,224,161,177,26,225])
        if(ArrayUtil.startsWith(b, MAGIC_OFFICE_97_2003)){
            // 524 is 0x200 + 12, so at least 13 bytes follow offset 512, enough for the 8-byte
            // Excel signature compare.
            if(b.length <= 524){
                return null;
            }
            if(ArrayUtil.sameTo(b, OFFSET_200, HEADER_WORD_97_2003)){
                return TYPE_WORD_97_2003;
            }
            if(ArrayUtil.sameTo(b, OFFSET_200, HEADER_EXCEL_97_2003)){
                return TYPE_EXCEL_97_2003;
            }
            if(ArrayUtil.sameTo(b, OFFSET_200, HEADER_POWERPOINT_97_2003_1)){
                return TYPE_POWERPOINT_97_2003;
            }
            if(ArrayUtil.sameTo(b, OFFSET_200, HEADER_POWERPOINT_97_2003_2)){
                return TYPE_POWERPOINT_97_2003;
            }
            if(ArrayUtil.sameTo(b, OFFSET_200, HEADER_POWERPOINT_97_2003_3)){
                return TYPE_POWERPOINT_97_2003;
            }
            if(ArrayUtil.sameTo(b, OFFSET_200, HEADER_POWERPOINT_97_2003_4)){
                return TYPE_POWERPOINT_97_2003;
            }
            // Signature and scan tests run only if none of the six fixed application signatures
            // matched first.
            if(ArrayUtil.sameTo(b, OFFSET_200, HEADER_OFFICE_97_2003_OLE)){
                // 扫描 0x400~0x580，步长 128
                for(int pos = OFFSET_400;pos < 0x580;pos+=128){
                    // Positions tried are 0x400, 0x480 and 0x500 (1024, 1152, 1280); 0x580 ends
                    // the loop. Word is tested before Excel and PowerPoint at each position.
                    if(ArrayUtil.sameTo(b, pos, TAG_OFFICE_97_2003_OLE_WORD)){
                        return TYPE_WORD_97_2003;
                    }
                    if(ArrayUtil.sameTo(b, pos, TAG_OFFICE_97_2003_OLE_EXCEL)){
                        return TYPE_EXCEL_97_2003;
                    }
                    if(ArrayUtil.sameTo(b, pos, TAG_OFFICE_97_2003_OLE_POWERPOINT)){
                        return TYPE_POWERPOINT_97_2003;
                    }
                }
                // The marker was present but no tag matched in the three slots.
                return TYPE_OFFICE_97_2003;
            }
            // 对于 doc 文档如果该块长度是 256 的倍数，那么继续判断 doc 类型
            if((b.length % 256 == 0) && (b.length > (OFFSET_400 + OFFSET_200))){
                // Scans eight positions from length-0x600 up to length-0x200. For a 2,048-byte
                // array these are 512, 640, … 1408. The length test before the loop keeps the
                // start index positive and applies only to lengths that are multiples of 256 above
                // 1536.
                for(int pos = b.length-(OFFSET_400 + OFFSET_200);pos < b.length-OFFSET_200;pos+=128){
                    if(ArrayUtil.sameTo(b, pos, TAG_OFFICE_97_2003_OLE_WORD)){
                        return TYPE_WORD_97_2003;
                    }
                    if(ArrayUtil.sameTo(b, pos, TAG_OFFICE_97_2003_OLE_EXCEL)){
                        return TYPE_EXCEL_97_2003;
                    }
                    if(ArrayUtil.sameTo(b, pos, TAG_OFFICE_97_2003_OLE_POWERPOINT)){
                        return TYPE_POWERPOINT_97_2003;
                    }
                }
                // Reached when the tail window held no tag.
                return TYPE_OFFICE_97_2003;
            }

            // Lengths not a multiple of 256, or not above 1536, skip the tail scan and land here.
            return TYPE_OFFICE_97_2003;
        }else if(ArrayUtil.startsWith(b, MAGIC_OFFICE_OOXML)){
            // Returns either a bare directory name or the full [Content_Types].xml text.
            String content = get_type_or_Content_Types_xml(b);
            // null comes from an unreadable archive, an exception while unzipping, or an archive
            // with no matching directory and no [Content_Types].xml.
            if(content==null){
                return null;
            }

            // Directory names are short while the XML text is longer, so the length test tells the
            // two kinds of result apart; e.g. "xl" has length 2.
            if(content.length()<10){
                if(content.equals("word")){
                    return TYPE_WORD_DOCX;
                }
                if(content.equals("xl")){
                    return TYPE_EXCEL_XLSX;
                }
                if(content.equals("ppt")){
                    return TYPE_POWERPOINT_PPTX;
                }
            }

            // Tested in order Word, Excel, PowerPoint, then XPS; text naming more than one part
            // gets the first in this order.
            if(content.contains("/word/")){
                return TYPE_WORD_DOCX;
            }
            if(content.contains("/xl/")){
                return TYPE_EXCEL_XLSX;
            }
            if(content.contains("/ppt/")){
                return TYPE_POWERPOINT_PPTX;
            }
            if(content.contains("vnd.ms-package.xps")){
                return TYPE_XPS_XPS;
            }
            // A package was found but its content types matched none of the markers.
            return TYPE_OFFICE_OOXML;
        }
        return null;
    }

    /**
     * Walks the entries in archive order and stops at the first word, xl or ppt directory entry or
     * at [Content_Types].xml, whichever comes first; any exception inside is swallowed and turned
     * into null.
     */
    private String get_type_or_Content_Types_xml(byte[] b) {
        ByteArrayInputStream in = new ByteArrayInputStream(b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipInputStream unzip = null;
        try{
            unzip = new ZipInputStream(in);
            ZipEntry entry;
            // getNextEntry returns null once the entries run out, which leaves entry null for the
            // check after the loop.
            while((entry=unzip.getNextEntry())!=null){
                String name = entry.getName();
                if(entry.isDirectory()){
                    // Directory entry names end with '/', which is cut off so "word/" compares as
                    // "word".
                    name = name.substring(0, name.length() - 1);
                    if(name.equals("word") || name.equals("xl") || name.equals("ppt")){
                        return name;
                    }
                    continue;
                }
                // break, unlike loop exhaustion, leaves entry non-null and the stream positioned
                // at this entry's data.
                if(name.equals("[Content_Types].xml")){
                    break;
                }
            }//for each file
            if(entry!=null){
                byte[] data = new byte[4096];
                int len;
                // read returns -1 at the end of the current entry, so only this entry's bytes are
                // copied, 4 KB at a time.
                while((len=unzip.read(data))>0){
                    out.write(data, 0, len);
                }
                // The collected bytes are decoded as UTF-8 and returned whole.
                return new String(out.toByteArray(),StandardCharsets.UTF_8);
            }
        }catch(Exception e){
        }finally{
            // Closing the ZipInputStream also closes the wrapped ByteArrayInputStream; a failure
            // on close is ignored.
            try{
                unzip.close();
            }catch(IOException e){
            }
        }
        // Reached after an exception or when no entry matched.
        return null;
    }

}
