/*
 * Checked exception holding either a message or a wrapped cause, as each constructor sets only
 * one.
 */
package com.hp.sanmgr.cs.util;

public class AbortedException extends Exception
{
    private Throwable throwable;
    
    public AbortedException()
    {
        super();
    }
    
    public AbortedException(String aMessage)
    {
        super(aMessage);
    }
    
    public AbortedException(Throwable aThrowable)
    {
        throwable = aThrowable;
    }
    
    /**
     * Null unless built with a Throwable.
     */
    public Throwable getCause()
    {
        return throwable;
    }

} // end of AbortedException
