/*
 * Stand-in for Java Advanced Imaging (javax.media.jai.JAI), which no registry serves. It holds only
 * the two operations that com.melratra.utils.image.Resizer calls, done through javax.imageio.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JAI {

  /**
   * "fileload": reads the image of the file named by param.
   */
  public static RenderedImage create(String opName, Object param) throws IOException {
    if (!"fileload".equals(opName))
      throw new IllegalArgumentException("Unsupported operation: " + opName);
    RenderedImage image = ImageIO.read(new File((String) param));
    if (image == null)
      throw new IOException("Unreadable image: " + param);
    return image;
  }

  /**
   * "filestore": writes source to the file named by param1 in the format named by param2.
   */
  public static RenderedImage create(String opName, RenderedImage source, Object param1, Object param2,
      Object param3) throws IOException {
    if (!"filestore".equals(opName))
      throw new IllegalArgumentException("Unsupported operation: " + opName);
    if (!ImageIO.write(source, (String) param2, new File((String) param1)))
      throw new IOException("No writer for format: " + param2);
    return source;
  }
}
