package com.hp.sanmgr.cs.util.scheduler;

/**
 * Generic exception raised by Scheduler when operations fail.
 */
public class FailedOperationException extends Exception {
	/**
	 * Used when no more detailed message is available.
	 */
	public FailedOperationException() {
		super("failed operation");
	}

	public FailedOperationException(String msg) {
		super(msg);
	}
}
