/*
 * Runs the Ftp client against an embedded FTP server that is started once for the class. The
 * server has one user, whose write-enabled home is a temp folder holding a sub folder. The tests
 * upload and download binary and text files and list and change folders. They also check that a
 * closed client refuses further calls, that failed transfers leave the session usable, and that a
 * rejected login is reported.
 */
package com.melratra.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Ftp against Apache FtpServer on 127.0.0.1:21, where the JDK client connects. */
public class FtpTest {

  static FtpServer server;
  /**
   * The test user's root; tests read uploaded files straight from it.
   */
  static File home;

  @BeforeClass
  public static void start() throws Exception {
    home = Files.createTempDirectory("ftphome").toFile();
    new File(home, "sub").mkdir();
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    listener.setPort(21);
    factory.addListener("default", listener.createListener());
    BaseUser user = new BaseUser();
    user.setName("melratra");
    user.setPassword("secret");
    user.setHomeDirectory(home.getPath());
    List auths = new ArrayList();
    auths.add(new WritePermission());
    // The raw list is cast because the user API takes a list of Authority.
    user.setAuthorities((List<Authority>) auths);
    factory.getUserManager().save(user);
    server = factory.createServer();
    server.start();
  }

  @AfterClass
  public static void stop() {
    server.stop();
  }

  @Test
  public void putGetListChDirAndClose() throws Exception {
    byte[] data = new byte[3000];
    for (int i = 0; i < data.length; i++) data[i] = (byte) i;
    File src = File.createTempFile("src", ".bin");
    Files.write(src.toPath(), data);
    File txt = File.createTempFile("src", ".txt");
    Files.write(txt.toPath(), "line one\nline two\n".getBytes());
    File back = File.createTempFile("back", ".bin");

    Ftp ftp = new Ftp("127.0.0.1", "melratra", "secret", false);
    // The 3000 bytes of (byte)i include CR and LF values, so any line-end conversion in a binary
    // transfer would break the comparisons.
    assertTrue(ftp.PutFile(src.getPath(), "data.bin"));
    assertArrayEquals(data, Files.readAllBytes(new File(home, "data.bin").toPath()));
    assertTrue(ftp.GetFile("data.bin", back.getPath()));
    assertArrayEquals(data, Files.readAllBytes(back.toPath()));
    assertTrue(ftp.DirList().contains("data.bin"));
    assertTrue(ftp.chDir("sub"));
    assertTrue(ftp.PutFileAscii(txt.getPath(), "notes.txt"));
    // sub is now the current folder, so notes.txt lands in home/sub.
    assertEquals("line one\nline two\n", FileTools.readFile(new File(home, "sub/notes.txt").getPath()));
    assertTrue(ftp.DirList().contains("notes.txt"));
    ftp.close();
    try {
      ftp.DirList();
      fail();
    } catch (Exception e) {
      // Once closed, every call fails with this message.
      assertEquals("Not connected", e.getMessage());
    }
  }

  @Test(timeout = 20000)
  public void aFailedTransferClosesItsDataStream() throws Exception {
    // A large file of 32 << 20 = 33554432 zero bytes.
    Files.write(new File(home, "big.bin").toPath(), new byte[32 << 20]);
    Ftp ftp = new Ftp("127.0.0.1", "melratra", "secret", false);
    try {
      // The local target is a folder, so writing the download fails and GetFile throws.
      ftp.GetFile("big.bin", home.getPath());
      fail();
    } catch (IOException e) {
    }
    try {
      // A missing local file makes PutFile throw.
      ftp.PutFile(new File(home, "missing.bin").getPath(), "up.bin");
      fail();
    } catch (IOException e) {
    }
    // The listing still works after both failures, so neither left the session stuck; the timeout
    // turns a hang into a failed test.
    assertTrue(ftp.DirList().contains("big.bin"));
    ftp.close();
  }

  @Test
  public void badPasswordThrowsAfterParsingTheServerReply() throws Exception {
    java.io.PrintStream out = System.out;
    java.io.ByteArrayOutputStream trace = new java.io.ByteArrayOutputStream();
    // Standard output is captured because the rejected login is expected to be reported there,
    // starting with Error #530, the FTP reply code for not logged in.
    System.setOut(new java.io.PrintStream(trace, true));
    try {
      new Ftp("127.0.0.1", "melratra", "wrong", true);
      fail();
    } catch (IOException e) {
      assertTrue(trace.toString(), trace.toString().startsWith("Error #530: "));
    } finally {
      // Restores the real stream even when the assertion fails.
      System.setOut(out);
    }
  }
}
