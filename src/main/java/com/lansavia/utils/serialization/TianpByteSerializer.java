/*
 * Holds the one-byte type flags that the writer emits and the reader checks, and creates writers
 * and readers; each call returns a new, independent object.
 */
package com.lansavia.utils.serialization;

public class TianpByteSerializer
{
    /**
     * Changing a flag makes bytes written with the old value unreadable.
     */
    static final byte FLAG_BYTE_ARRAY = 'B';
    static final byte FLAG_STRING = 'S';
    static final byte FLAG_INT = 'I';
    static final byte FLAG_LONG = 'L';

    public static TianpByteSerializeWriter getNewWriter()
    {
        return new TianpByteSerializeWriter();
    }

    /**
     * 根据数据创建一个字节序列读取器
     */
    public static TianpByteSerializeReader getNewReader( byte[] buf )
    {
        return new TianpByteSerializeReader( buf );
    }

    /**
     * 根据数据创建一个字节序列读取器
     */
    public static TianpByteSerializeReader getNewReader( byte[] buf, int offset, int length )
    {
        return new TianpByteSerializeReader( buf, offset, length );
    }
}
