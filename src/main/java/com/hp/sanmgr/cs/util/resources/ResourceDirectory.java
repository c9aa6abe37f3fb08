package com.hp.sanmgr.cs.util.resources;

import com.hp.clay.WeakReferenceHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The repository for a set of locks.  Each resource lock is uniquely
 * identified with a Key object that can be used to find the lock
 * in the directory.
 *
 * Key definitions can be installed or removed by their name.
 *
 * To Do
 * - work out the semantics when removing a key definition is used,
 *   and the ley being returned is still in use.
 * @see Key
 */
public class ResourceDirectory {
  /**
   * Created once in getInstance under the class monitor.
   */
  private static ResourceDirectory singleton;
  /**
   * Maps leased keys to their locks; weak references let an entry go once its key is no longer
   * held elsewhere.
   */
  private Map leaseKeys = new WeakReferenceHashMap();
  private Map definedKeys = new HashMap();

  public final static String READWRITE = "ReadWriteLock";
  public final static String RESOURCE = "Resource"; 

  private ResourceDirectory() {
    // The read/write key type is always defined, so findKey works for READWRITE with no setup.
    define(READWRITE, new DefaultReadWriteKeyFactory(READWRITE));
  }

  /**
   * Add a definition using the given name. If the definition name
   * is already in use then this call will fail.
   *
   * @param name The name to use for the definition.
   * @param definition The definition to install.
   * @return True if the definition was added, false otherwise.
   */
  public boolean define(String name, KeyFactory definition) {
    boolean result = false;

    synchronized(definedKeys) {
      if (!definedKeys.containsKey(name)) {
        // The factory is initialized before it is published, so no caller can get a key from an
        // uninitialized factory.
        definition.initialize();
        definedKeys.put(name, definition);

        result = true;
      }
    }

    return result;
  }

  /**
   * Return the matching key for a key descriptor. 
   *  
   * If a matching key does not exist the directory will make one if it can.
   *
   * This will ony occur if the type is a pre-defined type.
   */
  public Key findKey(KeyDescriptor descriptor) 
    throws IllegalArgumentException
  {
    KeyFactory definition;

    // get the factory that will manuface the keys for this descriptor.
    synchronized (definedKeys) {
      definition = (KeyFactory) definedKeys.get(descriptor.getName());
    }

    // Only names installed through define can be found; nothing is created for an unknown type.
    if (definition == null) {
      throw new IllegalArgumentException("No such key for name.");
    }

    return definition.getKey(descriptor);
  }

  /**
   * This is a short-cut method if you only have a specific resource id
   * and need the simplest match possible.
   */
  public Key findKey(String name, Object uniqueIdentifier) 
    throws IllegalArgumentException
  {
    KeyDescriptor descriptor = new KeyDescriptor(name);
    // The identifier is stored under RESOURCE, the single attribute this short form sets.
    descriptor.set(RESOURCE, uniqueIdentifier);

    return findKey(descriptor);
  }
  /**
   * Factory method.
   */
  public static ResourceDirectory getInstance() {
    // The singleton check runs under the class monitor so two threads cannot each build a
    // directory.
    synchronized(ResourceDirectory.class) {
      if (singleton == null) {
        singleton = new ResourceDirectory();
      }

      return singleton;
    }
  }

  /**
   * Find a lock given a key.  The keys are returned from one of the lease 
   * methods. 
   *  
   * The lock returned is not valid once the associated key has gone away.
   *
   * @throws IllegalArgumentException If the key is not a known instance.
   */
  public Lock findLock(Key key) throws IllegalArgumentException {
    Lock lock;

    if (key == null) {
      throw new IllegalArgumentException("Invalid key.");
    }

    synchronized (leaseKeys) {
      lock = (Lock) leaseKeys.get(key);

      if (lock == null) {
        KeyFactory definition;
        synchronized (definedKeys) {
          definition = (KeyFactory) definedKeys.get(key.getType());
        }

        if (definition == null) {
          throw new IllegalArgumentException("Unknown key type.");
        }

        // A lock is made on the first lookup of a key and cached, so later lookups with an equal
        // key get the same lock.
        lock = definition.getLock(key.getResource());

        leaseKeys.put(key, lock);
      } 
    }

    return lock;
  }

  /**
   * Tests is a key definition of the specified name exists in
   * the directory.
   */
  public boolean isDefined(String name) {
    synchronized (definedKeys) {
      return definedKeys.containsKey(name);
    }
  }

  /**
   * Remove a key definition from the directory.
   */
  public void remove(String name) {
    synchronized (definedKeys) {
      KeyFactory definition = (KeyFactory) definedKeys.remove(name);

      if (definition != null) {
        // The factory is finalized while still under the monitor, so a concurrent define of the
        // same name waits for it.
        definition.finialize();
      }
    }
  }
}
