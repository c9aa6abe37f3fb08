package com.hp.sanmgr.cs.util;

/**
 * This is a marker interface that is to be implemented by any classes that
 * want to be reusable through the object pool ReusablePool.
 */

public interface Reusable 
{ 
}
