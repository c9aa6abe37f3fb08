package com.hp.sanmgr.cs.util;

import java.rmi.RemoteException;

/**
 * This is a brief testing class for the ID Generator standalone.
 * It obtains the IdGenerator and prints 200 Customer IDs.
 */
public class IdGeneratorTestHarness {

	static Class idGeneratorClass, customerClass;

//********** BEGIN CLASS VARIABLES *********************
  	
	/** The ID Generator instance used by the test */
	public static IdGenerator gen=null;
	
//**********^^^^^^^^^^^^^^^^^^^^^*********************

  //**************************************
  //** Main
  //**************************************
   public static void main (String[] args) throws Exception {
   		System.out.println("Testing the IdGenerator class (v2)...");
   		try {
			gen = (IdGenerator)IdGenerator.getIdGenerator(idGeneratorClass != null ?
              	idGeneratorClass
              	: (idGeneratorClass = loadClass("com.hp.sanmgr.cs.util.IdGenerator" )));
			printMany(200);

		} catch (IdGeneratorException ige) {
			ige.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// the generator is exported as a remote object, which keeps the JVM running
		System.exit(0);
   }

	private static void printMany(int howMany) throws Exception {
		for (int i=0; i<howMany; i++) {
			System.out.println("[" + i + "] " + gen.getNextId(customerClass != null ?
                 customerClass :
                 (customerClass = loadClass("com.hp.sanmgr.model.Customer" ))));
		}
	}
 
    static Class loadClass(String name) {
      try {
        return Class.forName(name);
      } catch (ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }

} // End of Test Harness class
