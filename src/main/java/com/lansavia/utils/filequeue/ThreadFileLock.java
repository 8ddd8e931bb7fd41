/*
 * Pairs a FileLock with the FileMap it came from and a thread id, by default that of the
 * constructing thread. The lock can then be released through its map and checked against the
 * calling thread.
 */
package com.lansavia.utils.filequeue;

import java.io.IOException;
import java.nio.channels.FileLock;

public class ThreadFileLock implements AutoCloseable
{
	private FileMap _fm;
	private FileLock _lock;
	private long _thread_id;
	
	public  ThreadFileLock(FileMap fm, FileLock lock) {
		_fm = fm;
		_lock = lock;
		_thread_id = Thread.currentThread().getId();
	}
	
	public  ThreadFileLock(FileMap fm, FileLock lock, long threadId) {
		_fm = fm;
		_lock = lock;
		_thread_id = threadId;
	}
	
	/**
	 * Release errors are printed, not thrown, so closing in try-with-resources never throws.
	 */
	public void close() {

		quietRelease();
	}
	
	public void release() throws IOException {

		// Does nothing when no FileLock is held; otherwise hands itself to the map's releaseLock
		// when a map is set, else releases the lock directly.
		if(_lock != null)
		{
			if(_fm != null)
				_fm.releaseLock(this);
			else
				_lock.release();
		}
	}
	
	public void quietRelease() {
		
		try {
			release();
		} 
		catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	public FileMap fileMap() {
		return _fm;
	}
	
	public FileLock fileLock() {
		return _lock;
	}
	
	public long threadId() {
		return _thread_id;
	}
	
	public boolean isCurrentThread() {
		return _thread_id == Thread.currentThread().getId();
	}
	
}
