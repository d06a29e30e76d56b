/*
 * Contract for business values: a string form and a validity check.
 */
package com.melratra.data;

public interface IBuObject {

  String toString() ;

  boolean isValid() ;

}
