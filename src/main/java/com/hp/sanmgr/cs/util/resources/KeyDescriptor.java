package com.hp.sanmgr.cs.util.resources;

import java.util.HashMap;
import java.util.Map;

/**
 Describes a key: the name of its type and the attributes that pick out
 the resource it guards.
 */
public class
KeyDescriptor
{
  private String
    name;

  /**
   * A key set twice keeps only its last value, and get cannot tell an absent key from one set to
   * null.
   */
  private Map
    attributes = new HashMap();

  public
  KeyDescriptor(
    String aName)
  {
    name = aName;
  }

  public String
  getName()
  {
    return name;
  }

/**
 Set an attribute; null values are allowed.
 */
  public void
  set(
    String key,
    Object value)
  {
    attributes.put(key, value);
  }

/**
 Return an attribute, or null when it is absent.
 */
  public Object
  get(
    String key)
  {
    return attributes.get(key);
  }
}
