/*
 * Wraps a ThreadPoolExecutor, built once in the constructor from the field defaults, and forwards
 * task submission, removal and shutdown to it. Since no setter can run before the constructor, the
 * executor always starts with core size 0, at most 100 threads, a 120-second keep-alive and an
 * array queue of 1,000,000 slots. The size and keep-alive setters update both the field and the
 * live executor; setQueueType and setArrayQueueCapacity change only the stored values.
 */
package com.lansavia.utils.thread;

import com.lansavia.utils.StringUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool
{
    public static final String QT_ArrayBlockingQueue = "ARRAY_QUEUE";
    public static final String QT_LinkedBlockingQueue = "LINKED_QUEUE";
    public static final String QT_SynchronousQueue = "SYNC_QUEUE";

    private int corePoolSize = 0;
    private int maximumPoolSize = 100;
    private int keepAliveSeconds = 120;
    private int arrayQueueCapacity = 1000000;
    private String queueType = QT_ArrayBlockingQueue;

    private ThreadPoolExecutor _threadPool = null;

    public ThreadPool()
    {
        BlockingQueue<Runnable> q = null;
        if( StringUtil.isEmpty(queueType) )
        {
            queueType = QT_ArrayBlockingQueue;
        }
        else
        {
            queueType = queueType.toUpperCase();
        }
        if( queueType.equals(QT_ArrayBlockingQueue) )
        {
            // The queue is kept at least as large as the thread limit; with the defaults,
            // 1,000,000 already exceeds 100, so nothing changes.
            if( arrayQueueCapacity < maximumPoolSize )
            {
                arrayQueueCapacity = maximumPoolSize;
            }
            q = new ArrayBlockingQueue<Runnable>(arrayQueueCapacity);
        }
        else if( queueType.equals(QT_LinkedBlockingQueue) )
        {
            q = new LinkedBlockingQueue<Runnable>();
        }
        else
        {
            q = new SynchronousQueue<Runnable>();
        }
        // With core size 0 and a bounded queue, the executor runs one worker and adds threads, up
        // to maximumPoolSize, only when the queue is full.
        _threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveSeconds, TimeUnit.SECONDS, q);
    }

    /**
     * 获取里层的ThreadPoolExecutor对象
     */
    public ThreadPoolExecutor getThreadPoolExecutor()
    {
        return _threadPool;
    }

    /**
     * 执行任务
     */
    public boolean execute( Runnable task )
    {
        // A task is refused, and false is returned, when the queue is full with every thread busy,
        // after shutdown, or when task is null.
        try
        {
            _threadPool.execute( task );
            return true;
        }
        catch (Exception e)
        {
        }
        return false;
    }

    /**
     * 如果一个Task还没有被执行,可以调用该方法将其移除线程池的队列中.
     * 该操作一位着Task不会被执行
     */
    public boolean remove( Runnable task )
    {
        // Only tasks still waiting in the queue can be removed; a running or finished task gives
        // false.
        return _threadPool.remove( task );
    }

    /**
     * 停掉线程池，不再接受新任务，已提交的任务仍会执行完.
     */
    public void shutdown()
    {
        try
        {
            _threadPool.shutdown();
        }
        catch (Exception e)
        {
        }
    }

    public int getCorePoolSize()
    {
        return corePoolSize;
    }

    public void setCorePoolSize(int corePoolSize)
    {
        this.corePoolSize = corePoolSize;
        _threadPool.setCorePoolSize(corePoolSize);
    }

    public int getMaximumPoolSize()
    {
        return maximumPoolSize;
    }

    /**
     * The executor throws IllegalArgumentException if the new maximum is not positive or is below
     * its core size.
     */
    public void setMaximumPoolSize(int maximumPoolSize)
    {
        this.maximumPoolSize = maximumPoolSize;
        _threadPool.setMaximumPoolSize(maximumPoolSize);
    }

    public int getKeepAliveSeconds()
    {
        return keepAliveSeconds;
    }

    public void setKeepAliveSeconds(int keepAliveSeconds)
    {
        this.keepAliveSeconds = keepAliveSeconds;
        _threadPool.setKeepAliveTime(keepAliveSeconds, TimeUnit.SECONDS);
    }

    public int getArrayQueueCapacity()
    {
        return arrayQueueCapacity;
    }

    public void setArrayQueueCapacity(int arrayQueueCapacity)
    {
        this.arrayQueueCapacity = arrayQueueCapacity;
    }

    public String getQueueType()
    {
        return queueType;
    }

    public void setQueueType(String queueType)
    {
        this.queueType = queueType;
    }
}
