/*
 * Exercises the file helpers in a fresh temporary folder per test. The tests cover writing,
 * appending and reading text with line ends normalised, reading tails from the end, gzip round
 * trips and copies, directory copies and deletion, wildcard listing and cleanup by age, and saving
 * properties in the layout of the existing file. Every file name goes through path, so no test
 * sees another test's files.
 */
package com.melratra.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class FileToolsTest {

  /**
   * Set afresh by folder before every test.
   */
  File dir;

  String path(String name) {
    return new File(dir, name).getPath();
  }

  @Before
  public void folder() throws Exception {
    dir = Files.createTempDirectory("filetools").toFile();
  }

  @Test
  public void writeAppendAndRead() throws Exception {
    // The file holds un, CR LF, deux with no final newline, yet readFile returns un\ndeux\n:
    // reading ends every line, the last one included, with a bare LF.
    FileTools.writeStringInFile("un\r\n", path("a.txt"));
    FileTools.appendStringInFile("deux", path("a.txt"));
    assertEquals("un\ndeux\n", FileTools.readFile(path("a.txt")));
    FileTools.writeStringInFile("\u00e9t\u00e9\n", path("b.txt"), "UTF-8");
    FileTools.appendStringInFile("\u00e0", path("b.txt"), "UTF-8");
    // In UTF-8, é and à take two bytes each, and t and the newline take one, so 2+1+2+1+2 = 8.
    // This shows the append wrote no newline of its own.
    assertEquals(8, new File(path("b.txt")).length());
    assertEquals("\u00e9t\u00e9\n\u00e0\n", FileTools.readFile(path("b.txt"), "UTF-8"));
  }

  @Test
  public void tailReadsTheLastLines() throws Exception {
    File f = new File(path("log.txt"));
    FileTools.writeStringInFile("one\ntwo\nthree", f.getPath());
    // The last 2 lines of one/two/three come back each ended by a newline, though the file has
    // none at its end.
    assertEquals("two\nthree\n", FileTools.tail(f, 2));
    assertEquals("", FileTools.tail(f, "ISO-8859-1", 0));
    // An empty charset name, like a missing file, gives null instead of an exception.
    assertNull(FileTools.tail(f, "", 2));
    assertNull(FileTools.tail(new File(path("none")), 2));
    FileTools.writeStringInFile("a;b;;c;d", f.getPath());
    // With ; as separator, a;b;;c;d yields its last two fields, c and d, each followed by the
    // separator.
    assertEquals("c;d;", FileTools.tail(f, "ISO-8859-1", 2, ";"));
    // Bytes come from the end of the file towards its start, so d is read before ;.
    InputStream in = new FileTools.BackwardsFileInputStream(f);
    assertEquals('d', in.read());
    assertEquals(';', in.read());
    in.close();
  }

  @Test
  public void gzipRoundTripAndCopies() throws Exception {
    byte[] data = new byte[5000];
    for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
    Files.write(new File(path("data.bin")).toPath(), data);
    assertTrue(FileTools.GZipFile(path("data.bin")));
    // The original is deleted before unzipping by the same name, so GZipFile must have kept the
    // compressed data apart and GUnZipFile rebuilds the file from it.
    new File(path("data.bin")).delete();
    assertTrue(FileTools.GUnZipFile(path("data.bin")));
    assertArrayEquals(data, Files.readAllBytes(new File(path("data.bin")).toPath()));
    // An empty path reports false rather than throwing.
    assertFalse(FileTools.GZipFile(""));

    FileTools.FileCopy(path("data.bin"), path("copy.bin"));
    assertArrayEquals(data, Files.readAllBytes(new File(path("copy.bin")).toPath()));
    // The source is gone afterwards, so the copy acts as a move.
    FileTools.RenameByCopy(path("copy.bin"), path("moved.bin"));
    assertFalse(new File(path("copy.bin")).exists());
    assertTrue(new File(path("moved.bin")).exists());
    FileTools.FileCopyFromURL(new File(path("moved.bin")).toURI().toURL().toString(), path("url.bin"));
    assertArrayEquals(data, Files.readAllBytes(new File(path("url.bin")).toPath()));
  }

  @Test
  public void directoryCopiesAndDelete() throws Exception {
    FileTools.safeMkdirs(path("src/inner"));
    FileTools.writeStringInFile("top", path("src/top.txt"));
    FileTools.writeStringInFile("in", path("src/inner/in.txt"));
    // DirCopy takes the files of one folder; DirCopyRecursive below also rebuilds inner under
    // tree.
    FileTools.DirCopy(path("src/inner"), path("flat"));
    assertTrue(new File(path("flat/in.txt")).exists());
    FileTools.DirCopyRecursive(path("src"), path("tree"));
    assertEquals("in\n", FileTools.readFile(path("tree/inner/in.txt")));
    assertTrue(FileTools.deleteDirFull(new File(path("tree"))));
    assertFalse(new File(path("tree")).exists());
  }

  @Test
  public void listCountAndCleanFiles() throws Exception {
    String[] names = {"c.log", "A.LOG", "b.log", "x.txt"};
    for (int i = 0; i < names.length; i++) FileTools.writeStringInFile("x", path(names[i]));
    // A.LOG counts, so the pattern matches regardless of case, while x.txt is left out.
    assertEquals(3, FileTools.count_Files(dir.getPath(), "*.log"));
    // The first two numbers are a start index and a count: with the logs ordered A.LOG, b.log,
    // c.log, index 1 for 2 items gives b.log and c.log.
    List page = FileTools.list_Files(1, 2, dir.getPath(), "*.log");
    assertEquals("b.log", page.get(0));
    assertEquals("c.log", page.get(1));
    assertEquals(0, FileTools.list_Files(0, 5, null, "*").size());
    // This backdates x.txt by 100 s, past the 50 s limit below, while b.log was just written. With
    // a null pattern, age alone decides.
    new File(path("x.txt")).setLastModified(System.currentTimeMillis() - 100000);
    FileTools.cleanAllFiles(dir.getPath(), null, 50000);
    assertFalse(new File(path("x.txt")).exists());
    assertTrue(new File(path("b.log")).exists());
  }

  @Test
  public void savePropertiesKeepsTheLayout() throws Exception {
    FileTools.writeStringInFile("# settings\na=1\n\nb=c:\\tmp\n", path("conf.properties"));
    Properties config = new Properties();
    config.setProperty("a", "2");
    config.setProperty("b", "c:\\tmp");
    config.setProperty("new", "yes");
    // The comment, the blank line and the key order stay. a changes in place, the backslash in b
    // comes out as a forward slash, and the new key is appended.
    FileTools.saveProperties(config, path("conf.properties"));
    assertEquals("# settings\na=2\n\nb=c:/tmp\nnew=yes\n", FileTools.readFile(path("conf.properties")));
  }
}
