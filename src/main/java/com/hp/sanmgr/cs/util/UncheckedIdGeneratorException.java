/*
 * Unchecked exception for ID-generator failures. Its reason codes sit in the 901xxx range and are
 * passed to UncheckedCSException, which exposes them through getReasonCode and puts them in its
 * toString.
 */
package com.hp.sanmgr.cs.util;

public class UncheckedIdGeneratorException extends UncheckedCSException {

  public static final int INVALID_TYPE = 901001;
  public static final int BAD_STRING = 901002;
  public static final int BAD_LETTER_STRING = 901003;
  public static final int BAD_PATTERN_STRING = 901004;
  public static final int BAD_SEED_STRING = 901005;
  public static final int PATTERN_SPACE_EXHAUSTED = 901006;
  public static final int PATTERN_ALREADY_DEFINED = 901007;
  public static final int PATTERN_NOT_DEFINED = 901008;

  public UncheckedIdGeneratorException(int reasonCode, String msg) {
    super(reasonCode, msg);
  }

  /**
   * With no message given, the detail message stays null.
   */
  public UncheckedIdGeneratorException(int reasonCode) {
	super(reasonCode);
  }


}
