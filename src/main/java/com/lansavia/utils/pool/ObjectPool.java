/*
 * Keeps idle instances of one class and reuses the most recently released one first. get takes an
 * idle object or builds one through the no-argument constructor, and stamps this pool on it either
 * way. release resets the object and keeps it only while fewer than the idle limit are stored;
 * otherwise it drops the object.
 */
package com.lansavia.utils.pool;

import java.util.LinkedList;

public class ObjectPool<T extends IPoolableObject>
{
    public static final int MAX_IDLE_COUNT = 200;
    
	private Class<T> _clazz = null;
	private LinkedList<T> _memQueue;
	
	private int _maxIdleCount;
	
	public ObjectPool(Class<T> clazz)
	{
		_memQueue = new LinkedList<>();
		_maxIdleCount = MAX_IDLE_COUNT;
		_clazz = clazz;
	}
	
	public ObjectPool(Class<T> clazz, int maxIdleCount)
	{
		_memQueue = new LinkedList<>();
		_maxIdleCount = MAX_IDLE_COUNT;
		_clazz = clazz;
		// Zero or negative limits keep the default of 200.
		if(maxIdleCount > 0)
			_maxIdleCount = maxIdleCount;
	}
	
    public synchronized void clear()
    {
        _memQueue.clear();
    }

	@SuppressWarnings({"unchecked", "rawtypes"})
	public synchronized T get()
	{
		T obj = null;
		if(_memQueue.size() == 0)
		{
			try
			{
				// If construction throws, the stack trace is printed and null is returned.
				obj = _clazz.newInstance();
				obj.setPool((ObjectPool<? super IPoolableObject>) (ObjectPool) this);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			obj = (T) _memQueue.pollLast();
			obj.setPool((ObjectPool<? super IPoolableObject>) (ObjectPool) this);
		}
		
		return obj;
	}
	
	public synchronized void release(T obj)
	{
	    if(obj == null || _memQueue.size() >= _maxIdleCount)
	        return;
	    
		obj.reset();
		_memQueue.addLast(obj);
	}
}
