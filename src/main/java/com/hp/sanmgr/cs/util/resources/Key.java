package com.hp.sanmgr.cs.util.resources;

/**
 An interface for hold key attributes of the resource, and use for
 locking the resource.
 */
public interface
Key
{
/**
 A resource may have more than one lock so only the combination of the
 type and resourcename value are incorperated into the equaity check

 @return true if the type and resourcename values for the keys
 are equal.
 @see hashCode
 */
  public abstract boolean
  equals(
    Object key);

  public abstract Object
  getResource();

	public abstract String
	getType();
	
	/**
	 * Must agree with equals, so only the type and the resource should feed the hash.
	 */
	public abstract int
	hashCode();
}
