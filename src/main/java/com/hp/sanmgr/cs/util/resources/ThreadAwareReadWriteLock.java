package com.hp.sanmgr.cs.util.resources;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An implementation of lock that helps in the co-ordinated access to a 
 * resource.  
 *  
 * This version orders its requests using a FIFO queue.  A thread that
 * already has a lock can acquire another lock directly. This version is
 * not valid if you are using the Thread class as anything other than a
 * lightweight process. 
 */
public class ThreadAwareReadWriteLock implements ReadWriteLock {
  /**
   * Pending requests in arrival order; only the head of the queue may take the lock.
   */
  private ArrayList queue = new ArrayList();
  /**
   * Threads holding a read lock; several may hold one at once. A thread is listed once more for
   * each re-entry, the writer's too, so each unlock gives back one hold.
   */
  private ArrayList readLocks = new ArrayList();
  /**
   * The single thread holding the write lock, or null.
   */
  private Thread writeLock = null;

  private RWRequest addRequest(Thread thread, int request) {
    RWRequest newRequest = new RWRequest(thread, request);

    // A thread already waiting does not queue twice; null tells the caller not to wait.
    if (queue.contains(newRequest)) {
      // this really shouldn't ever happen
      return null;
    }

    queue.add(newRequest);
    return newRequest;
  }

  private boolean haveLock(Thread thread) {
    if (writeLock == thread) {
      return true;
    }

    if (readLocks.contains(thread)) {
      return true;
    }

    return false;
  }

  /**
   * If this thread doesn't have a lock then add a request to the queue then
   * wait. 
   */
  public void lock() throws FailedLockOperation {
    write();
  }

  /**
   * If this thread has a read or write lock then return but if not then 
   * request a read lock. 
   */
  public synchronized void read() throws FailedLockOperation {
    Thread thread = Thread.currentThread();

    // Any lock already held, read or write, satisfies a read request, so re-entry never blocks.
    if (haveLock(thread)) {
      readLocks.add(thread);
      return;
    }

    // Readers skip the queue whenever no writer holds the lock, even if writers are queued.
    if (writeLock == null) {
      readLocks.add(thread);
    } else {
      RWRequest request = addRequest(thread, RWRequest.READ);

      if (request != null) {
        // wait for your turn
        try {
          waitForResource(request);
        } catch (InterruptedException e) {
          throw new FailedLockOperation(e);
          }

        readLocks.add(thread);
        // Wakes the rest of the queue so a following reader can also enter.
        notifyAll();
      }
    }
  }

  /**
   * This method must be called from a synchronized block so that the
   * lock version is locked while updates to the lists are made.
   */
  private synchronized void waitForResource(RWRequest request) 
    throws InterruptedException {

    boolean gotLock = false;

    try {
      while (true) {
        // Every wake-up rechecks the queue head, since notifyAll wakes all waiters.
        wait();
 
        int index = queue.indexOf(request);

        if (index == 0) {

          // A free lock serves either kind of request at the head.
          if (readLocks.size() == 0 && writeLock == null) {
            gotLock = true;
          } else {
            // While readers hold the lock, only a read request at the head may join them.
            if (request.getRequest() == RWRequest.READ) {
                if (writeLock == null) {
                    gotLock = true;
                }
            }
          }

          // if you get the lock then exit the request queue 
          if (gotLock) {
            break;
          }
        }
      }

      queue.remove(request);

      return;
    } catch (InterruptedException e) {
      // An interrupted request leaves the queue and wakes the others so the next request can
      // become the head.
      if (queue.contains(request)) {
        queue.remove(request);
        notifyAll();
      }

      // pass down
      throw new InterruptedException(); 
    }
  }

  /**
   * If this thread has a write lock then return but if not then request
   * a write lock. The caller can't have already obtained a read lock
   * because this lock does not support upgrades.
   */
  public synchronized void write() throws FailedLockOperation {
    Thread thread = Thread.currentThread();

    // A thread holding a read lock returns here without getting write access; no upgrade is made.
    if (haveLock(thread)) {
      readLocks.add(thread);
      return;
    }

    // Write access is granted at once only when nobody holds any lock.
    if ((writeLock == null) && (readLocks.size() == 0)) {
      writeLock = thread;
    } else {
      RWRequest request = addRequest(thread, RWRequest.WRITE);

      if (request != null) {
        try {
          waitForResource(request);
        } catch (InterruptedException e) {
          throw new FailedLockOperation(e);
        }

        writeLock = thread;
      }
    }
  }

  /**
   * Free your lock: each unlock gives back one lock, read, write or re-entry.
   */
  public synchronized void unlock() throws FailedLockOperation {
    // is this thread actually using a lock?
    Thread thread = Thread.currentThread();

    if (haveLock(thread)) {
      // The writer's re-entries are listed in readLocks and are given back first.
      if (writeLock == thread && !readLocks.contains(thread)) {
          writeLock = null;
      } else {
          // Removes one listing only, so the thread keeps the lock while it has others.
          readLocks.remove(thread);
      }

      // All waiters are woken so the queue head can recheck whether it may proceed.
      notifyAll();
    }
  }

  public String toString() {
    StringBuffer description = new StringBuffer();

    // print write lock info
    if (writeLock == null) {
      description.append("No write lock\n");
    } else {
      description.append("Write lock: " + writeLock.getName() + "\n");
    }        
    
    // print read locks info
    if (readLocks.size() == 0) {
      description.append("No read locks\n");
    } else {
      description.append("Read locks:\n");

      Iterator locks = readLocks.iterator();
      while (locks.hasNext()) {
        description.append("\t" + ((Thread)locks.next()).getName() + "\n");
      }
    }

    // print requests info
    if (queue.size() == 0) {
      description.append("No lock requests\n");
    } else {
      description.append("Queued lock requests:\n");
      Iterator requests = queue.iterator();
      while (requests.hasNext()) {
        description.append("\t" + requests.next().toString() + "\n");
      }
    }

    // return result
    return description.toString();
  }
}
