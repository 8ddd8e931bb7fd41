/*
 * Builds the tagged byte format that TianpByteSerializeReader decodes, appending to one in-memory
 * buffer that grows as needed. Each value is a one-byte type flag followed by its big-endian
 * bytes, and arrays and strings add a four-byte length before their data. Callers take the result
 * with toByteArray, and reset empties the buffer for reuse.
 */
package com.lansavia.utils.serialization;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class TianpByteSerializeWriter
{
    private ByteArrayOutputStream stream = new ByteArrayOutputStream();

    /**
     * 写入一个字节数组
     */
    public void writeArray(byte[] b)
    {
        stream.write(TianpByteSerializer.FLAG_BYTE_ARRAY);
        // Null and empty both write length 0 with no data, so the reader cannot tell them apart
        // and returns null.
        if( b == null || b.length==0 )
        {
            _writeInt(0);
        }
        else
        {
            _writeInt(b.length);
            stream.write(b, 0, b.length);
        }
    }

    private void _writeInt(int d)
    {
        // Splits d into four bytes written high byte first: 258 becomes 0x00 0x00 0x01 0x02.
        byte b0 = (byte)(d & 0xff);
        byte b1 = (byte)((d>>8) & 0xff);
        byte b2 = (byte)((d>>16) & 0xff);
        byte b3 = (byte)((d>>24) & 0xff);
        stream.write(b3);
        stream.write(b2);
        stream.write(b1);
        stream.write(b0);
    }

    /**
     * 写入一个Int数值
     */
    public void writeInt(int d)
    {
        stream.write(TianpByteSerializer.FLAG_INT);
        _writeInt(d);
    }

    /**
     * 写入一个Long数值 值
     */
    public void writeLong(long l)
    {
        stream.write(TianpByteSerializer.FLAG_LONG);
        // Uses the same high-byte-first order as _writeInt, over eight bytes: 1L becomes seven
        // 0x00 bytes followed by 0x01.
        byte b0 = (byte)(l & 0xff);
        byte b1 = (byte)((l>>>8) & 0xff);
        byte b2 = (byte)((l>>>16) & 0xff);
        byte b3 = (byte)((l>>>24) & 0xff);
        byte b4 = (byte)((l>>>32) & 0xff);
        byte b5 = (byte)((l>>>40) & 0xff);
        byte b6 = (byte)((l>>>48) & 0xff);
        byte b7 = (byte)((l>>>56) & 0xff);
        stream.write(b7);
        stream.write(b6);
        stream.write(b5);
        stream.write(b4);
        stream.write(b3);
        stream.write(b2);
        stream.write(b1);
        stream.write(b0);
    }

    /**
     * 写入一个字符串
     */
    public void writeString(String s)
    {
        stream.write(TianpByteSerializer.FLAG_STRING);
        if( s == null || s.isEmpty() )
        {
            _writeInt(0);
        }
        else
        {
            try
            {
                // The prefix counts UTF-8 bytes, not characters: "é" is one char but two bytes, so
                // length 2 is written.
                byte[] b = s.getBytes("UTF-8");
                _writeInt(b.length);
                stream.write(b, 0, b.length);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                // On this path the flag and a zero length are still written, so the stream stays
                // readable and the value reads back as null.
                _writeInt(0);
            }
        }
    }

    /**
     * 写入一个字符串（如果字符串超过maxStringLength，在后面截断）
     */
    public void writeString(String s, int maxStringLength)
    {
        stream.write(TianpByteSerializer.FLAG_STRING);
        if( s == null || s.isEmpty() )
        {
            _writeInt(0);
        }
        else
        {
            try
            {
                byte[] b = null;
                // Truncation counts chars, not bytes, and applies only when maxStringLength is
                // positive: "héllo" with limit 3 keeps "hél", whose UTF-8 length prefix is 4.
                if( maxStringLength > 0 && s.length() > maxStringLength )
                {
                    b = s.substring(0, maxStringLength).getBytes("UTF-8");
                }
                else
                {
                    b = s.getBytes("UTF-8");
                }
                _writeInt(b.length);
                stream.write(b, 0, b.length);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                _writeInt(0);
            }
        }
    }

    /**
     * 获取当前数据大小
     */
    public int size()
    {
        // Counts every byte written so far, including flags and length prefixes.
        return stream.size();
    }

    /**
     * 获取已写入流中的全部数据
     */
    public byte[] toByteArray()
    {
        return stream.toByteArray();
    }

    /**
     * 重置为空流
     */
    public void reset()
    {
        stream.reset();
    }
}
