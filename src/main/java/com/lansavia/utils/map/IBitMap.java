/*
 * Single-bit access by position within a fixed bit count.
 */
package com.lansavia.utils.map;

public interface IBitMap
{
    public long getBitCount();

    public int getBit(long position);
    
    public boolean setBit(long position, int value);
}
