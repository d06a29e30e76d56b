/*
 * Stand-in for the JDK 1.4 com.sun.image.codec.jpeg package, gone from today's JDK: the encoding
 * quality, from 0 (smallest) to 1 (best).
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

  float quality = 0.75f;

  public void setQuality(float quality, boolean forceBaseline) {
    this.quality = quality;
  }
}
