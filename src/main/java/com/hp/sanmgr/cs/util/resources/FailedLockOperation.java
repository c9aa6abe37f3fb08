package com.hp.sanmgr.cs.util.resources;

/**
 Thrown when an error occurs while performing a lock operation.
  */
public class
FailedLockOperation
extends InterruptedException
{
  /**
   * Holds the cause; it is set only by the Throwable constructor and is null otherwise.
   */
  private Throwable
    throwable;

  public
  FailedLockOperation()
  {
    super();
  }
	
  public
  FailedLockOperation(
    String message)
  {
    super(message);
  }

  public
  FailedLockOperation(
    Throwable aThrowable)
  {
    // The cause is kept only in the field, not passed to the superclass, so getCause() does not
    // report it.
    super();
    this.throwable = aThrowable;
  }

  public Throwable
  getThrowable()
  {
    return throwable;
  }
}
