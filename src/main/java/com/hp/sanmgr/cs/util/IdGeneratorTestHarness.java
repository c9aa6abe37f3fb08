package com.hp.sanmgr.cs.util;

import com.hp.sanmgr.model.Customer;

import java.rmi.RemoteException;

/**
 * This is a brief testing class for the ID Generator standalone.
 * It obtains the IdGenerator and prints 200 Customer IDs.
 */
public class IdGeneratorTestHarness {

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
			// getIdGenerator() is given the class to build, and the cast depends on it returning
			// an IdGenerator.
			gen = (IdGenerator)IdGenerator.getIdGenerator(IdGenerator.class);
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
			// Each call advances the Customer sequence, so one run uses up 200 IDs.
			System.out.println("[" + i + "] " + gen.getNextId(Customer.class));
		}
	}
 
} // End of Test Harness class
