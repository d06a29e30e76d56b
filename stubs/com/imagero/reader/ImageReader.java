/*
 * Stand-in for the imagero reader library, which no registry serves: the images that
 * javax.imageio reads from one file, each handed out as an ImageProducer.
 */
package com.imagero.reader;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

public class ImageReader {

  private Vector images = new Vector();

  ImageReader(String file) throws IOException {
    ImageInputStream iis = ImageIO.createImageInputStream(new File(file));
    if (iis == null)
      throw new IOException("Cannot open " + file);
    try {
      Iterator readers = ImageIO.getImageReaders(iis);
      if (!readers.hasNext())
        throw new IOException("Unknown image format: " + file);
      javax.imageio.ImageReader reader = (javax.imageio.ImageReader) readers.next();
      reader.setInput(iis);
      int count = reader.getNumImages(true);
      for (int i = 0; i < count; i++)
        images.add(reader.read(i));
      reader.dispose();
    } finally {
      iis.close();
    }
  }

  public int getImageCount() {
    return images.size();
  }

  public ImageProducer getProducer(int index) {
    return ((BufferedImage) images.get(index)).getSource();
  }
}
