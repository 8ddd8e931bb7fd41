/*
 * Generic pool in which subclasses supply newInstance. An optional Semaphore caps how many objects
 * are out at once, and an optional list keeps idle objects, reused newest first. A caller first
 * gets a permit, by waiting, timing out or returning at once, then takes an idle object or creates
 * a new one. release returns the permit and may keep the object.
 */
package com.lansavia.utils.pool;

import java.util.LinkedList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * object pool
 */
public abstract class SimpleObjectPool<T>
{
	/**
	 * Defaults used by the no-argument constructor: at most 50 out at once, 10 kept idle, 5000 ms
	 * wait.
	 */
	private final int MAX_COUNT = 50;
    private final int MAX_IDLE_COUNT = 10;
    private final int MAX_WAIT_TIME = 5000; // in milliseconds

    private int max_count = MAX_COUNT;
    private int max_idle_count = MAX_IDLE_COUNT;
    private long max_wait_time = MAX_WAIT_TIME;

    private LinkedList<T> pool = null;
    private Semaphore sem = null;

    public SimpleObjectPool()
    {
        pool = new LinkedList<T>();
        sem = new Semaphore(max_count);
    }

    /**
     *
     * @param maxCount
     *            &lt;=0 是不限制创建实例个数; >0 是限制池的创建的实例最大数量
     * @param maxIdleCount
     *            &lt;0 是不限制缓存空闲实例数量; =0 是不缓存空闲实例; >0 是限制缓存空闲实例的最大数量
     * @param maxWaitTime
     *            &lt;0 是一直等待; =0 是立即返（用tryAcquire()）; >0 是超时返回时间(用tryAcquire(maxWaitTime, TimeUnit.MILLISECONDS))
     */
    public SimpleObjectPool(int maxCount, int maxIdleCount, long maxWaitTime)
    {
        max_count = maxCount;
        max_idle_count = maxIdleCount;
        max_wait_time = maxWaitTime;

        // With caching off (0) there is no idle list, and with an unlimited count (<=0) there is
        // no semaphore; later code checks each for null.
        if(max_idle_count != 0)
            pool = new LinkedList<T>();
        if(max_count > 0)
            sem = new Semaphore(max_count);
    }

    protected abstract T newInstance();

    public T tryGet()
    {
        if(sem != null)
        {
            // Never blocks: returns null at once when no permit is free.
            if(!sem.tryAcquire())
                return null;
        }

        if(pool != null)
        {
            synchronized(pool)
            {
                if(pool.size() > 0)
                    return pool.pollLast();
            }
        }
        return newInstance();
    }

    public T get()
    {
        return get(max_wait_time);
    }

    // milliseconds: >0 超时时间 =0 立即返（用tryAcquire()） <0 一直等待(用acquire())
    public T get(long milliseconds)
    {
        // On timeout or interrupt no permit is held and null is returned.
        if(waitTime(milliseconds))
        {
            if(pool != null)
            {
                synchronized(pool)
                {
                    if(pool.size() > 0)
                        return pool.pollLast();
                }
            }
            return newInstance();
        }
        return null;
    }

    // true: got one permit, false: timeout or interrupted
    // milliseconds: >0 超时时间 =0 立即返（用tryAcquire()） <0 一直等待(用acquire())
    protected boolean waitTime(long milliseconds)
    {
        // Without a semaphore there is no limit, so every request succeeds at once.
        if(sem == null)
            return true;

        try
        {
            if(milliseconds > 0)
                return sem.tryAcquire(milliseconds, TimeUnit.MILLISECONDS);
            else if(milliseconds == 0)
                return sem.tryAcquire();
            else
            {
                sem.acquire();
                return true;
            }
        }
        catch(InterruptedException e)
        {
            // An interrupt is reported the same way as a timeout.
            return false;
        }
    }

    public void release(T obj)
    {
        if(obj == null)
            return;

        // The permit comes back whether or not the object is kept idle.
        if(sem != null)
            sem.release();

        // Positive limit: keep the object only while fewer than max_idle_count are idle, so with
        // 10 the eleventh idle object is dropped; a negative limit keeps every object, and zero
        // keeps none.
        if(max_idle_count > 0)
        {
            synchronized(pool)
            {
                if(pool.size() < max_idle_count)
                    pool.add(obj);
            }
        }
        else if(max_idle_count < 0)
        {
            synchronized(pool)
            {
                pool.add(obj);
            }
        }
    }
}
