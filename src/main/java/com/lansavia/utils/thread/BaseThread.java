package com.lansavia.utils.thread;

/**
 * A thread whose run() loops until another thread calls setStopFlag().
 */
public abstract class BaseThread extends Thread
{
    private volatile boolean stopFlag = false;

    public boolean isStopFlag()
    {
        return stopFlag;
    }

    public void setStopFlag()
    {
        stopFlag = true;
    }

    /**
     * Sleeps unless the stop flag is already set.
     */
    public void safeSleep( long millis )
    {
        if( !stopFlag )
        {
            ThreadUtil.sleep( millis );
        }
    }
}
