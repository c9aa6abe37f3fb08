package com.hp.sanmgr.cs.util.resources;

/**
 A simple key implimentation which preforms no real work, but assumes
 the object provided has sane equals and hashCode methods so the resource
 can be shared.
 */
public class
ObjectKey
implements Key
{
  private String
    type;
  private Object
    object;

  public
  ObjectKey(
    String aType,
    Object aObject)
  {
    type = aType;
    object = aObject;
  }

/**
 A resource may have more than one lock so only the combination of the
 type and resourcename value are incorperated into the equaity check

 @return true if the type and resourcename values for the keys
 are equal.
 @see hashCode
 */
  public boolean
  equals(
    Object aKey)
  {
    if (aKey instanceof ObjectKey)
    {
      ObjectKey otherKey = (ObjectKey)aKey;

      // Order matters: calling getResource().equals throws on a null resource rather than
      // returning false.
      if (  getResource().equals(otherKey.getResource())
	    &&  type.equals(otherKey.type)
		  )
      {
        return true;
      }
    }
    return false;
  }

  public Object
  getResource()
  {
    return object;
  }

	public String
	getType()
	{
		return type;
	}
	
  public int
  hashCode()
  {
    // XOR of the two hashes matches equals, which compares only type and resource.
    return type.hashCode() ^ object.hashCode();
  }
}
