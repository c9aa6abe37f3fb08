package com.hp.sanmgr.cs.util.resources;

/**
 A boolean value that can be changed, with synchronized access.
*/
class
MutableBoolean
{
  private boolean
    value;

  public
  MutableBoolean(
    boolean aValue)
  {
    value = aValue;
  }

  /**
   * The holder also serves as Archive's monitor, so this nested lock is the same object and taking
   * it cannot deadlock.
   */
  public synchronized boolean
  isTrue()
  {
    return value;
  }

  public synchronized void
  set(
    boolean aValue)
  {
    value = aValue;
  }
}
