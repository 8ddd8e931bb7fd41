/*
 * A FIFO queue of serializable elements that keeps up to a set number of them in a memory list.
 * Past that limit it spills everything to a chain of disk FileQueues named prefix.id in one
 * directory. Reads take from the oldest file first and use memory only when no file is registered.
 * Writes go to the newest file whenever one exists, which keeps the order. Non-empty files found
 * at construction are reloaded, and close flushes memory to disk. Public operations other than
 * isFull synchronize on the instance.
 */
package com.lansavia.utils.filequeue;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 带内存缓冲的磁盘队列的文件队列，用于保存到磁盘的队列内容
 */
public class BufferedFileQueue<T extends Serializable> implements IQueue<T>
{
	/**
	 * 内存队列
	*/
	private LinkedList<T> _memQueue;
	/**
	 * 文件队列
	*/
	private LinkedList<FileQueue<T>> _files;
	/**
	 * 内存队列的最大个数
	*/
	private int _maxMemCount;
	/**
	 * 磁盘队列的字节
	*/
	private int _fileSize;
	/**
	 * 文件路径
	*/
	private String _filePath;
	/**
	 * 文件前缀
	*/
	private String _filePrefix;
	
	/**
	 * 添加结果
	 */
	class AddResult
	{
		/**
		 * 文件队列
		*/
		public FileQueue<T> q;
		/**
		 * 是否成功标志
		*/
		public boolean ok;
		/**
		 * q is the file that received, or last tried to receive, the element, so a caller can keep
		 * writing to a file that _add rolled over to.
		 */
		public AddResult()
		{
			q = null;
			ok = false;
		}
	};

	/**
	 * 构造函数
	 */
	public BufferedFileQueue(String filePath, String filePrefix)
	{
		_memQueue = new LinkedList<>();
		_files = null;
		// Defaults are 10000 elements in memory and files of 8000 KiB (8,192,000 bytes).
		init(10000, 8000 * 1024, filePath, filePrefix);
	}

	/**
	 * Instantiates a new buffered file queue.
	 *
	 * @param maxMemCount the max mem count
	 * @param fileSize the file size
	 * @param filePath the file path
	 * @param filePrefix the file prefix
	 */
	public BufferedFileQueue(int maxMemCount, int fileSize, String filePath, String filePrefix)
	{
		_memQueue = new LinkedList<>();
		_files = null;
		init(maxMemCount, fileSize, filePath, filePrefix);
	}

	/**
	 * 初始化
	 */
	protected void init(int maxMemCount, int fileSize, String filePath, String filePrefix)
	{
		if (maxMemCount < 1 || fileSize < 1)
		{
			throw new IllegalArgumentException();
		}
		else
		{
			_maxMemCount = maxMemCount;
			_fileSize = fileSize;
			_filePath = filePath;
			_filePrefix = filePrefix;

			listFiles();
		}
	}

