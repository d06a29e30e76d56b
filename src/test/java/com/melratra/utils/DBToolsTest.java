/*
 * Tests the DBTools query helpers on a people table created once in the shared in-memory database.
 * It covers counts, single rows, row lists with a limit, rows keyed by a column, and CSV output as
 * a list, a stream and a file. The three rows include a name with double quotes, a full timestamp
 * and null columns, which the assertions expect back as empty strings.
 */
package com.melratra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.melratra.TestDb;

public class DBToolsTest {

  /**
   * One connection is shared by all tests; the rows never change after start(), so the tests may
   * run in any order.
   */
  static Connection conn;

  @BeforeClass
  public static void start() throws Exception {
    conn = TestDb.open();
    TestDb.exec(conn, "create table people (id number(9), name varchar2(50), born date, grp number(2))");
    // updateDB returns the number of rows changed, which is 1 for a single insert.
    assertEquals(1, DBTools.updateDB(conn, "insert into people values (1, 'Ann \"A\" Lee', to_date('2001-02-03 14:05:06','YYYY-MM-DD HH24:MI:SS'), 1)"));
    DBTools.updateDB(conn, "insert into people values (2, 'Bob', null, 1)");
    DBTools.updateDB(conn, "insert into people values (3, null, null, 2)");
  }

  @Test
  public void countAndSingleRow() throws Exception {
    assertEquals(3, DBTools.getCountFromDB(conn, "select count(*) from people"));
    // A query that returns no row gives -1, not 0.
    assertEquals(-1, DBTools.getCountFromDB(conn, "select id from people where id=99"));
    Hashtable row = DBTools.getDataFromDB(conn, "select id, name from people where id=3");
    // Column names come back upper-cased and values as strings, and the null name of row 3 is
    // expected as "".
    assertEquals("3", row.get("ID"));
    assertEquals("", row.get("NAME"));
    assertTrue(DBTools.getDataFromDB(conn, "select id from people where id=99").isEmpty());
  }

  @Test
  public void rowsListedAndKeyed() throws Exception {
    assertEquals(3, DBTools.getMDataFromDB(conn, "select * from people order by id").size());
    List two = DBTools.getMDataFromDB(conn, "select * from people order by id", 2);
    assertEquals("Bob", ((Hashtable) two.get(1)).get("NAME"));
    Hashtable byId = DBTools.getHMDataFromDB(conn, "select id, name from people", "ID");
    assertEquals("Bob", ((Hashtable) byId.get("2")).get("NAME"));
    // The trailing 1 limits the result to one row, just as the 2 above returned at least two rows
    // for two.get(1).
    assertEquals(1, DBTools.getHMDataFromDB(conn, "select id from people", "ID", 1).size());
    try {
      // Rows 1 and 2 share GRP 1, so keying by GRP fails with a message that names the column.
      DBTools.getHMDataFromDB(conn, "select grp from people", "GRP");
      fail();
    } catch (Exception e) {
      assertEquals("ID GRP is not unique", e.getMessage());
    }
  }

  @Test
  public void csvQuotesAndFormatsDates() throws Exception {
    // With the header requested and a limit of 2, the list holds 3 lines: the header and two rows.
    List csv = DBTools.getMDataFromDB_CSV(conn, "select id, name, born from people order by id", true, 2);
    assertEquals(3, csv.size());
    assertEquals("\"ID\",\"NAME\",\"BORN\"", csv.get(0));
    // Each value is wrapped in double quotes and inner quotes are doubled. The date is written
    // day/month/year with time, so 2001-02-03 14:05:06 becomes 03/02/2001 14:05:06.
    assertEquals("\"1\",\"Ann \"\"A\"\" Lee\",\"03/02/2001 14:05:06\"", csv.get(1));
    assertEquals("\"2\",\"Bob\",\"\"", csv.get(2));
    assertEquals(2, DBTools.getMDataFromDB_CSV(conn, "select id from people", false, 2).size());
  }

  @Test
  public void csvToStreamAndFile() throws Exception {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // A limit of 0 writes all three rows, and each line, including the header, ends with a
    // newline.
    DBTools.getMDataFromDB_CSV_ToStream(conn, "select id, name from people order by id", true, 0, os);
    assertEquals("\"ID\",\"NAME\"\n\"1\",\"Ann \"\"A\"\" Lee\"\n\"2\",\"Bob\"\n\"3\",\"\"\n", os.toString());
    File f = File.createTempFile("people", ".csv");
    f.deleteOnExit();
    DBTools.getMDataFromDB_CSV_ToFile(conn, "select id, born from people order by id", false, 1, f.getPath());
    assertEquals("\"1\",\"03/02/2001 14:05:06\"\n", FileTools.readFile(f.getPath()));
  }
}
