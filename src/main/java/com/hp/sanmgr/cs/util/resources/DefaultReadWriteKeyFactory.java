package com.hp.sanmgr.cs.util.resources;

/**
 * Gives each (type, "Resource" value) pair an ObjectKey. Every getLock call returns a fresh lock,
 * so sharing a lock is left to the caller.
 */
class
DefaultReadWriteKeyFactory
extends KeyFactoryAdapter
{
  private String
    type;

  public
  DefaultReadWriteKeyFactory(
    String aType)
  {
    type = aType;
  }

/**
 Create a new key for managing the locks. (This assumes the returned object
 will be passed to getLock right away.) The resource is type dependant and
 is managed outside of this class. This implementation looks for the keyname
 'Resource' and uses that. Two keys are considered equal if their types and
 resources are equal.
 @param descriptor - the key descriptor which defines the attributes
 allowed for this class.
 */
  public Key
  getKey(
    KeyDescriptor descriptor)
  {
    Object
      identifier;

    // If the "Resource" attribute is missing, the key's resource is null, and ObjectKey's equals
    // and hashCode would then throw.
    identifier = descriptor.get("Resource");

    return new ObjectKey(type, identifier);
  }

/**
 Returns a thread aware Read/Write lock.
 @param resource - the resource to return the lock for
 */
  public Lock
  getLock(
    Object resource)
  {
    return new ThreadAwareReadWriteLock();
  }
}
