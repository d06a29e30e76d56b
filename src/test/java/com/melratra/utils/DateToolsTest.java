/*
 * Tests DateTools parsing and formatting with explicit patterns, null or empty patterns and
 * language codes, around one fixed local time: 1 May 2008, 14:30.
 */
package com.melratra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateToolsTest {

  /**
   * GregorianCalendar months count from 0, so 4 is May.
   */
  Date may1 = new GregorianCalendar(2008, 4, 1, 14, 30, 0).getTime();

  @Test
  public void parseWithPatternsAndLanguages() {
    assertEquals(may1, DateTools.parseDate("01/05/2008 14:30", "dd/MM/yyyy HH:mm"));
    // A null pattern still reads "01/05/2008" as 1 May, day first.
    assertEquals(new GregorianCalendar(2008, 4, 1).getTime(), DateTools.parseDate("01/05/2008", null));
    assertNull(DateTools.parseDate("May 2008", "dd/MM/yyyy"));
    assertEquals(new GregorianCalendar(2008, 4, 1).getTime(), DateTools.parseDate("01 mai 2008", "dd MMMM yyyy", "FR"));
    assertEquals(new GregorianCalendar(2008, 4, 1).getTime(), DateTools.parseDate("01 May 2008", "dd MMMM yyyy", "en"));
    // Language codes are accepted in either case ('FR', 'en'), but an English pattern does not
    // read the French month, so the result is null.
    assertNull(DateTools.parseDate("01 mai 2008", "dd MMMM yyyy", "EN"));
  }

  @Test
  public void formatWithPatternsAndLanguages() {
    assertEquals("01/05/2008", DateTools.formatDBDate("2008-05-01 14:30:00", "dd/MM/yyyy"));
    // A string not in the database form yields "" rather than null.
    assertEquals("", DateTools.formatDBDate("01/05/2008", "dd/MM/yyyy"));
    assertEquals("2008-05-01", DateTools.formatDate("01/05/2008", "dd/MM/yyyy", "yyyy-MM-dd"));
    assertEquals("14:30", DateTools.formatDate(new Timestamp(may1.getTime()), "HH:mm"));
    // An empty pattern is expected to give day/month/year, as 01/05/2008.
    assertEquals("01/05/2008", DateTools.formatDate(may1, ""));
    assertEquals("", DateTools.formatDate((Date) null, "dd"));
    assertEquals("1 mei 2008", DateTools.formatDate(may1, "d MMMM yyyy", "NL"));
    assertEquals("May", DateTools.formatDate(may1, "MMMM", "EN"));
    assertEquals("01/05/2008", DateTools.formatDate(may1, DateFormat.SHORT, "DE"));
    assertEquals("5/1/08", DateTools.formatDate(may1, DateFormat.SHORT, "en"));
    // A style number that is not a DateFormat style, such as 99, gives "".
    assertEquals("", DateTools.formatDate(may1, 99, "EN"));
  }
}
