/*
 * Checks the text and HTML converters. They cover named and numeric entity encoding, a writer that
 * encodes as it writes, HTML to plain text, and page text extraction. They also cover text cleanup
 * for Lucene indexing and search, and accent removal.
 */
package com.melratra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringWriter;
import java.io.Writer;

import org.junit.Test;

public class TxtHtmlCleanerTest {

  @Test
  public void entitiesBothWays() throws Exception {
    assertEquals("&lt;b&gt;&eacute;t&eacute; &amp; x", TxtHtmlCleaner.encodeToHTMLEntity("<b>\u00e9t\u00e9 & x"));
    // Numeric entities use decimal code points: < is 60 and é is 233.
    assertEquals("&#60;&#233;", TxtHtmlCleaner.encodeToNumericEntity("<\u00e9"));
    assertEquals("z", TxtHtmlCleaner.getEntity('z'));
    // A newline becomes &nbsp; and ' becomes &apos;; flashXMLCleaner undoes each of these.
    assertEquals("a &amp; &apos;b&apos;&nbsp;&lt;c&gt;", TxtHtmlCleaner.XMLtoFlash("a & 'b'\n<c>"));
    assertEquals("a & 'b'\n<c>", TxtHtmlCleaner.flashXMLCleaner("a &amp; &apos;b&apos;&nbsp;&lt;c&gt;"));
    StringWriter out = new StringWriter();
    Writer w = TxtHtmlCleaner.createHtmlEntityWriter(out);
    w.write("x<y");
    w.write('&');
    // Each of the three write overloads goes through the encoding.
    w.write(new char[] {'"', '\u00e0'}, 0, 2);
    w.close();
    assertEquals("x&lt;y&amp;&quot;&agrave;", out.toString());
  }

  @Test
  public void htmlToText() {
    assertEquals("Hello\nworld\n < \u00e9", TxtHtmlCleaner.html2txt("<p>Hello<br>world</P> &lt; &eacute;"));
    // Text from < to the next > is dropped as a tag, while a lone < stays.
    assertEquals("1  2", TxtHtmlCleaner.html2txt("1 < 2 and 3 > 2"));
    assertEquals("a < b", TxtHtmlCleaner.html2txt("a < b"));
    assertEquals("", TxtHtmlCleaner.html2txt(null));
  }

  @Test
  public void htmlToContent() {
    String page = "<html><head><title>T</title></head><body><script type=\"x\">var a;</script>"
        + "<style>p{}</style>out<SEARCHZONE><noscript>no</noscript><b>Caf&eacute;</b>\n\t  au  lait &euro;</SEARCHZONE>tail</body></html>";
    // Only text inside SEARCHZONE is kept, with noscript dropped, entities decoded and whitespace
    // runs folded to one space. Without the marker, the text outside head and script is used.
    assertEquals("Caf\u00e9 au lait \u20ac", TxtHtmlCleaner.html2content(page));
    assertEquals("A B", TxtHtmlCleaner.html2content("<head>x</head><script>y</script>A\n\nB"));
  }

  @Test
  public void luceneCleanersAndAccents() {
    assertEquals("a b   c", TxtHtmlCleaner.luceneCleaner("a+b(-)c"));
    // An elided word yields both its bare form and its joined form, and each word is followed by a
    // space.
    assertEquals("arbre larbre vert ", TxtHtmlCleaner.luceneTextCleaner("l'arbre vert"));
    // Words shorter than the given length are dropped. By default a one-letter word goes but de
    // stays.
    assertEquals("larbre les ", TxtHtmlCleaner.luceneSearchCleaner("l'arbre de les", 3));
    assertEquals("larbre de ", TxtHtmlCleaner.luceneSearchCleaner("l'arbre 'a de"));
    assertNull(TxtHtmlCleaner.luceneTextCleaner(null));
    // Accents are stripped and letters lower-cased, but ñ keeps its tilde.
    assertEquals("eleve garcon \u00f1", TxtHtmlCleaner.replaceAccentChar("\u00c9l\u00e8ve GAR\u00c7ON \u00d1"));
  }
}
