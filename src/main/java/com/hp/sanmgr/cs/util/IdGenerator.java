package com.hp.sanmgr.cs.util;

import com.hp.sanmgr.model.Customer;
import com.hp.sanmgr.model.StorageEvent;

import java.rmi.RemoteException;

/**
* Generates the unique IDs used by the Central Server.
* This class hands out ascending ID strings for the registered entity
* classes (Customer and StorageEvent), so that an ID can be made available
* before a transaction creates any rows in the database.
*
* Each entity class is associated with a pattern string and a seed string.
* The pattern and seed are kept by the underlying GenericIdGenerator, which
* produces the next ID string on each request.
*/
public class IdGenerator extends GenericIdGenerator implements IdGeneratorIF {
  
  /**
   * The seed has as many digits as the pattern has '#' marks; the StorageEvent pair below keeps
   * the same rule.
   */
  public static final String DEFAULT_CUST_PATTERN    =  "O-######";
  public static final String DEFAULT_CUST_SEED       =  "100001";
  public static final String DEFAULT_SE_PATTERN      =  "SE-######";
  public static final String DEFAULT_SE_SEED         =  "100001";

  public IdGenerator() throws RemoteException {
    // Registration of the default patterns happens in initialize().
  }

  /**
  * Method that sets up the initial defaults for the ID generator,
  */
  protected void initialize() throws UncheckedIdGeneratorException {
    // The base set-up runs before the two default registrations, so both classes have a pattern
    // and seed once initialize() returns.
    super.initialize();
    // Set up defaults for Customer and StorageEvent
    register(Customer.class, DEFAULT_CUST_PATTERN, DEFAULT_CUST_SEED);
    register(StorageEvent.class, DEFAULT_SE_PATTERN, DEFAULT_SE_SEED);
  }

  /**
  * Tells the id generator that there is a new pattern string to be
  * used for ascending IDs for the given type.
  *
  * @param   forClass  The class that this pattern string applies to; must be
  *                    Customer or StorageEvent.
  *
  * @param   letters   The letter string used together with the pattern.
  *
  * @param   pattern   The pattern that defines the resulting ID string.
  *
  * @param   nextSeed  The number string at which ID generation will begin.
  */
  public synchronized void resetPattern(Class forClass, String letters,
                                        String pattern, String nextSeed)
                                        throws UncheckedIdGeneratorException {
    // The type is checked before reset() is called, so a class other than Customer or StorageEvent
    // never reaches the base generator.
    checkType(forClass);
    // reset() takes letters last, while this method takes it second; keep the argument order
    // straight when editing.
    reset(forClass, pattern, nextSeed, letters);
  }

  /**
  * Returns a new ascending id string for the specified type.
  * To change the resulting IDs, use the resetPattern() method.
  */
  public synchronized String getNextId(Class instanceClazz)
                                      throws UncheckedIdGeneratorException {
    // Only Customer and StorageEvent pass; any other class, null included, throws INVALID_TYPE
    // before an ID is taken.
    checkType(instanceClazz);
    return super.getNextId(instanceClazz);
  }

  /**
  * Tells the id generator that the given id string will not be
  * used for any instance of the specified class, so it can be recycled.
  *
  * @param   which   The ID that is no longer needed.
  * @param   atClass The class of instances the id was generated for.
  */
  public synchronized void returnUnusedId(String which, Class atClass)
                                          throws UncheckedIdGeneratorException {
    // The same type rule applies on return, so an ID can only be recycled for a class that could
    // have produced it.
    checkType(atClass);
    recycleId(atClass, which);
  }

  /**
  * Private helper method to make sure the class is kosher for this
  * IdGenerator.  Throws an exception carrying the error code and detail
  * set by isValidType() if the type is no good.
  */
  private void checkType(Class theType) throws UncheckedIdGeneratorException {
  	// isValidType() must run before the exception is built, because it writes the base-class
  	// reasonCode and reasonDetail fields that the exception carries. Every caller is synchronized,
  	// so those shared fields are not overwritten between the check and the throw.
  	if (!isValidType(theType)) {
		throw new UncheckedIdGeneratorException(super.reasonCode,
												super.reasonDetail );
  	}
  }

   private boolean isValidType(Class theType) {
	// Class objects are compared by identity, so subclasses of these two types are rejected.
	if (theType == Customer.class || theType == StorageEvent.class) {
      return true;
    }
    // On success these fields are left untouched and may still hold the values from an earlier
    // failure.
    super.reasonCode   = UncheckedIdGeneratorException.INVALID_TYPE;
    super.reasonDetail = "Invalid ID type";
    return false;
  }

//***** END of IdGenerator Class *******************
}
