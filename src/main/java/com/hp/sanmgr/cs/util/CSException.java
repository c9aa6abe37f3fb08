package com.hp.sanmgr.cs.util;

/**
 * An exception with a reason code and detail message.
 * The reason code indicates the cause of the exception.
 */
public class CSException extends Exception
{
    /** No reason. */
    public static final int NO_REASON = 0;

    /** Unexpected internal error. */
    public static final int INTERNAL_ERROR = 1;

    /** Actual message is displayed in a dialog box. */
    public static final int WARNING_DIALOG = 2;
  
	/**
	 * Reason codes are the constants above; callers may pass any int.
	 */
	protected int reasonCode;

    /**
     * Create exception with the given reason code and detail message.
     */
    public CSException(int reason, String detail)
	{
		super(detail);
    	reasonCode = reason;
    }

    /**
     * Create exception with the given reason code.
     */
    public CSException(int reason)
	{
        // The detail message stays null with this constructor.
        reasonCode = reason;
    }

    
    /**
     * Get the reason code.
     */
    public int getReasonCode() { return reasonCode; }

	/**
	 * Convert to string in the format [#] Message.
	 */
	public String toString()
	{
		// Example: reason 1 with message "x" gives "[1] com.hp.sanmgr.cs.util.CSException: x".
		return "[" + reasonCode + "] " + super.toString();
	}

} // end of CSException
