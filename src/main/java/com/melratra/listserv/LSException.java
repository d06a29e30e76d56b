/*
 * Checked exception that carries only a message string, for the listserv package.
 */
package com.melratra.listserv;

public class LSException extends Exception {

  public LSException (String errStr) {
    super (errStr);
  }
}