	/**
	 * List files.
	 */
	void listFiles()
	{
		File path = new File(_filePath);
		if (!path.exists())
			return;
		File[] files = path.listFiles();
		for (File f : files)
		{
			if (f.isFile())
			{
				String fname = f.getName();
				// Only names of the form prefix.number are taken: "q.12" gives prefix "q" and id
				// 12. A non-numeric suffix throws inside the try and that file is skipped.
				int pos = fname.lastIndexOf(".");
				if (pos >= 0)
				{
					try
					{
						String prefix = fname.substring(0, pos);
						if (prefix.equals(_filePrefix))
						{
							int id = Integer.parseInt(fname.substring(pos + 1));
							FileQueue<T> q = new FileQueue<T>(id, f.getCanonicalPath(), _fileSize);
							// Empty leftovers are deleted rather than registered, so they never
							// make the queue look non-empty.
							if (!q.isEmpty())
							{
								if (_files == null)
									_files = new LinkedList<FileQueue<T>>();
								_files.add(q);
							}
							else
							{
								q.close();
								q.deleteFile();
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		if (_files != null && _files.size() > 1)
		{
			// Sorted by FileQueue's natural ordering, so the first entry is read from and the last
			// is written to.
			Collections.sort(_files);
		}
	}

	/* (non-Javadoc)
	 * @see com.lansavia.utils.filequeue.IQueue#isEmpty()
	 */
	@Override
	synchronized public boolean isEmpty()
	{
		if (_files != null && !_files.isEmpty())
		{
			return false;
		}
		else
		{
			return _memQueue.isEmpty();
		}
	}

	// Never full
	@Override
	public boolean isFull()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.lansavia.utils.filequeue.IQueue#add(java.io.Serializable)
	 */
	@Override
	synchronized public boolean add(T ele)
	{
		// Once any file exists, each new element goes to the newest file and never to memory, so
		// it stays behind the older disk elements.
		if (_files != null && !_files.isEmpty())
		{
			FileQueue<T> q = _files.getLast();
			AddResult r = _add(q, ele);
			return r.ok;
		}
		else
		{
			if (_memQueue.size() < _maxMemCount)
				return _memQueue.add(ele);
			else
			{
				FileQueue<T> q = _newFile();
				if (q != null)
				{
					AddResult r = null;
					while (_memQueue.size() > 0)
					{
						r = _add(q, _memQueue.poll());
						q = r.q;
					}
					r = _add(q, ele);
					return r.ok;
				}
				else
					return false;
			}
		}
	}

	/**
	 * _add.
	 *
	 * @param q the q
	 * @param ele the ele
	 * @return the adds the result
	 */
	protected AddResult _add(FileQueue<T> q, T ele)
	{
		// Tries q, creating a file when q is null. If q rejects the element because it is full,
		// one new file is opened and tried; a rejection for any other reason leaves ok false.
		AddResult r = new AddResult();
		if (q == null)
		{
			q = _newFile();
		}
		if (q == null)
			return r;
		if (q.add(ele))
			r.ok = true;
		else if (q.isFull())
		{
			q = _newFile();
			if (q != null)
				r.ok = q.add(ele);
		}
		r.q = q;
		return r;
	}

	@Override
	synchronized public T peek()
	{
		if (_files == null || _files.size() == 0)
			return _memQueue.peek();
		else
		{
			FileQueue<T> q = _files.getFirst();
			return q.peek();
		}
	}

	@Override
	synchronized public List<T> peek(int count)
	{
		if (_files == null || _files.size() == 0)
		{
			// The memory branch returns only the head element whatever count is, and null when
			// memory is empty.
			T t = _memQueue.peek();
			if (t != null)
			{
				List<T> list = new ArrayList<T>();
				list.add(t);
				return list;
			}
			else
				return null;
		}
		else
		{
			FileQueue<T> q = _files.getFirst();
			return q.peek(count);
		}
	}

	@Override
	synchronized public int peek(int count, List<T> list)
	{
		if (_files == null || _files.size() == 0)
		{
			T t = _memQueue.peek();
			if (t != null)
			{
				list.add(t);
			}
			return list.size();
		}
		else
		{
			FileQueue<T> q = _files.getFirst();
			return q.peek(count, list);
		}
	}

	@Override
	synchronized public T poll()
	{
		if (_files == null || _files.size() == 0)
		{
			return _memQueue.poll();
		}
		else
		{
			FileQueue<T> q = _files.getFirst();
			T ele = q.poll();
			// A drained file is closed, deleted and removed, so the next read moves to the
			// following file, or to memory when no file remains.
			if (q.isEmpty())
			{
				q.close();
				q.deleteFile();
				_files.pop();
			}
			return ele;
		}
	}

	@Override
	synchronized public List<T> poll(int count)
	{
		if (_files == null || _files.size() == 0)
		{
			if (_memQueue.size() > 0)
			{
				List<T> list = new ArrayList<T>();
				T t = null;
				// Stops at count or when memory runs out. A count of zero or less gives an empty
				// list; null comes back only when memory was already empty.
				while (_memQueue.size() > 0 && count > 0)
				{
					t = _memQueue.poll();
					if (t != null)
						list.add(t);
					count--;
				}
				return list;
			}
			else
				return null;
		}
		else
		{
			FileQueue<T> q = _files.getFirst();
			List<T> list = q.poll(count);
			if (q.isEmpty())
			{
				q.close();
				q.deleteFile();
				_files.pop();
			}
			return list;
		}
	}

	@Override
	synchronized public int poll(int count, List<T> list)
	{
		if (_files == null || _files.size() == 0)
		{
			if (_memQueue.size() > 0)
			{
				T t = null;
				while (_memQueue.size() > 0 && count > 0)
				{
					t = _memQueue.poll();
					if (t != null)
						list.add(t);
					count--;
				}
			}
			// Returns the list's total size, which includes anything it held before the call.
			return list.size();
		}
		else
		{
			FileQueue<T> q = _files.getFirst();
			q.poll(count, list);
			if (q.isEmpty())
			{
				q.close();
				q.deleteFile();
				_files.pop();
			}
			return list.size();
		}
	}

	@Override
	synchronized public void pop()
	{
		if (_files == null || _files.size() == 0)
		{
			_memQueue.poll();
		}
		else
		{
			FileQueue<T> q = _files.getFirst();
			q.pop();
			if (q.isEmpty())
			{
				q.close();
				q.deleteFile();
				_files.pop();
			}
		}
	}

	@Override
	synchronized public void pop(int count)
	{
		if (_files == null || _files.size() == 0)
		{
			if (_memQueue.size() > 0)
			{
				// Polls count times even past the end; polling an empty LinkedList just returns
				// null.
				while (count > 0)
				{
					_memQueue.poll();
					count--;
				}
			}
		}
		else
		{
			FileQueue<T> q = _files.getFirst();
			q.pop(count);
			if (q.isEmpty())
			{
				q.close();
				q.deleteFile();
				_files.pop();
			}
		}
	}

	/**
	 * 如果有的话，释放缓冲队列的所有内存数据，全部写道文件中去
	 */
	synchronized public void close()
	{
		// Flushing memory keeps these elements for a later instance, since listFiles reloads
		// non-empty files.
		if (_memQueue.size() > 0)
		{//先把内存中的数据全部写入文件
			FileQueue<T> q = null;
			if (_files == null || _files.size() == 0)
			{
				q = _newFile();
			}
			else
			{
				q = _files.getLast();
			}
			if (q != null)
			{
				while (_memQueue.size() > 0)
				{
					// q becomes null only when _add could not create a file; the remaining
					// elements then stay in memory.
					if (q == null)
					{
						//文件没了，就先不用存了
						return;
					}
					else
					{
						// _add goes on into a new file when q is full
						q = _add(q, _memQueue.poll()).q;
					}
				}
			}
		}
		if (_files != null && _files.size() > 0)
		{
			// Files are closed but not deleted, so their content stays on disk.
			for (FileQueue<T> f : _files)
			{
				f.close();
			}
		}
	}

	/**
	 * _new file.
	 *
	 * @return the file queue
	 */
	protected FileQueue<T> _newFile()
	{
		// Ids continue from the newest file: a last id of 3 gives "<path>/<prefix>.4", and the
		// first file gets 1.
		int id = 1;
		if (_files != null && _files.size() > 0)
		{
			id = _files.getLast().id() + 1;
		}
		File path = new File(_filePath);
		// Returns null when the directory is missing and cannot be created; callers treat that as
		// a failed add.
		if (!path.exists() && !path.mkdirs())
		{
			return null;
		}
		String f = String.format("%s%s%s.%d", _filePath, File.separator, _filePrefix, id);
		FileQueue<T> q = new FileQueue<T>(id, f, _fileSize);
		if (_files == null)
			_files = new LinkedList<FileQueue<T>>();
		_files.add(q);
		return q;
	}
}
