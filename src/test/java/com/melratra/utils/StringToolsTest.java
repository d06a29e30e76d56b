/*
 * Fixes the string helpers' behaviour by example. The helpers cover placeholder replacement in a
 * buffer, padding and trimming, splitting and joining, sorting and searching, word wrapping, and
 * number parsing with grouping separators. The examples also cover wildcard matching, parsing one
 * markup tag into a table, and escaping request values. Each assertion pairs an input with its
 * expected output.
 */
package com.melratra.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class StringToolsTest {

  @Test
  public void personalizeAndReplace() throws Exception {
    StringBuffer sb = new StringBuffer("Dear {name}, {name}!");
    StringTools.personalize("{name}", "Ann", sb);
    assertEquals("Dear Ann, Ann!", sb.toString());
    sb = new StringBuffer("ab");
    // a replaced by aa gives aab: inserted text is not searched again, so a replacement containing
    // its key cannot loop.
    StringTools.personalize("a", "aa", sb);
    assertEquals("aab", sb.toString());
    sb = new StringBuffer("Hello HELLO");
    StringTools.personalizeIgnoreCase("hello", "bye", sb);
    assertEquals("bye bye", sb.toString());
    try {
      // A null key throws.
      StringTools.personalize(null, "x", new StringBuffer());
      fail();
    } catch (Exception e) {
    }
    // Arguments are key, replacement, source. Doubling each a in aa gives aaaa, a null replacement
    // deletes (abca becomes bc), and a null source gives null.
    assertEquals("aaaa", StringTools.replace("a", "aa", "aa"));
    assertEquals("bc", StringTools.replace("a", null, "abca"));
    assertNull(StringTools.replace("a", "b", null));
  }

  @Test
  public void padsTruncsAndSmallHelpers() {
    assertEquals("007", StringTools.padL("7", 3, '0'));
    assertEquals("ab..", StringTools.padR("ab", 4, '.'));
    // A string already longer than the width comes back whole, not cut.
    assertEquals("abcd", StringTools.padL("abcd", 2, '0'));
    assertEquals("abc", StringTools.truncR("abcdef", 3));
    assertEquals("ab", StringTools.chop("abc"));
    assertEquals("a", StringTools.chop("abc", 2));
    assertEquals("", StringTools.nullFree(null));
    assertEquals("-", StringTools.nullFree(null, "-"));
    // Overlapping hits count: aa occurs at index 0 and 1 of aaa.
    assertEquals(2, StringTools.getNumOccurString("aaa", "aa"));
    assertEquals("Abc", StringTools.upFirstChar("abc"));
    assertEquals("ab", StringTools.maxStr("abc", 2));
    assertEquals("cba", StringTools.reverse("abc"));
    assertEquals("ababab", StringTools.multi("ab", 3));
    assertEquals("", StringTools.multi("ab", 0));
  }

  @Test
  public void splitsAndFlatten() {
    // Runs of spaces and tabs act as one separator, and no empty field is kept.
    assertArrayEquals(new String[] {"a", "b"}, StringTools.splitStr("  a \t b "));
    // Every character of the second argument separates, and empty fields are dropped.
    assertArrayEquals(new String[] {"a", "b", "c"}, StringTools.splitStrNoEmptyField("a,,b;c", ",;"));
    // With a char separator, empty fields stay, including the one after the trailing comma: four
    // fields.
    assertArrayEquals(new String[] {"a", "", "b", ""}, StringTools.splitStr("a,,b,", ','));
    // A multi-character separator; a string without it comes back as a single field.
    assertArrayEquals(new String[] {"nina", "nina", "zoe"}, StringTools.splitStr("ninaetninaetzoe", "et"));
    assertArrayEquals(new String[] {"x"}, StringTools.splitStr("x", "et"));
    assertEquals("a|b|c", StringTools.flattenStrArray(new String[] {"a", "b", "c"}, '|'));
    assertEquals("", StringTools.flattenStrArray(new String[0], '|'));
  }

  @Test
  public void sortsAndSearches() {
    // The plain sort goes by char code, so B precedes a; the ignore-case sort below puts B between
    // a and c.
    assertArrayEquals(new String[] {"B", "a", "c"}, StringTools.sortStrings(new String[] {"c", "a", "B"}));
    List list = new ArrayList(Arrays.asList(new String[] {"c", "a", "B"}));
    assertEquals(Arrays.asList(new String[] {"B", "a", "c"}), StringTools.sortStrings(list));
    assertEquals(Arrays.asList(new String[] {"a", "B", "c"}), StringTools.sortStringsIgnoreCase(list));
    String[] strs = {"one", "Two"};
    // The exact search misses Two; the ignore-case search finds it at index 1.
    assertEquals(-1, StringTools.indexOfString(strs, "two"));
    assertEquals(1, StringTools.indexOfStringIgnoreCase(strs, "two"));
    assertTrue(StringTools.equalsStrings(strs, new String[] {"one", "Two"}));
    assertFalse(StringTools.equalsStrings(strs, new String[] {"one"}));
  }

  @Test
  public void formatTextWrapsAtWords() {
    assertEquals("hello\nworld\n", StringTools.formatText("hello world", 8));
    // A word longer than the width is cut at the width: abcdefgh at width 5 gives abcde, then fgh.
    assertEquals("abcde\nfgh\n", StringTools.formatText("abcdefgh", 5));
    // Empty lines are dropped, and width 0 gives an empty string.
    assertEquals("a\nb\n", StringTools.formatTextMultiLine("a\n\nb", 5));
    assertEquals("", StringTools.formatTextMultiLine("abc", 0));
    // 150 words of ab at width 3 give 150 lines.
    assertEquals(StringTools.multi("ab\n", 150), StringTools.formatText(StringTools.multi("ab ", 150).trim(), 3));
  }

  @Test
  public void numbersFromText() {
    assertEquals(12, StringTools.toInt("12", -1));
    // The whole string must be a number, so a leading space yields the default.
    assertEquals(-1, StringTools.toInt(" 12", -1));
    assertEquals(2.5, StringTools.toDouble("2.5", 0), 0);
    // The expected values fit reading the last separator as the decimal point. 10,000.50 groups by
    // comma, 1.234.567,89 groups by dot, and the lone comma in 3,5 is decimal.
    assertEquals(10000.5, StringTools.toDouble("10,000.50", 0, true), 0);
    assertEquals(1234567.89, StringTools.toDouble("1.234.567,89", 0, true), 0.001);
    assertEquals(3.5, StringTools.toDouble("3,5", 0, true), 0);
    assertEquals(-1, StringTools.toDouble(null, -1, true), 0);
  }

  @Test
  public void wildcardMatch() {
    // | splits alternatives, and ? stands for exactly one character. Each alternative must match
    // the whole name, so a.txt.bak fails *.txt and xb fails b.
    assertTrue(StringTools.match("*.txt|*.log", "a.log"));
    assertTrue(StringTools.match("a?c", "abc"));
    assertFalse(StringTools.match("a?c", "ac"));
    assertTrue(StringTools.match("*", "x"));
    assertFalse(StringTools.match("*.txt", "a.txt.bak"));
    assertFalse(StringTools.match("*.txt|b", "xb"));
  }

  @Test
  public void xmlTagToHashtable() {
    // The tag name goes under _TAGNAME, and attribute names are keyed upper-case. Quoted values
    // may hold spaces, and a bare attribute maps to an empty string.
    Hashtable ht = StringTools.xmlTag2Hash("<IMG src=\"a b.gif\" border=0 alt />");
    assertEquals("IMG", ht.get("_TAGNAME"));
    assertEquals("a b.gif", ht.get("SRC"));
    assertEquals("0", ht.get("BORDER"));
    assertEquals("", ht.get("ALT"));
    ht = StringTools.xmlTag2Hash("<A href=\"x.jsp\">");
    assertEquals("A", ht.get("_TAGNAME"));
    assertEquals("x.jsp", ht.get("HREF"));
    assertEquals("BR", StringTools.xmlTag2Hash("<BR>").get("_TAGNAME"));
  }

  @Test
  public void securityCleanerEscapesMarkupAndLines() {
    // <, >, " and ' become entities, and CR and LF each become a space, hence the two spaces
    // before z.
    assertEquals("&lt;b&gt; &quot;x&quot; &#39;y&#39;  z", StringTools.securityParamOrCookieCleaner("<b> \"x\" 'y'\r\nz"));
    assertNull(StringTools.securityParamOrCookieCleaner(null));
    assertTrue(StringTools.stackTrace2String(new Exception("boom")).startsWith("java.lang.Exception: boom"));
  }
}
