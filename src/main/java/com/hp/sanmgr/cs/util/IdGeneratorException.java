/*
 * Carries an ID generator failure to callers as a CSException, holding one of the detail codes
 * declared below, 1001 to 1006, with an optional message.
 */
package com.hp.sanmgr.cs.util;

public class IdGeneratorException extends CSException {

	// Detail codes for ID generator errors
  	public static final int INVALID_TYPE=1001, BAD_STRING=1002, BAD_LETTER_STRING=1003,
  					   		BAD_PATTERN_STRING=1004, BAD_SEED_STRING=1005,
							PATTERN_SPACE_EXHAUSTED=1006;
							
							
  /**
   * Public constructor
   */
  public IdGeneratorException( int theDetailCode, String theDetailMsg ) {
  	super( theDetailCode, theDetailMsg );
  }

  public IdGeneratorException( int theDetailCode ) {
  	super( theDetailCode );
  }

}
