/*
 * Uses a file-mapped byte region as an array of bits. Constructors turn a bit count into a byte
 * size for FileMap; a negative count leaves the size open until open() derives the bit count from
 * the mapped bytes. getBit and setBit move the map position to the byte holding the bit and read,
 * or read-modify-write, that byte. Resizing is allowed only through resizeBitCount, so the bit
 * count and the byte size stay matched.
 */
package com.lansavia.utils.map;

import com.lansavia.utils.ByteUtil;
import com.lansavia.utils.filequeue.FileMap;

import java.io.File;

public class FileBitMap extends FileMap implements IBitMap
{
    /**
     * Byte sizes and positions are ints, so the bit count must stay below Integer.MAX_VALUE bytes
     * times 8.
     */
    public static final long MAX_BIT_COUNT = (long)Integer.MAX_VALUE * 8;

    private long _bit_count;
    
    public FileBitMap(File file) {
        this(file, -1, false);
    }
    
    public FileBitMap(File file, boolean readonly) {
        this(file, -1, readonly);
    }
    
    public FileBitMap(File file, long bitCount) {
        this(file, bitCount, false);
    }
    
    public FileBitMap(File file, long bitCount, boolean readonly)
    {
        super(file, bitToByteCount(bitCount), readonly);
        _bit_count = bitCount;
    }
    
    /**
     * convert bit count to byte count. (1->1, 0->0)
     * @param bit bit count
     * @return {@literal -1} if params are invalid
     */
    protected static int bitToByteCount(long bit)
    {
        if(bit >= MAX_BIT_COUNT)
            throw new IllegalArgumentException("bit count cannot exceed " + MAX_BIT_COUNT);
        if(bit < 0)
            return -1;
        if(bit == 0)
            return 0;
        
        // Rounds up: 9 bits shifts to 1 byte, and the leftover bit adds 1, giving 2; 16 bits gives
        // exactly 2.
        long ll = bit >> 3;
        if((bit & 0x07) > 0)
            ++ll;
        return (int)ll;
    }
    
    /**
     * convert bit position to byte position.
     * @param bit bit position (min = 0)
     * @return {@literal -1} if params are invalid
     */
    protected static int bitToBytePosition(long bit)
    {
        if(bit < 0)
            return -1;
        if(bit < 8)
            return 0;
        return (int)((bit >> 3) & (long)(0xFFFFFFFF));
    }

    public boolean open()
    {
        if(!super.open())
            return false;
        
        // A negative count from the constructors without a bit count becomes every bit of the
        // mapped bytes, e.g. 4 bytes gives 32.
        if(_bit_count < 0)
            _bit_count = size()*8L;
        
        return true;
    }

    @Override
    public long getBitCount() {
        return _bit_count;
    }
    
    public boolean resizeBitCount(long bitCount)
    {
        int n = bitToByteCount(bitCount);
        // Rejects zero and negative counts, so the map never shrinks to nothing.
        if(n <= 0)
            return false;
        
        // At the same byte size only the bit count changes.
        if(n == size() || super.resize(n))
        {
            _bit_count = bitCount;
            return true;
        }
        return false;
    }
    
    @Override
    public boolean resize(int mapSize)
    {
        return false;
    }
    
    @Override
    public int getBit(long position)
    {
        if(position < 0 || position >= _bit_count)
            return -1;
        
        int p = bitToBytePosition(position);
        if(p < 0 || p >= size())
            return -1;
        
        setPosition(p);
        byte b = getByte();
        
        // Positions within a byte are mirrored before they reach ByteUtil, e.g. position 10 is
        // byte 1, bit 2, passed as index 7-2=5.
        final int bit = (int)(position & 0x07);
        return ByteUtil.getBit(b, 7-bit);
    }
    
    @Override
    public boolean setBit(long position, int value)
    {
        if(isReadonly())
            return false;
        
        if(position < 0 || position >= _bit_count)
            return false;
        
        int p = bitToBytePosition(position);
        if(p < 0 || p >= size())
            return false;
        
        setPosition(p);
        byte b = getByte();
        
        final int bit = (int)(position & 0x07);
        byte b2 = ByteUtil.setBit(b, 7-bit, value);
        
        // Writes back only on a change, so false also covers a bit that already held the value.
        if(b2 != b)
        {
            setPosition(p);
            setByte(b2);
            return true;
        }
        return false;
    }
}
