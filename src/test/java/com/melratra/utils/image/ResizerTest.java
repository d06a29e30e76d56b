/*
 * Resizes one generated 200 by 100 PNG with the Jiu-based and the AWT-based methods, then checks
 * the format and pixel size of each JPEG written. The source is drawn once for the class, and all
 * outputs share its temp folder.
 */
package com.melratra.utils.image;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResizerTest {

  static File dir;
  static String png;

  @BeforeClass
  public static void drawSource() throws Exception {
    dir = Files.createTempDirectory("resizer").toFile();
    BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.BLUE);
    g.fillRect(0, 0, 200, 100);
    g.setColor(Color.YELLOW);
    g.fillOval(50, 10, 100, 80);
    g.dispose();
    png = new File(dir, "src.png").getPath();
    ImageIO.write(img, "png", new File(png));
  }

  /** Format name and size of a written image. */
  static String jpegOf(String file) throws Exception {
    // Uses the first reader ImageIO offers for the file and reports the size of image 0.
    ImageInputStream in = ImageIO.createImageInputStream(new File(file));
    ImageReader reader = (ImageReader) ImageIO.getImageReaders(in).next();
    reader.setInput(in);
    String result = reader.getFormatName().toLowerCase() + " " + reader.getWidth(0) + "x" + reader.getHeight(0);
    in.close();
    return result;
  }

  String out(String name) {
    return new File(dir, name).getPath();
  }

  @Test
  public void resizeWithJiu() throws Exception {
    Resizer.resize(png, out("a.jpg"), 80, 60);
    // resize forces exactly 80 by 60, although that changes the 2:1 ratio.
    assertEquals("jpeg 80x60", jpegOf(out("a.jpg")));
    Resizer.resizeToHeight(png, out("b.jpg"), out("b.png"), 50);
    // Keeping the 2:1 ratio, height 50 gives width 100.
    assertEquals("jpeg 100x50", jpegOf(out("b.jpg")));
  }

  @Test
  public void resizeWithAwt() throws Exception {
    Resizer.resizeToHeightAWT(png, out("c.jpg"), 40, 0.8f);
    // 200x100 scaled to height 40 gives 80x40; scaled to width 50 it gives 50x25.
    assertEquals("jpeg 80x40", jpegOf(out("c.jpg")));
    Resizer.resizeToWidthAWT(png, out("d.jpg"), 50, 0.8f);
    assertEquals("jpeg 50x25", jpegOf(out("d.jpg")));
    Resizer.resizeAWT(png, out("e.jpg"), 30, 70, 0.5f);
    // Like resize, resizeAWT takes both sizes as given, here a tall 30 by 70.
    assertEquals("jpeg 30x70", jpegOf(out("e.jpg")));
  }
}
