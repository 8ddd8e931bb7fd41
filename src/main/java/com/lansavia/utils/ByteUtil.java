/*
 * Packs and unpacks unsigned 8-, 16- and 32-bit fields and single bits, using Byte.toUnsignedInt
 * so that negative bytes do not sign-extend into the high bits. The 32-bit results are held in an
 * int, so values of 2^31 and above come back negative and need a mask such as & 0xFFFFFFFFL to be
 * read as unsigned.
 */
package com.lansavia.utils;

/**
 * 字节通用方法
 *
 */
public class ByteUtil {

   /**
    * 4个32位byte转换为uint32
    * @param byte4
    * @param byte3
    * @param byte2
    * @param byte1
    * @return
    */
   public static int toUInt32(byte byte4, byte byte3, byte byte2, byte byte1) {
      // The last parameter becomes the top byte: toUInt32(0x78, 0x56, 0x34, 0x12) gives
      // 0x12345678.
      return Byte.toUnsignedInt(byte1) <<24 | Byte.toUnsignedInt(byte2) <<16 | Byte.toUnsignedInt(byte3) <<8 | Byte.toUnsignedInt(byte4);
   }
   
   /**
    * 2个8位byte转换为ushort
    * @param byte2
    * @param byte1
    * @return
    */
   public static int toUShort(byte byte2, byte byte1) {
      return Byte.toUnsignedInt(byte1) <<8 | Byte.toUnsignedInt(byte2);
   }
   
   /**
    * 从byte[]读取一个uint32
    * @param b
    * @param offset
    * @return
    */
   public static int getUInt32(byte[] b, int offset) {
      // Reads little-endian, with b[offset] as the low byte and b[offset+3] as the high byte; it
      // needs four bytes from offset or throws ArrayIndexOutOfBoundsException.
      return Byte.toUnsignedInt(b[offset++])
            | Byte.toUnsignedInt(b[offset++]) << 8
            | Byte.toUnsignedInt(b[offset++]) << 16
            | Byte.toUnsignedInt(b[offset  ]) << 24;
   }
   
   /**
    * 向byte[]写入一个uint32
    * @param val
    * @param b
    * @param offset
    */
   public static void setUInt32(int val, byte[] b, int offset) {
      // Writes the high byte first, at b[offset], which is the opposite order from getUInt32,
      // whose first byte is the low one.
      b[offset  ] = (byte) ((val >> 24) & 0xFF);
      b[offset+1] = (byte) ((val >> 16) & 0xFF);
      b[offset+2] = (byte) ((val >>  8) & 0xFF);
      b[offset+3] = (byte) ( val        & 0xFF);
   }
   
   /**
    * 从byte[]读取一个ushort
    * @param b
    * @param offset
    * @return
    */
   public static int getUShort(byte[] b, int offset) {
      // Low byte at offset, high byte at offset+1, so {0x34, 0x12} gives 0x1234.
      return Byte.toUnsignedInt(b[offset++])
            | Byte.toUnsignedInt(b[offset]) << 8;
   }
   
   public static void setUShort(int val, byte[] b, int offset) {
      // High byte first, the opposite order from getUShort.
      b[offset  ] = (byte) ((val >> 8) & 0xFF);
      b[offset+1] = (byte) ( val       & 0xFF);
   }
   
   public static int getBit(byte by, int pos) {
      // The & 0xFF mask clears the bit for pos 8 or more, so such positions always return 0.
      int n = by & ((1 << pos) & 0xFF);
      return n != 0 ? 1 : 0;
   }

   public static int getBit(int n, int pos) {
      // Java masks an int shift count to its low five bits, so pos 32 tests bit 0 again.
      n &= (1 << pos);
      return n != 0 ? 1 : 0;
   }

   public static int getBit(long n, int pos) {
      n &= (1L << pos);
      return n != 0 ? 1 : 0;
   }

   public static byte setBit(byte by, int pos, int value) {
      // The compound assignments narrow back to byte implicitly, and the changed copy must be
      // returned because the argument is passed by value.
      if (value == 0) {
         by &= ~(1 << pos);
      } else {
         by |= (1 << pos);
      }
      return by;
   }

   public static int setBit(int n, int pos, int value) {
      if (value == 0) {
         n &= ~(1 << pos);
      } else {
         n |= (1 << pos);
      }
      return n;
   }

   public static long setBit(long n, int pos, int value) {
      if (value == 0) {
         n &= ~(1L << pos);
      } else {
         n |= (1L << pos);
      }
      return n;
   }
}
