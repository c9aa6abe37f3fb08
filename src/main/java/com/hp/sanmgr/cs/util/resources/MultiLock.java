package com.hp.sanmgr.cs.util.resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 The Multilock is a utility class that groups multiple locks so they can be
 used in the same place. This class provides a single aquire operation that
 allows one thread to aquire many lock sets in one operation. Keys and Locks
 should be manages outside of this class, but by grouping them we can create
 one big resource managed by the high level view, and smaller sub-resources
 are managed on their own as well. Thread scheduling is dependant on the
 underlying locks from the list of managed locks.
 */
public class
MultiLock
implements Lock
{
  private List
    locks;
  private List
    failedLocks;

/**
 Create a lock for sequential locking/unlocking.
 @param allLocks - the list of locks to lock() on lock() and unlock() on unlock().
 */
  public
  MultiLock(
    List allLocks)
  {
    // The list is copied so later changes to the caller's list do not alter the lock order.
    locks = new ArrayList(allLocks);

    failedLocks = new LinkedList();
  }

/**
 Return a new list of locks that failed to be locked or unlocked. This
 list is updated on each call to this object.
 */
  public List
  getFailedLocks()
  {
    synchronized(locks)
    {
      return new ArrayList(failedLocks);
    }
  }

/**
 Lock all the locks in the locklist. If any could not be locked then
 an exception is raised. Locking is performed sequentially.

 On unsuccesful lock operations the lock() call will roll back it's
 locks and failed locks list will indicate the failed lock(s).
 @exception FailedLockOperation - thrown if all the locks could not be locked,
 if a lock failed other locks may have been locked.
 */
  public void
  lock()
  throws FailedLockOperation
  {
    boolean successful = true;
    // The monitor guards failedLocks only. It is not held while waiting on an underlying lock,
    // so the holder's unlock() is never blocked behind another thread's lock().
    synchronized(locks)
    {
      failedLocks.clear();
    }
    List successfulLocks = new LinkedList();

    Iterator iteration = locks.iterator();
    // Locks are taken in list order, stopping at the first failure. Using the same order in
    // every MultiLock avoids lock-order deadlocks.
    while(iteration.hasNext() && successful)
    {
      Lock lock = (Lock)iteration.next();

      try
      {
        lock.lock();
        successfulLocks.add(lock);
      }
      catch(FailedLockOperation exception)
      {
        successful = false;
        synchronized(locks)
        {
          failedLocks.add(lock);
          // Rolls back only the locks acquired in this call. Any rollback failures are added to
          // failedLocks next to the lock that failed.
          unlock(successfulLocks);
        }
      }
    }

    if (!successful)
    {
      throw new FailedLockOperation("Lock(s) failed.");
    }
  }

/**
 Unlock all the locks. Locks that fail to unlock are added to the failed
 locks list.
 @param allLocks - the list of locks to unlock.
 @return - true if every lock was unlocked.
 */
  private boolean
  unlock(
    List allLocks)
  {
    boolean
      success = true;

    Iterator iteration = allLocks.iterator();
    while(iteration.hasNext())
    {
      Lock lock = (Lock)iteration.next();

      try
      {
        lock.unlock();
      }
      catch(FailedLockOperation exception)
      {
        success = false;
        failedLocks.add(lock);
      }
    }

    return success;
  }

/**
 Unlock all the locks. The failedLocks list will indicate all the failed lock
 operations. Some locks may be valid. If some locks are first locked and then
 unlocked, all the locks that the thread is not allowed to unlock will
 be reported.
 @exception FailedLockOperation - thrown if all of the locks could not be unlocked.
 */
  public void
  unlock()
  throws FailedLockOperation
  {
    synchronized(locks)
    {
      failedLocks.clear();
      // Keeps going after a failure, so every lock gets its unlock attempt.
      if (!unlock(locks))
      {
        throw new FailedLockOperation("Lock(s) failed.");
      }
    }
  }
}
