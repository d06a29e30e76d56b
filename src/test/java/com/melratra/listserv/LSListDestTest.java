package com.melratra.listserv;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.Test;

import com.melratra.TestDb;

public class LSListDestTest {

  @Test
  public void dbModeCountsTheRowsOfItsSql() throws Exception {
    Connection conn = TestDb.open();
    TestDb.exec(conn, "create table users (email varchar2(80), firstname varchar2(20), status number(1))");
    TestDb.exec(conn, "insert into users values ('a@x.example', 'Ann', 1)");
    TestDb.exec(conn, "insert into users values ('b@x.example', 'Bob', 1)");
    TestDb.exec(conn, "insert into users values ('c@x.example', 'Cid', 0)");
    LSListDest dest = new LSListDest(LSListDest.LISTFROM_DB);
    dest.setDBSqlStatement("SELECT EMAIL, FIRSTNAME\nFROM USERS\nWHERE STATUS=1");
    assertEquals(2, dest.size(conn));
  }
}
