/*
 * Tests FileMover's recursive listing and copying on a temporary tree of four files built once
 * before the tests. Mixed-case extensions show that patterns match in any case. Each file's
 * content is its own relative path, so a copied file can be checked by reading it back.
 */
package com.melratra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileMoverTest {

  static File root;

  static void touch(String path) throws Exception {
    File f = new File(root, path);
    f.getParentFile().mkdirs();
    // The relative path is written as the content; the read-back expected later ends with a
    // newline.
    FileTools.writeStringInFile(path, f.getPath());
  }

  @BeforeClass
  public static void tree() throws Exception {
    root = Files.createTempDirectory("mover").toFile();
    touch("b.jsp");
    touch("a.TXT");
    touch("sub/c.JSP");
    touch("sub/deep/d.jsp");
  }

  @Test
  public void listingIsRecursiveSortedAndIgnoresCase() throws Exception {
    List all = FileMover.getFileListing(root.getPath());
    assertEquals(4, all.size());
    // The listing is sorted, so a.TXT comes before b.jsp and the sub directory.
    assertTrue(((String) all.get(0)).endsWith("a.TXT"));
    List jsp = FileMover.getFileListing(root.getPath(), "*.jsp");
    // *.jsp matches b.jsp, sub/c.JSP and sub/deep/d.jsp but not a.TXT, and the deepest file is
    // last in sorted order.
    assertEquals(3, jsp.size());
    assertTrue(((String) jsp.get(2)).endsWith("sub/deep/d.jsp"));
  }

  @Test
  public void fileCopyKeepsTheTree() throws Exception {
    // The copy goes beside the temporary tree, not inside it, so it never appears in root's
    // listing.
    File dest = new File(root.getParentFile(), root.getName() + "-copy");
    FileMover.fileCopy(root.getPath(), dest.getPath(), "*.jsp");
    assertEquals("sub/deep/d.jsp\n", FileTools.readFile(new File(dest, "sub/deep/d.jsp").getPath()));
    assertTrue(new File(dest, "sub/c.JSP").exists());
    assertTrue(!new File(dest, "a.TXT").exists());
    FileTools.deleteDirFull(dest);
    // The second copy starts from a path relative to the working directory, to show that a
    // relative source keeps the same tree.
    String relative = new File("").getAbsoluteFile().toPath().relativize(root.toPath()).toString();
    FileMover.fileCopy(relative, dest.getPath(), "*.jsp");
    assertTrue(new File(dest, "sub/deep/d.jsp").exists());
    FileTools.deleteDirFull(dest);
  }

  @Test
  public void missingOrNonDirectoryStartIsRefused() throws Exception {
    try {
      FileMover.getFileListing(new File(root, "none").getPath());
      fail();
    } catch (FileNotFoundException e) {
    }
    try {
      // A file given as the source directory is refused with IllegalArgumentException, while
      // listing a missing directory gives FileNotFoundException.
      FileMover.fileCopy(new File(root, "b.jsp").getPath(), root.getPath() + "-x", "*");
      fail();
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage().startsWith("Is not a directory"));
    }
  }
}
