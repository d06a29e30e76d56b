/*
 * Stand-in for the imagero reader library, which no registry serves: opens a file for
 * com.imagero.reader.ImageReader.
 */
package com.imagero.reader;

import java.io.IOException;

public class ReaderFactory {

  public static ImageReader createReader(String file) throws IOException {
    return new ImageReader(file);
  }
}
