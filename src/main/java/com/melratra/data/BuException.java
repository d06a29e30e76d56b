/*
 * Checked exception for business-layer errors, with or without a message.
 */
package com.melratra.data;

public class BuException extends Exception {

  public BuException () {super () ;}

  public BuException (String error) {super (error) ;}

}
