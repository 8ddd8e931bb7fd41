package com.lansavia.utils.thread;

public class ThreadUtil
{
    /**
     * Sleeps without a checked exception; an interrupt ends the sleep and keeps the flag set.
     */
    public static void sleep( long millis )
    {
        try
        {
            Thread.sleep( millis );
        }
        catch( InterruptedException e )
        {
            Thread.currentThread().interrupt();
        }
    }
}
