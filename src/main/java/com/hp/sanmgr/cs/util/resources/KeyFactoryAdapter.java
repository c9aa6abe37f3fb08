package com.hp.sanmgr.cs.util.resources;

/**
 An abstract class which provides an empty implementation for the 
 initialize and finialize entry points.
 */
public abstract class
KeyFactoryAdapter
implements KeyFactory
{
/**
 Duplicate the method otherrinse provided by the KeyFactory methods.
 */
  public abstract Key
  getKey(
    KeyDescriptor descriptor)
  throws IllegalArgumentException;

/**
 A simple do nothing initialize method.
 */
  public void
  initialize() {}

/**
 A simple do nothing finialize method.
 */
  public void
  finialize(){}

/**
 Duplicate the method otherrinse provided by the KeyFactory methods.
 */
  public abstract Lock
  getLock(
    Object resource)
  throws IllegalArgumentException;
}
