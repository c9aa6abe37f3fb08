package com.hp.sanmgr.cs.util.resources;

/**
 * A lock that can be taken either shared for reading or exclusively for writing, on top of the
 * plain lock operations.
 */
public interface ReadWriteLock extends Lock {
  /**
   * Request a read lock. 
   *
   * @throws FailedLockOperation when the lock request fails.
   */
  void read() throws FailedLockOperation;

  /**
   * Request a write lock. 
   *  
   * @throws FailedLockOperation when the lock request fails.
   */
  void write() throws FailedLockOperation;
}
