package com.hp.sanmgr.cs.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * API for the ID Generator service.  Implementations of the ID 
 * generator are expected to be retrieved using factory methods
 * and called in a context similar the following:
 * <pre><blockquote>

 public class SomeClientJavaClass {
 
     private GenericIdGeneratorIF idGen;

     private someGeneratedId() throws DiscoveryException {
	    String id = null;

	 try {
	     idGen = 
		 GenericIdGenerator.getIdGenerator(ClassOfIdGenerator.class);
	     ((ClassOfIdGenerator)idGen).register
		 (SomeClientJavaClass.getClass(),
		  getStringPatternSpecific, null);	    
	     id = idGen.getNextId(SomeClientJavaClass.getClass());
	 } catch (Exception e) {
	     // do something...
	 }
	 ...
     }
 
 }

 * </blockquote></pre>
 * Similar looking code can deregister the client when it is 
 * not needed.
 */
public interface GenericIdGeneratorIF extends Remote {

    /**
     * Register a new pattern for generating IDs.
     * @param key The key the caller uses to used to identify
     * this pattern.  The ID of a device for instance.
     * @param pattern The pattern to be used to generate IDs
     * for the given key.  This is a String where '#' 
     * indicates a location at which digits should be substituted,
     * and '%' indicates a location at which letters should
     * be substituted.  For example, "#-######-FC%"
     * could generate an ID "7-123456-FCB".
     * @param seed This is the string that indicates the 
     * next ID available.  That is, substituting the next
     * values from the character alphabets in their respective
     * positions for the current seed will generate the next 
     * available ID.
     */
    void register(Object key, String pattern, String seed) 
	throws UncheckedIdGeneratorException,
	RemoteException;


    /**
     * This method is the same as 
     * {@link #register(Object, String, String)},
     * except that the letters used in '%' positions in the
     * pattern can be supplied.
     * @param letters A String consisting of the letters
     * used to generate strings for '%' positions in an ID
     * pattern. 
     */
    void register(Object key, String pattern, String seed, String letters) 
	throws UncheckedIdGeneratorException,
	RemoteException;

    /**
     * Reinitialize an existing ID pattern.  That is,
     * reset the defaults used when not otherwise specified.
     * @param key The key under which this was registered.
     * @see #register(Object, String, String)
     */
    void reset(Object key, String pattern, String seed) 
	throws UncheckedIdGeneratorException,
	RemoteException;

    /**
     * Reinitialize an existing ID pattern.  That is,
     * reset the defaults used when not otherwise specified.
     * @param key The key under which this was registered.
     * @see #register(Object, String, String)
     */
    void reset(Object key, String pattern, String seed, String letters) 
	throws UncheckedIdGeneratorException,
	RemoteException;

    /**
     * Gets the next avaible ID for the given key.
     * @param key The key under which this pattern was registered.
     * @return the next avaible ID.
     */
    String getNextId(Object key) 
	throws UncheckedIdGeneratorException,
	RemoteException;

    /**
     * Returns the specified ID to the list of unused IDs.
     * This is for re-use with the next call to getNextId().
     * @param key The key under which this pattern was registered.
     */
    void recycleId(Object key, String id) 
	throws UncheckedIdGeneratorException, RemoteException;

    /**
     * Disassociates a pattern from the specified key.
     * @param key The key the caller uses to identify the pattern.
     * @see #register(Object, String, String)
     */
    void deregister(Object key)
	throws UncheckedIdGeneratorException, RemoteException;

}
