/*
 * Sends messages through MailTools to a GreenMail SMTP server restarted on port 3025 for every
 * test, then reads them back to check headers, charset and MIME structure. The mail helper fills
 * in the shared sender, recipient and subject, and each test picks a format. The format is text,
 * html, or sensing, which takes separate text and HTML bodies. The static sendMail overloads are
 * checked the same way. received waits until a given number of copies have arrived, one per
 * recipient, then returns the first.
 */
package com.melratra.utils.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** MailTools against GreenMail's SMTP server on 127.0.0.1. */
public class MailToolsTest {

  GreenMail smtp;
  String attachment;

  @Before
  public void start() throws Exception {
    smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
    smtp.start();
    System.setProperty("mail.smtp.port", "3025");
    // Each test gets its own temporary directory holding report.txt, so the attachment's file name
    // is always report.txt.
    File f = new File(Files.createTempDirectory("mail").toFile(), "report.txt");
    Files.write(f.toPath(), "report body".getBytes());
    attachment = f.getPath();
  }

  @After
  public void stop() {
    smtp.stop();
  }

  /**
   * Builds a MailTools with a session on the local server, a sender, one To recipient and a
   * subject that names the format; callers then add bodies, copies and attachments before send.
   */
  MailTools mail(String format) {
    MailTools mail = new MailTools();
    mail.initSession("127.0.0.1");
    mail.setFromAddress("shop@mail.example");
    mail.setFromName("Shop");
    mail.setToAddress("ann@mail.example");
    mail.setToName("Ann");
    mail.setSubject("Order " + format);
    mail.setFormatMsg(format);
    return mail;
  }

  static String addresses(Address[] list) {
    StringBuffer sb = new StringBuffer();
    // A null array gives an empty string. Each address is taken without its personal name, and the
    // results are separated by spaces.
    for (int i = 0; list != null && i < list.length; i++) sb.append(((InternetAddress) list[i]).getAddress()).append(' ');
    return sb.toString().trim();
  }

  MimeMessage received(int count) throws Exception {
    // GreenMail keeps one copy per recipient, so count must be the number of recipients or the
    // wait times out after five seconds.
    assertTrue(smtp.waitForIncomingEmail(5000, count));
    MimeMessage[] msgs = smtp.getReceivedMessages();
    return msgs[0];
  }

  @Test
  public void sendsPlainText() throws Exception {
    MailTools mail = mail("text");
    mail.setText("R\u00e9servation confirm\u00e9e \u00e0 20h");
    mail.setCcAddress("bob@mail.example");
    mail.send();
    // Two copies arrive: one for the To recipient and one for the Cc recipient.
    MimeMessage msg = received(2);
    assertEquals("Shop <shop@mail.example>", msg.getFrom()[0].toString());
    assertEquals("ann@mail.example", addresses(msg.getRecipients(Message.RecipientType.TO)));
    assertEquals("bob@mail.example", addresses(msg.getRecipients(Message.RecipientType.CC)));
    assertEquals("Order text", msg.getSubject());
    // Plain text goes out as ISO-8859-1, which must carry the accented characters intact.
    assertTrue(msg.getContentType().startsWith("text/plain; charset=iso-8859-1"));
    assertEquals("R\u00e9servation confirm\u00e9e \u00e0 20h", ((String) msg.getContent()).trim());
  }

  @Test
  public void sendsTextWithAttachment() throws Exception {
    MailTools mail = mail("text");
    mail.setText("See attached");
    mail.setAttachment(attachment);
    mail.send();
    // A text body with an attachment becomes a two-part multipart, with the text first and then
    // the file, read back with its content.
    Multipart mp = (Multipart) received(1).getContent();
    assertEquals(2, mp.getCount());
    assertEquals("See attached", mp.getBodyPart(0).getContent());
    assertEquals("report.txt", mp.getBodyPart(1).getFileName());
    assertEquals("report body", mp.getBodyPart(1).getContent());
  }

  @Test
  public void sendsHtmlWithCcListAndAttachment() throws Exception {
    MailTools mail = mail("html");
    mail.setText("<b>Pr\u00eate</b>");
    // Copy addresses are given as a list, and both must arrive in order in the Cc header.
    mail.setLiCcAddress(new ArrayList(Arrays.asList(new String[] {"bob@mail.example", "cid@mail.example"})));
    mail.setLiCcName(new ArrayList(Arrays.asList(new String[] {"Bob", "Cid"})));
    mail.setAttachment(attachment);
    mail.send();
    // Three copies arrive: one To recipient and two Cc recipients.
    MimeMessage msg = received(3);
    assertEquals("bob@mail.example cid@mail.example", addresses(msg.getRecipients(Message.RecipientType.CC)));
    Multipart mp = (Multipart) msg.getContent();
    // An HTML body with an attachment becomes multipart/mixed with the HTML part first.
    assertTrue(mp.getContentType().startsWith("multipart/mixed"));
    assertTrue(mp.getBodyPart(0).isMimeType("text/html"));
    assertEquals("<b>Pr\u00eate</b>", mp.getBodyPart(0).getContent());
    assertEquals("report.txt", mp.getBodyPart(1).getFileName());
  }

