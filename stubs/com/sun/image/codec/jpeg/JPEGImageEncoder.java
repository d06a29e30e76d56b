/*
 * Stand-in for the JDK 1.4 com.sun.image.codec.jpeg package, gone from today's JDK: writes a JPEG
 * at the quality that was set, through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {

  private OutputStream dest;
  private JPEGEncodeParam param = new JPEGEncodeParam();

  JPEGImageEncoder(OutputStream dest) {
    this.dest = dest;
  }

  /**
   * The image is ignored here; the JDK codec built its default parameters from the image's colour
   * layout.
   */
  public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
    return new JPEGEncodeParam();
  }

  public void setJPEGEncodeParam(JPEGEncodeParam param) {
    this.param = param;
  }

  public void encode(BufferedImage image) throws IOException, ImageFormatException {
    Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
    if (!writers.hasNext())
      throw new ImageFormatException("No JPEG writer");
    ImageWriter writer = (ImageWriter) writers.next();
    ImageWriteParam iwp = writer.getDefaultWriteParam();
    iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    iwp.setCompressionQuality(param.quality);
    ImageOutputStream ios = ImageIO.createImageOutputStream(dest);
    writer.setOutput(ios);
    writer.write(null, new IIOImage(image, null, null), iwp);
    ios.flush();
    writer.dispose();
  }
}
