/*
 * Wraps one file as a memory-mapped buffer with reads and writes of bytes, arrays and big-endian
 * ints, plus a whole-file lock tied to the calling thread. open must succeed before any read,
 * write or lock, because those use the buffer and channel it creates. close unmaps the buffer and
 * closes the channel and file; deleteFile closes first. Every get and set moves the one shared
 * buffer position, so interleaved callers must set positions explicitly.
 */
package com.lansavia.utils.filequeue;

import com.lansavia.utils.thread.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.concurrent.atomic.AtomicLong;

import sun.misc.Unsafe;

/**
 * 用来处理一个文件内存映射的读写,并支持文件锁
 */
public class FileMap
{
	/**
	 * 最大的
	*/
	public static final long MAX_SIZE = Integer.MAX_VALUE;
	/**
	 * 文件
	*/
	private File _file;
	/**
	 * 内存映射的映射大小
	*/
	private int _mapSize;
	/**
	 * 是否只读
	*/
	private boolean _readonly;
	/**
	 * file的随机读写
	*/
	private RandomAccessFile _f;
	/**
	 * 文件通道
	*/
	private FileChannel _channel;
	/**
	 * 内存映射文件的缓存
	*/
	private MappedByteBuffer _buffer;
	/**
	 * 锁线程
	*/
	private AtomicLong _lock_thread;

	public FileMap( File file)
	{
		this(file, -1, false);
	}

	public FileMap( File file, boolean readonly)
	{
		this(file, -1, readonly);
	}

	/**
	 * @param file
	 * @param mapSize
	 */
	public FileMap( File file, int mapSize)
	{
		this(file, mapSize, false);
	}

	/**
	 * @param file
	 * @param fileSize
	 * @param readonly
	 */
	public FileMap( File file, int fileSize, boolean readonly)
	{
		// -1 means no thread holds the lock; otherwise this is the id of the thread that took it.
		_lock_thread = new AtomicLong(-1);
		_file = file;
		_mapSize = fileSize;
		_readonly = readonly;
	}

	/**
	 * @param filePath
	 */
	public FileMap( String filePath)
	{
		this(new File(filePath));
	}

	/**
	 * @param filePath
	 * @param readonly
	 */
	public FileMap( String filePath, boolean readonly)
	{
		this(new File(filePath), readonly);
	}

	/**
	 * @param filePath
	 * @param mapSize
	 */
	public FileMap( String filePath, int mapSize)
	{
		this(new File(filePath), mapSize);
	}

	/**
	 * @param filePath
	 * @param mapSize
	 * @param readonly
	 */
	public FileMap( String filePath, int mapSize, boolean readonly)
	{
		this(new File(filePath), mapSize, readonly);
	}

	/**
	 * 获取文件
	 */
	public File getFile()
	{
		return _file;
	}

