/*
 * Drives MailSpool against an in-process GreenMail SMTP server. Messages wait in the queue until
 * commit, then go out, and each outcome is reported back to this test through notifMailSent. The
 * spool and the server are static and shared by every test, so empty commits any leftovers and
 * resets the server before each test. The config sets an auto-commit size of 2, a timeout of 1 and
 * two attempts for a bad address; the retry and tick tests depend on these values.
 */
package com.melratra.utils.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Multipart;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** MailSpool against GreenMail's SMTP server on 127.0.0.1. */
public class MailSpoolTest implements MailSpoolListener {

  static GreenMail smtp;
  static MailSpool spool;
  /**
   * Records the callbacks of one test as id:ret, with :error added when an error message came
   * back.
   */
  Vector notes = new Vector();

  public void notifMailSent(String id, int ret, String errorMsg) {
    notes.add(id + ":" + ret + (errorMsg == null ? "" : ":error"));
  }

  @BeforeClass
  public static void start() throws Exception {
    smtp = new GreenMail(new ServerSetup(3026, "127.0.0.1", "smtp"));
    smtp.start();
    // Points mail.smtp.port at the GreenMail port 3026; the spool config names only the host.
    System.setProperty("mail.smtp.port", "3026");
    Properties config = new Properties();
    config.setProperty("mailspool.mailhost", "127.0.0.1");
    config.setProperty("mailspool.autoCommitWhenSizeReached", "2");
    config.setProperty("mailspool.autoCommitWhenTimeout", "1");
    config.setProperty("mailspool.maxRetryForBadEmail", "2");
    spool = MailSpool.getInstance(config, null);
  }

  @AfterClass
  public static void stop() {
    smtp.stop();
  }

  @Before
  public void empty() throws Exception {
    // Sends whatever a previous test left queued, then clears the server, so each test starts with
    // zero queued and zero received messages.
    spool.commit();
    smtp.reset();
  }

  void queue(String id, String to) throws Exception {
    // Queues a text-only message with a null HTML body; the accented text checks that the body
    // survives encoding.
    spool.sendMail(this, id, "Ann", to, "Shop", "shop@mail.example", "Spool " + id, null, "n\u00b0 " + id + " est pr\u00eate");
  }

  @Test
  public void queuedUntilCommit() throws Exception {
    queue("m1", "ann@mail.example");
    assertEquals(1, spool.size());
    assertEquals(0, smtp.getReceivedMessages().length);
    spool.commit();
    assertEquals(0, spool.size());
    assertEquals(1, smtp.getReceivedMessages().length);
    assertEquals("Spool m1", smtp.getReceivedMessages()[0].getSubject());
    assertEquals("n\u00b0 m1 est pr\u00eate", ((Multipart) smtp.getReceivedMessages()[0].getContent()).getBodyPart(0).getContent());
    // Return code 1 is what a delivered message reports.
    assertEquals("[m1:1]", notes.toString());
  }

  @Test
  public void bothBodiesKeepTheAttachmentApart() throws Exception {
    File f = File.createTempFile("report", ".txt");
    Files.write(f.toPath(), "report body".getBytes());
    spool.sendMail(this, "a1", "Ann", "ann@mail.example", "Shop", "shop@mail.example", "Both", "<p>html</p>", "text",
        Arrays.asList(new String[] {f.getPath()}), null);
    spool.commit();
    Multipart mp = (Multipart) smtp.getReceivedMessages()[0].getContent();
    assertTrue(mp.getContentType().startsWith("multipart/mixed"));
    assertTrue(mp.getBodyPart(0).isMimeType("multipart/alternative"));
    assertEquals(f.getName(), mp.getBodyPart(1).getFileName());
  }

  @Test
  public void badMailIsRetriedThenReported() throws Exception {
    // The unparsable recipient fails. With maxRetryForBadEmail=2 it stays queued after the first
    // commit and is reported with -1 only after the second. The good message is sent and reported
    // at the first commit.
    queue("bad", "not an address");
    queue("ok", "ann@mail.example");
    spool.commit();
    assertEquals(1, spool.size());
    assertEquals("[ok:1]", notes.toString());
    spool.commit();
    assertEquals(0, spool.size());
    assertEquals("[ok:1, bad:-1:error]", notes.toString());
  }

  @Test
  public void tickCommitsOnSizeOrTimeout() throws Exception {
    queue("t1", "ann@mail.example");
    queue("t2", "ann@mail.example");
    // Two queued messages equal the size of 2 and do not trigger a commit; the third makes the
    // queue exceed it.
    spool.tick(null);
    assertEquals(2, spool.size());
    queue("t3", "ann@mail.example");
    spool.tick(null);
    assertEquals(0, spool.size());
    queue("t4", "ann@mail.example");
    // Sleeps just over one second, so the next tick sees the timeout of 1 as passed and commits t4
    // alone.
    Thread.sleep(1100);
    spool.tick(null);
    assertEquals(0, spool.size());
    // All four messages, t1 to t4, must have arrived.
    assertTrue(smtp.waitForIncomingEmail(2000, 4));
  }
}
