/*
 * Declares the remote calls clients make on the ID generator: resetting a class's pattern and
 * seed, taking the next ID, and handing back an unused one.
 */
package com.hp.sanmgr.cs.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * IdGeneratorIF
 * Defines the interfaces to the IDGenerator
 */

public interface IdGeneratorIF extends Remote {
	
	public void resetPattern(Class forClass, String letters, String pattern,
                           	 String nextSeed)  
		throws UncheckedIdGeneratorException, RemoteException;

	public String getNextId(Class instanceClazz)
		throws UncheckedIdGeneratorException, RemoteException;

	public void returnUnusedId(String which, Class atClass) 
		throws UncheckedIdGeneratorException, RemoteException;
	
}
