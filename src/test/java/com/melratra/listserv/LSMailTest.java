/*
 * Tests the exact text LSMail renders for each mail type and the order in which check() reports
 * missing fields. mail() builds one fully filled mail that each test then alters. HEAD, X and
 * IMAGE are the fixed pieces shared by the expected texts.
 */
package com.melratra.listserv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LSMailTest {

  /**
   * Every field that the tests below blank is filled here, so a test that removes one field sees
   * only that field's message.
   */
  static LSMail mail(int type) {
    LSMail mail = new LSMail(type);
    mail.setHeaderAIClient("client1");
    mail.setHeaderAIJob("job7");
    mail.setHeaderFromAddr("shop@x.example");
    mail.setHeaderFromName("Shop");
    mail.setHeaderSubject("Caf\u00e9");
    mail.setHeaderReplyto("help@x.example");
    mail.setBodyTxt("plain body");
    mail.setBodyHtml("<p>html body</p>");
    List images = new ArrayList();
    images.add(new LSImage("image/gif", "base64", "logo", "R0lGOD"));
    mail.setImage(images);
    return mail;
  }

  /**
   * The subject Café is expected as a Q-encoded word in iso-8859-1, with é written as =E9. &*DATE;
   * and &*TO; appear literally in the output.
   */
  static final String HEAD = "//DATA DD *,EOF\nDate: &*DATE;\nFrom: \"Shop\" <shop@x.example>\n"
      + "Subject: =?iso-8859-1?Q?Caf=E9?=\nReply-to: help@x.example\nTo: &*TO;\nMIME-Version: 1.0\n";
  static final String X = "Importance: Normal\nX-AIClient: client1\nX-AIJob: job7\n";
  static final String IMAGE = "Content-Type: image/gif\nContent-Transfer-Encoding: base64\nContent-ID: <logo>\n\nR0lGOD\n";

  @Test
  public void contentOfEachType() {
    // The text part is expected as 8bit and the HTML part as 7bit, both inline, with the X headers
    // after MIME-Version.
    assertEquals(HEAD + X + "Content-Type: text/plain; charset=\"iso-8859-1\"\nContent-Transfer-Encoding: 8bit\n"
        + "Content-Disposition: inline\n\nplain body", mail(LSMail.TYPE_TXT).getContent());
    assertEquals(HEAD + X + "Content-Type: text/html; charset=\"iso-8859-1\"\nContent-Transfer-Encoding: 7bit\n"
        + "Content-Disposition: inline\n\n<p>html body</p>", mail(LSMail.TYPE_HTML).getContent());
    String sensing = mail(LSMail.TYPE_SENSING).getContent();
    // For multipart types the Content-Type line with its boundary comes before the X headers, the
    // reverse of the single-part types.
    assertTrue(sensing.startsWith(HEAD + "Content-Type: multipart/alternative; boundary=\"A----=_AIBoundary_001\"\n" + X));
    assertTrue(sensing.indexOf("8bit\n\nplain body\n\n--A----=_AIBoundary_001\nContent-Type: text/html") > 0);
    assertTrue(sensing.endsWith("inline\n\n\n<p>html body</p>\n\n--A----=_AIBoundary_001--\n"));
    String related = mail(LSMail.TYPE_RELATED).getContent();
    assertTrue(related.startsWith(HEAD + "Content-Type: multipart/related; boundary=\"A----=_AIBoundary_001\"\n" + X));
    // In the related type the image part follows the HTML body under the same boundary, and the
    // closing boundary ends the mail.
    assertTrue(related.endsWith("<p>html body</p>\n\n--A----=_AIBoundary_001\n" + IMAGE + "\n--A----=_AIBoundary_001--\n"));
    String both = mail(LSMail.TYPE_SENSINGRELATED).getContent();
    // In the combined type the related part sits inside the alternative one with its own boundary
    // _002, and _002 closes before the outer _001.
    assertTrue(both.indexOf("plain body\n\n--A----=_AIBoundary_001\nContent-Type: multipart/related; boundary=\"A----=_AIBoundary_002\"\n") > 0);
    assertTrue(both.endsWith("\n--A----=_AIBoundary_002\n" + IMAGE + "\n--A----=_AIBoundary_002--\n--A----=_AIBoundary_001--\n"));
  }

  @Test
  public void checkNamesTheFirstMissingField() throws Exception {
    // The fully filled mail passes check() without throwing.
    mail(LSMail.TYPE_SENSING).check();
    LSMail m = mail(LSMail.TYPE_SENSING);
    m.setHeaderFromName("");
    m.setHeaderSubject(null);
    // With From-Name empty and Subject null, only From-Name is reported. So an empty string counts
    // as missing like null, check() stops at the first gap, and From-Name is checked before
    // Subject.
    expect(m, "Missing 'From-Name' in header");
    m = mail(LSMail.TYPE_HTML);
    m.setBodyHtml(null);
    expect(m, "Missing 'bodyHtml'");
    m = mail(LSMail.TYPE_TXT);
    m.setBodyTxt("");
    expect(m, "Missing 'bodyTxt'");
    m = mail(LSMail.TYPE_TXT);
    // AI-Client is reported even when every body and sender field is present.
    m.setHeaderAIClient(null);
    expect(m, "Missing 'AI-Client' in header");
  }

  /**
   * Fails the test if check() accepts the mail; otherwise it compares the LSException message with
   * the expected one.
   */
  static void expect(LSMail m, String message) {
    try {
      m.check();
      fail();
    } catch (LSException e) {
      assertEquals(message, e.getMessage());
    }
  }
}
