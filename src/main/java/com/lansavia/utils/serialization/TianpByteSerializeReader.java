/*
 * Decodes, one value per call, the tagged big-endian bytes written by TianpByteSerializeWriter,
 * from a whole array or a slice of one. Each read method first checks that enough bytes remain. It
 * then compares a one-byte type flag with the constant shared through TianpByteSerializer. On a
 * mismatch it rewinds to that flag, so the caller can try another read. Values must be read back
 * in the order and with the types they were written.
 */
package com.lansavia.utils.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.IllegalFormatFlagsException;
import java.util.NoSuchElementException;

public class TianpByteSerializeReader
{
    private ByteArrayInputStream stream = null;

    public TianpByteSerializeReader( byte[] buf )
    {
        this.stream = new ByteArrayInputStream( buf );
    }

    public TianpByteSerializeReader( byte[] buf, int offset, int length )
    {
        this.stream = new ByteArrayInputStream( buf, offset, length );
    }

    /**
     * Combines four bytes, most significant first: 0x00 0x00 0x01 0x02 gives (1<<8)|2 = 258, and
     * four 0xFF bytes give -1 because the shift into bit 31 sets the sign.
     */
    private int _readInt()
    {
        int b3 = stream.read();
        int b2 = stream.read();
        int b1 = stream.read();
        int b0 = stream.read();
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
    }

    public int readInt() throws Exception
    {
        // Five bytes are the flag plus a four-byte value; with fewer, the position is left
        // unchanged.
        if( stream.available() < 5 )
        {
            throw new NoSuchElementException();
        }

        // ByteArrayInputStream ignores the read-ahead limit, so 0 works and reset returns exactly
        // to the flag byte.
        stream.mark(0);
        char f = (char)stream.read();
        if( f != TianpByteSerializer.FLAG_INT )
        {
            stream.reset();
            throw new IllegalFormatFlagsException( String.valueOf(f) );
        }

        return _readInt();
    }

    public long readLong() throws Exception
    {
        if( stream.available() < 9 )
        {
            throw new NoSuchElementException();
        }

        stream.mark(0);
        char f = (char)stream.read();
        if( f != TianpByteSerializer.FLAG_LONG )
        {
            stream.reset();
            throw new IllegalFormatFlagsException( String.valueOf(f) );
        }

        // Bytes arrive most significant first, matching the b7..b0 order of writeLong.
        long l7 = ((long)(stream.read() & 0xff))<<56;
        long l6 = ((long)(stream.read() & 0xff))<<48;
        long l5 = ((long)(stream.read() & 0xff))<<40;
        long l4 = ((long)(stream.read() & 0xff))<<32;
        long l3 = ((long)(stream.read() & 0xff))<<24;
        long l2 = ((long)(stream.read() & 0xff))<<16;
        long l1 = ((long)(stream.read() & 0xff))<<8;
        long l0 = stream.read();
        return l7 | l6 | l5 | l4 | l3 | l2 | l1 | l0;
    }

    public byte[] readArray() throws Exception
    {
        if( stream.available() < 5 )
        {
            throw new NoSuchElementException();
        }

        stream.mark(0);
        char f = (char)stream.read();
        if( f != TianpByteSerializer.FLAG_BYTE_ARRAY )
        {
            stream.reset();
            throw new IllegalFormatFlagsException( String.valueOf(f) );
        }

        int len = _readInt();
        // The writer records both a null and an empty array as length zero, so either one comes
        // back as null.
        if( len == 0 )
        {
            return null;
        }
        byte[] b = new byte[len];
        int len2 = stream.read(b, 0, len);
        if( len2 == len )
        {
            return b;
        }
        // Reached when fewer than len bytes remain after the length prefix.
        throw new IOException();
    }

    public String readString() throws Exception
    {
        if( stream.available() < 5 )
        {
            throw new NoSuchElementException();
        }

        stream.mark(0);
        char f = (char)stream.read();
        if( f != TianpByteSerializer.FLAG_STRING )
        {
            stream.reset();
            throw new IllegalFormatFlagsException( String.valueOf(f) );
        }

        int len = _readInt();
        if( len == 0 )
        {
            return null;
        }
        byte[] b = new byte[len];
        int len2 = stream.read(b, 0, len);
        if( len2 == len )
        {
            return new String( b, "UTF-8" );
        }
        throw new IOException();
    }
}
