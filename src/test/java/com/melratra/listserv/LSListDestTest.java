/*
 * Tests LSListDest in its two source modes. One counts recipients with an SQL query against the
 * shared in-memory database. The other builds a text list from '|'-separated values; here the test
 * checks the exact rendered text and the message for each rejected line.
 */
package com.melratra.listserv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;

import org.junit.Test;

import com.melratra.TestDb;

public class LSListDestTest {

  @Test
  public void dbModeCountsTheRowsOfItsSql() throws Exception {
    Connection conn = TestDb.open();
    // Only two of the three rows have STATUS=1, so the expected count of 2 requires the query's
    // WHERE clause to be applied rather than the table's rows counted.
    TestDb.exec(conn, "create table users (email varchar2(80), firstname varchar2(20), status number(1))");
    TestDb.exec(conn, "insert into users values ('a@x.example', 'Ann', 1)");
    TestDb.exec(conn, "insert into users values ('b@x.example', 'Bob', 1)");
    TestDb.exec(conn, "insert into users values ('c@x.example', 'Cid', 0)");
    LSListDest dest = new LSListDest(LSListDest.LISTFROM_DB);
    // The line breaks inside the SQL are part of the input that size must accept.
    dest.setDBSqlStatement("SELECT EMAIL, FIRSTNAME\nFROM USERS\nWHERE STATUS=1");
    assertEquals(2, dest.size(conn));
  }

  @Test
  public void txtModeWrapsLongXdfnLines() throws Exception {
    LSListDest dest = new LSListDest(LSListDest.LISTFROM_TXT);
    dest.setTXTFields("FIRSTNAME|LASTNAME|DESTID|COMMENT");
    dest.addTXTLine("ann@x.example", "Ann|Lee|001|short");
    // Bob's values make one *XDFN line too long, so the expected content moves COMMENT onto a
    // second *XDFN line; Ann's short line stays whole.
    dest.addTXTLine("bob@x.example", "Bob|Martin|002|a comment long enough to pass ninety chars");
    // In text mode size accepts a null connection and counts the added lines.
    assertEquals(2, dest.size(null));
    assertEquals("//TO DD *\n"
        + "*XDFN FIRSTNAME=\"Ann\" LASTNAME=\"Lee\" DESTID=\"001\" COMMENT=\"short\"\nann@x.example\n"
        + "*XDFN FIRSTNAME=\"Bob\" LASTNAME=\"Martin\" DESTID=\"002\"\n"
        + "*XDFN COMMENT=\"a comment long enough to pass ninety chars\"\nbob@x.example\n"
        + "\n/*\n", dest.getContent());
  }

  @Test
  public void addTXTLineErrors() throws Exception {
    LSListDest dest = new LSListDest(LSListDest.LISTFROM_TXT);
    dest.setTXTFields("A|B");
    // Each case is {email, values, expected message}: a null email, null values, and three values
    // against the two fields A|B.
    String[][] cases = {{null, "1|2", "Missing 'email'"}, {"a@x.example", null, "Missing 'values'"},
        {"a@x.example", "1|2|3", "Too many or too few values"}};
    for (int i = 0; i < cases.length; i++) {
      try {
        dest.addTXTLine(cases[i][0], cases[i][1]);
        fail();
      } catch (LSException e) {
        assertEquals(cases[i][2], e.getMessage());
      }
    }
    // No rejected line was kept, so the list is still empty.
    assertEquals(0, dest.size(null));
  }
}
