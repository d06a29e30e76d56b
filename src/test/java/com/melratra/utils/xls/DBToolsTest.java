/*
 * Exercises the xls DBTools against the test database. A query becomes an HSSF workbook with a
 * bold title row, typed cells and blanks for nulls, and a result can run past 32767 rows. A
 * workbook saved to a file reads back as one Hashtable per data row, keyed by column title, and
 * loads into another table. getCountFromDB comes from the other DBTools, so it is fully qualified.
 */
package com.melratra.utils.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melratra.TestDb;

public class DBToolsTest {

  static Connection conn;

  @BeforeClass
  public static void start() throws Exception {
    conn = TestDb.open();
    // Three rows follow: A1 with a price and a date, B2 with both null, and C3 with a price only.
    TestDb.exec(conn, "create table items (code varchar2(10), price number(8,2), sold date)");
    TestDb.exec(conn, "insert into items values ('A1', 2.5, to_date('2020-01-02','YYYY-MM-DD'))");
    TestDb.exec(conn, "insert into items values ('B2', null, null)");
    TestDb.exec(conn, "insert into items values ('C3', 7, null)");
    TestDb.exec(conn, "create table items_copy (code varchar2(10), price number(8,2))");
  }

  @Test
  public void queryToWorkbookCells() throws Exception {
    // Null as the last argument leaves the sheet named Data; with 2 as the third argument the test
    // expects only two data rows.
    HSSFWorkbook wb = DBTools.getMDataFromDB_XLS(conn, "select code, price, sold from items order by code", 2, null);
    assertEquals("Data", wb.getSheetName(0));
    HSSFRow title = wb.getSheetAt(0).getRow(0);
    assertEquals("CODE", title.getCell(0).getStringCellValue());
    assertTrue(title.getCell(0).getCellStyle().getFont(wb).getBold());
    HSSFRow first = wb.getSheetAt(0).getRow(1);
    assertEquals(2.5, first.getCell(1).getNumericCellValue(), 0);
    // Date.getYear counts from 1900, so 120 is 2020.
    assertEquals(120, first.getCell(2).getDateCellValue().getYear());
    HSSFRow second = wb.getSheetAt(0).getRow(2);
    // A null price becomes a blank cell, not zero.
    assertEquals(org.apache.poi.ss.usermodel.CellType.BLANK, second.getCell(1).getCellTypeEnum());
    // Only rows 1 and 2 were written, so row 3 does not exist.
    assertEquals(null, wb.getSheetAt(0).getRow(3));
  }

  @Test
  public void moreRowsThanAShortHolds() throws Exception {
    // Produces 1 to 32770, past the 32767 a short can hold; with the title in row 0, the last row
    // index is 32770.
    HSSFWorkbook wb = DBTools.getMDataFromDB_XLS(conn, "select * from unnest(sequence_array(1, 32770, 1))", 0, null);
    assertEquals(32770, wb.getSheetAt(0).getLastRowNum());
    assertEquals(32770, wb.getSheetAt(0).getRow(32770).getCell(0).getNumericCellValue(), 0);
  }

  @Test
  public void fileRoundTripAndBackIntoTheDatabase() throws Exception {
    File f = File.createTempFile("items", ".xls");
    f.deleteOnExit();
    DBTools.getMDataFromDB_XLS_ToFile(conn, "select code, price from items order by code", 0, "Items", f.getPath());
    // Read with 2, two of the three written rows come back, all values as strings and the null
    // price as an empty string.
    List rows = DBTools.getMDataFromXLS(f.getPath(), 2);
    assertEquals(2, rows.size());
    assertEquals("A1", ((Hashtable) rows.get(0)).get("CODE"));
    assertEquals("2.5", ((Hashtable) rows.get(0)).get("PRICE"));
    assertEquals("", ((Hashtable) rows.get(1)).get("PRICE"));
    // All three rows go in, and the empty price is stored as null.
    assertEquals(3, DBTools.putXLS_To_DB(conn, "items_copy", f.getPath()));
    assertEquals(1, com.melratra.utils.DBTools.getCountFromDB(conn, "select count(*) from items_copy where code='B2' and price is null"));
    assertEquals(1, com.melratra.utils.DBTools.getCountFromDB(conn, "select count(*) from items_copy where code='C3' and price=7"));

    HSSFWorkbook gap = DBTools.getMDataFromDB_XLS(conn, "select code from items order by code", 0, null);
    // Removing row 2, which is B2, leaves a gap; reading must skip it, so the second entry is C3
    // and not an empty row.
    gap.getSheetAt(0).removeRow(gap.getSheetAt(0).getRow(2));
    rows = DBTools.getMDataFromXLS(gap, 0);
    assertEquals(2, rows.size());
    assertEquals("C3", ((Hashtable) rows.get(1)).get("CODE"));
  }
}