  @Test
  public void sendsSensingAsAlternatives() throws Exception {
    MailTools mail = mail("sensing");
    mail.setFieldMailTXT("pr\u00eate");
    mail.setFieldMailHTML("<i>\u00e0 20h</i>");
    mail.send();
    Multipart mp = (Multipart) received(1).getContent();
    // Sensing with both bodies sends multipart/alternative, with the text part before the HTML
    // part.
    assertTrue(mp.getContentType().startsWith("multipart/alternative"));
    assertEquals("pr\u00eate", mp.getBodyPart(0).getContent());
    assertEquals("<i>\u00e0 20h</i>", mp.getBodyPart(1).getContent());
  }

  @Test
  public void sensingKeepsTheAttachmentApartLeavesOutAnEmptyBodyAndReportsFailure() throws Exception {
    MailTools mail = mail("sensing");
    mail.setFieldMailTXT("pr\u00eate");
    mail.setFieldMailHTML("<i>20h</i>");
    mail.setAttachment(attachment);
    // send returns true after a successful delivery; its false result is checked at the end, once
    // the server is stopped.
    assertTrue(mail.send());
    Multipart mp = (Multipart) received(1).getContent();
    // With an attachment, the alternative pair is nested as the first part of a multipart/mixed,
    // and the file is the second part.
    assertTrue(mp.getContentType().startsWith("multipart/mixed"));
    assertTrue(mp.getBodyPart(0).isMimeType("multipart/alternative"));
    assertEquals("report.txt", mp.getBodyPart(1).getFileName());

    smtp.reset();
    mail = mail("sensing");
    mail.setFieldMailTXT("texte seul");
    // With no HTML body set, the alternative holds only the text part.
    mail.send();
    mp = (Multipart) received(1).getContent();
    assertEquals(1, mp.getCount());
    assertEquals("texte seul", mp.getBodyPart(0).getContent());

    // Once the server is stopped, the next send fails, and send reports this as false rather than
    // throwing.
    smtp.stop();
    assertFalse(mail.send());
  }

  @Test
  public void staticSendMailOverloads() throws Exception {
    List atts = new ArrayList();
    atts.add(attachment);
    // A null entry adds no part, so three parts are expected: the text and two files.
    atts.add(null);
    // Where backslash is not a path separator, this creates one file whose name contains
    // backslashes; the sent part is expected to be named report.txt, the text after the last
    // backslash.
    File win = new File(new File(attachment).getParentFile(), "C:\\docs\\report.txt");
    Files.write(win.toPath(), "win".getBytes());
    atts.add(win.getPath());
    // The list overload takes To names and addresses, then the sender, the subject, a null HTML
    // body, the text body, the attachments and a reply-to address.
    MailTools.sendMail("127.0.0.1", Arrays.asList(new String[] {"Ann", "Bob"}),
        Arrays.asList(new String[] {"ann@mail.example", "bob@mail.example"}), "Shop", "shop@mail.example",
        "Caf\u00e9 cr\u00e8me", null, "caf\u00e9 cr\u00e8me", atts, "help@mail.example");
    MimeMessage msg = received(2);
    assertEquals("ann@mail.example bob@mail.example", addresses(msg.getRecipients(Message.RecipientType.TO)));
    assertEquals("help@mail.example", addresses(msg.getReplyTo()));
    // The accented subject is sent RFC 2047-encoded in ISO-8859-1 in the raw header, and
    // getSubject decodes it.
    assertTrue(msg.getHeader("Subject")[0].startsWith("=?iso-8859-1?"));
    assertEquals("Caf\u00e9 cr\u00e8me", msg.getSubject());
    Multipart mp = (Multipart) msg.getContent();
    assertTrue(mp.getContentType().startsWith("multipart/mixed"));
    assertEquals(3, mp.getCount());
    assertEquals("caf\u00e9 cr\u00e8me", mp.getBodyPart(0).getContent());
    assertEquals("report.txt", mp.getBodyPart(1).getFileName());
    assertEquals("report.txt", mp.getBodyPart(2).getFileName());

    smtp.reset();
    // This overload takes a second name and address pair. Two copies arrive, yet the received
    // message carries no Bcc header.
    MailTools.sendMail("127.0.0.1", "Ann", "ann@mail.example", "Audit", "audit@mail.example", "Shop", "shop@mail.example",
        "Both", "<p>\u00e0 20h</p>", "text", null, null);
    msg = received(2);
    assertEquals(null, msg.getHeader("Bcc"));
    mp = (Multipart) msg.getContent();
    // Both bodies without attachments give multipart/alternative, with the HTML part second.
    assertTrue(mp.getContentType().startsWith("multipart/alternative"));
    assertEquals("<p>\u00e0 20h</p>", mp.getBodyPart(1).getContent());

    smtp.reset();
    MailTools.sendMail("127.0.0.1", Arrays.asList(new String[] {"Ann"}), Arrays.asList(new String[] {"ann@mail.example"}),
        "Shop", "shop@mail.example", "Both", "<p>x</p>", "x", Arrays.asList(new String[] {attachment}), null);
    mp = (Multipart) received(1).getContent();
    assertTrue(mp.getContentType().startsWith("multipart/mixed"));
    assertTrue(mp.getBodyPart(0).isMimeType("multipart/alternative"));
    assertEquals("report.txt", mp.getBodyPart(1).getFileName());

    smtp.reset();
    // With only an HTML body and no text, the single part inside the multipart is text/html.
    MailTools.sendMail("127.0.0.1", "Ann", "ann@mail.example", "Shop", "shop@mail.example", "Html", "<p>only</p>", null);
    Part only = ((Multipart) received(1).getContent()).getBodyPart(0);
    assertTrue(only.isMimeType("text/html"));
  }
}
