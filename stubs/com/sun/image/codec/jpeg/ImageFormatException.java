/*
 * Stand-in for the JDK 1.4 com.sun.image.codec.jpeg package, gone from today's JDK: thrown when an
 * image cannot be encoded.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {

  public ImageFormatException(String message) {
    super(message);
  }
}
