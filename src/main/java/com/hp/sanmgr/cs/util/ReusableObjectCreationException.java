package com.hp.sanmgr.cs.util;

/**
 * This class is used for exceptional conditions that prevent a reusable object
 * from being created, because the ReusablePool.acquireReusable has to create
 * a new instance when the object pool is empty.
 *
 */

public class ReusableObjectCreationException extends Exception 
{
}
