/*
 * Stand-in for the JDK 1.4 com.sun.image.codec.jpeg package, gone from today's JDK: hands out the
 * encoder that com.melratra.utils.image.Resizer uses.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

  public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
    return new JPEGImageEncoder(dest);
  }
}
