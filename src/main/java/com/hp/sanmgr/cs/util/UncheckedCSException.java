package com.hp.sanmgr.cs.util;

/**
A RuntimeException subclass that carries a numeric reason code
along with an optional detail message.
*/

public class UncheckedCSException extends RuntimeException {

  /**
   * Default reason codes for this exception and its subclasses.
   */
  public static final int NO_REASON = 900000;
  public static final int INTERNAL_ERROR = 900001;

  protected int reasonCode;

  public UncheckedCSException(int reasonCode,
							 String msg) {
	  super(msg);
	  this.reasonCode = reasonCode;
  }

  /**
   * No detail message is set in this case.
   */
  public UncheckedCSException(int reasonCode) {
	  this.reasonCode = reasonCode;
  }


  /**
   * A message without a reason code is treated as an internal error.
   */
  public UncheckedCSException(String msg) {
      super(msg);
      this.reasonCode = INTERNAL_ERROR;
  }

  public int getReasonCode() {
	  return reasonCode;
  }

  /**
   * For example, code 900001 with message "x" gives "[900001] " followed by RuntimeException's own
   * text.
   */
  public String toString() {
	  return "[" + reasonCode + "]" + " " + super.toString();
  }

}