	/**
	 * 打开文件映射
	 */
	public boolean open()
	{
		try
		{
			if (_f == null)
			{
				if (_file.exists())
				{
					long flen = _file.length();
					// With no size given, the mapping covers the file's current length: a
					// 4096-byte file maps 4096 bytes. An existing empty file makes open return
					// false.
					if (_mapSize <= 0)
					{
						if (flen <= 0)
						{
							return false;
						}
						else
							_mapSize = (int) flen;
					}
				}
				else
				{//文件不存在
					if (_readonly)
					{//只读说明，必须有文件才行
						return false;
					}
				}
				// Mode "rw" creates the file if it is missing.
				_f = new RandomAccessFile(_file, _readonly ? "r" : "rw");
			}
			if (_buffer == null)
			{
				_channel = _f.getChannel();
				// A read-write mapping larger than the file grows the file to mapSize bytes.
				_buffer = _channel.map(_readonly ? FileChannel.MapMode.READ_ONLY : FileChannel.MapMode.READ_WRITE, 0, _mapSize);
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only after an exception; close releases whatever was opened, so a later open
		// starts over.
		close();//定然出错了
		return false;
	}

	/**
	 * 关闭映射文件
	 */
	public void close()
	{
		try
		{
			if (_buffer != null)
			{
				unmap(_buffer);
			}
			if (_channel != null)
				_channel.close();
			if (_f != null)
				_f.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			_buffer = null;
			_channel = null;
			_f = null;
		}
	}

	/**
	 * 直接缓冲区映射在jvm堆外，需要手动释放
	 */
	private static void unmap(MappedByteBuffer buffer)
	{
		try
		{
			// Frees the mapping at once through the JDK's internal Unsafe cleaner instead of
			// waiting for garbage collection, before the file is deleted or remapped.
			Field f = Unsafe.class.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			((Unsafe) f.get(null)).invokeCleaner(buffer);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件
	 */
	public boolean deleteFile()
	{
		if (_f != null)
		{
			close();
		}
		return _file.delete();
	}

	/**
	 * 是否只读
	 */
	public boolean isReadonly()
	{
		return _readonly;
	}

	/**
	 * 内存映射大小
	 */
	public int size()
	{
		return _mapSize;
	}

	/**
	 * 重置内存映射大小
	 */
	public boolean resize(int mapSize)
	{
		if (mapSize <= 0)
		{
			return false;
		}
		else if (_buffer == null && _channel == null && _f == null)
		{
			// Before open only the size is recorded, and the next open maps that many bytes; if a
			// channel exists without a buffer, resize returns false.
			_mapSize = mapSize;
			return true;
		}
		else if (_buffer != null)
		{//直接重开一个映射
			try
			{
				// The old mapping must be released before remapping; afterwards the old buffer
				// must not be touched.
				//先手动释放旧的映射
				unmap(_buffer);
				// The new mapping starts with its position at 0, so callers must restore their
				// position.
				_buffer = _channel.map(_readonly ? FileChannel.MapMode.READ_ONLY : FileChannel.MapMode.READ_WRITE, 0, mapSize);
				_mapSize = mapSize;
				return true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Buffer，用于内存操作
	 */
	public MappedByteBuffer buffer()
	{
		return _buffer;
	}

	/**
	 * 文件通道
	 */
	public FileChannel fileChannel()
	{
		return _channel;
	}

	/**
	 * 对文件进行加锁，当前线程已持有锁时返回null
	 */
	public ThreadFileLock lock()
	{
		long id = Thread.currentThread().getId();
		// A thread that already holds the lock gets null instead of a second lock.
		if (_lock_thread.get() != id)
		{
			for (;;)
			{
				try
				{
					// Locks the whole file, shared when read-only. The call blocks while another
					// process holds a conflicting lock. An OverlappingFileLockException, thrown
					// when a lock is already held within this JVM, is retried every millisecond.
					FileLock fl = _channel.lock(0, Long.MAX_VALUE, _readonly);
					if (null != fl)
					{
						_lock_thread.set(id);//设置初值
						return new ThreadFileLock(this, fl, id);
					}
				}
				catch (OverlappingFileLockException e)
				{
					ThreadUtil.sleep(1);// 防止自旋
				}
				catch (Exception e)
				{//其他所有异常
					// Any other failure, such as a closed channel, gives null.
					return null;
				}
			}
		}
		else
			return null;
	}
	/**
	 * 对文件进行加锁,设置超时
	 */
	public ThreadFileLock lock(long milliseconds)
	{
		long id = Thread.currentThread().getId();
		if (_lock_thread.get() != id)
		{
			long t = System.currentTimeMillis();
			for (;;)
			{
				try
				{
					FileLock fl = _channel.lock(0, Long.MAX_VALUE, _readonly);
					if (null != fl)
					{
						_lock_thread.set(id);//设置初值
						return new ThreadFileLock(this, fl, id);
					}
				}
				catch (OverlappingFileLockException e)
				{
					ThreadUtil.sleep(1);// 防止自旋
					long n = System.currentTimeMillis();
					// The timeout is checked only after an overlap retry, so a lock blocked by
					// another process waits inside FileChannel.lock with no limit. A clock that
					// moves backwards also ends the wait.
					if (n < t || n - t >= milliseconds)
						return null;//超时了，直接返回null
				}
				catch (Exception e)
				{//其他所有异常
					return null;
				}
			}
		}
		else
			return null;
	}

	/**
	 * 文件锁释放
	 */
	public void releaseLock(ThreadFileLock lock)
	{
		// A null lock or one from another FileMap is ignored.
		if (lock == null || lock.fileMap() != this)
		{
			return;
		}
		else
		{
			try
			{
				if (lock.fileLock().isValid())
					lock.fileLock().release();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Cleared even when the release failed, so the thread can lock again.
			_lock_thread.set(-1);
		}
	}

	/**
	 * 获取内存游标
	 */
	public int getPosition()
	{
		return _buffer.position();
	}

	/**
	 * 设置游标
	 */
	public void setPosition(int pos)
	{
		_buffer.position(pos);
	}

	/**
	 * 获取当前位置的字节
	 */
	public byte getByte()
	{
		return _buffer.get();
	}

	/**
	 * 获取指定位置的字节
	 */
	public byte getByte(int pos)
	{
		_buffer.position(pos);
		return _buffer.get();
	}

	/**
	 * 读取到数组
	 */
	public void getByteArray(byte[] b)
	{
		_buffer.get(b, 0, b.length);
	}

	/**
	 * 读取到数组
	 */
	public void getByteArray(byte[] b, int offset, int length)
	{
		_buffer.get(b, offset, length);
	}

	/**
	 * 在当前位置读取int32(大端)
	 */
	public int getInt()
	{
		int b3;
		int b2;
		int b1;
		int b0;

		b3 = Byte.toUnsignedInt(_buffer.get());
		b2 = Byte.toUnsignedInt(_buffer.get());
		b1 = Byte.toUnsignedInt(_buffer.get());
		b0 = Byte.toUnsignedInt(_buffer.get());

		// Big-endian: the bytes 00 00 01 02 read as 258.
		return (b3 << 24 | b2 << 16 | b1 << 8 | b0);
	}

	/**
	 * 在指定位置读取int
	 */
	public int getInt(int pos)
	{
		_buffer.position(pos);
		return getInt();
	}

	/**
	 * 在当前位置写byte
	 */
	public void setByte(byte b)
	{
		_buffer.put(b);
	}

	/**
	 * 在指定位置写byte
	 */
	public void setByte(int pos, byte b)
	{
		_buffer.position(pos);
		_buffer.put(b);
	}

	/**
	 * 写入参数的数组
	 */
	public void setByteArray(byte[] b)
	{
		_buffer.put(b, 0, b.length);
	}

	/**
	 * 写入数组
	 */
	public void setByteArray(byte[] b, int offset, int length)
	{
		_buffer.put(b, offset, length);
	}

	/**
	 * 在当前位置写int(大端)
	 */
	public void setInt(int val)
	{
		byte b3;
		byte b2;
		byte b1;
		byte b0;
		// Most significant byte first, so 258 is written as 00 00 01 02, matching getInt.
		b3 = (byte) (val >> 24 & 0xff);
		b2 = (byte) (val >> 16 & 0xff);
		b1 = (byte) (val >> 8 & 0xff);
		b0 = (byte) (val & 0xff);
		_buffer.put(b3).put(b2).put(b1).put(b0);
	}

	/**
	 * 在指定位置写int
	 */
	public void setInt(int pos, int val)
	{
		_buffer.position(pos);
		setInt(val);
	}

	/**
	 * 填充字节
	 */
	public void fill(byte b, int len)
	{
		// Writes len copies from the current position; a len of zero or less writes nothing.
		for (; len > 0; len--)
			_buffer.put(b);
	}

	/**
	 * 在指定位置填充字节
	 */
	public void fill(int pos, byte b, int len)
	{
		_buffer.position(pos);
		for (; len > 0; len--)
			_buffer.put(b);
	}

}
