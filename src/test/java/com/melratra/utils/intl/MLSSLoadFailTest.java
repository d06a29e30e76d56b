/*
 * Checks that MLSS.dbLoad throws SQLException when its query fails, and again when its reconnect
 * fails, and that lookups still answer afterwards. The test uses a private in-memory HSQLDB built
 * from the setup script in Oracle syntax, so breaking its mlss table affects no other test.
 */
package com.melratra.utils.intl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

import com.melratra.TestDb;

/** MLSS on a database of its own, whose mlss table the test breaks. */
public class MLSSLoadFailTest {

  @Test(timeout = 20000)
  public void aFailedLoadIsThrownAndLetsReadersGoOn() throws Exception {
    String url = "jdbc:hsqldb:mem:mlssfail;sql.syntax_ora=true";
    Connection conn = DriverManager.getConnection(url, "SA", "");
    TestDb.run(conn, new FileReader("stubs/hsqldb-setup.sql"));
    Properties config = new Properties();
    config.setProperty("MLSS.dbDataSource", url);
    config.setProperty("MLSS.dbConnectionUser", "SA");
    config.setProperty("MLSS.dbConnectionPassword", "");
    MLSS mlss = MLSS.getInstance(config);

    // the query fails on both attempts, the reconnect between them works
    TestDb.exec(conn, "alter table mlss alter column used varchar(5)");
    TestDb.exec(conn, "insert into mlss (lg, page, id, val, used) values ('FR', 'HOME', 'bad', 'x', 'x')");
    try {
      mlss.dbLoad();
      fail();
    } catch (SQLException e) {
    }
    // Repairs the bad row so the next failure comes only from the dropped column.
    TestDb.exec(conn, "update mlss set used='1'");

    // the reconnect itself fails
    TestDb.exec(conn, "alter table mlss drop column val");
    try {
      mlss.dbLoad();
      fail();
    } catch (SQLException e) {
    }
    // Restores val. The lookup then returns its default, and the timeout turns a lookup left
    // blocked by a failed load into a failed test.
    TestDb.exec(conn, "alter table mlss add column val varchar(500)");
    assertEquals("Hallo", mlss.getStr("FR", "HOME", "hi", "Hallo"));
  }
}
