package com.hp.sanmgr.cs.util.resources;

/**
 * The calling thread must hold a lock before unlocking it. An implementation may reject an unlock
 * from a non-owner with FailedLockOperation.
 */
public interface
Lock
{
/**
 Attempt to lock the lockable element. When this call returns the lock is
 owned by this thread and the resource is protected for the implimented
 level of abstraction.
 @exception FailedLockOperation - thrown if there is a problem performing
 the lock operation (e.g. a mutex could not be obtained.)
 */
  public void
  lock()
  throws FailedLockOperation;

/**
 Free the Lock for use by other threads and anyone else that needs the
 lock.
 @exception FailedLockOperation - Thrown if the lock could not be released
 for some reason or the implementation requires the lock be held by the thread.
 */
  public void
  unlock()
  throws FailedLockOperation;
}
