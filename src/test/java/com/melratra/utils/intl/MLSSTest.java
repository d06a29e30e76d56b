/*
 * Checks MLSS lookups backed by the shared test database. Missing keys are stored with their
 * default, and stored values come back after dbLoad with placeholders filled. A reload racing a
 * reader keeps the loaded value, and languages outside the allowed list fall back to the first
 * listed one.
 */
package com.melratra.utils.intl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.melratra.TestDb;
import com.melratra.utils.DBTools;

/** MLSS with its own JDBC connection (MLSS.dbDataSource a JDBC URL). */
public class MLSSTest {

  static MLSS mlss;
  static Connection conn;

  @BeforeClass
  public static void start() throws Exception {
    conn = TestDb.open();
    Properties config = new Properties();
    config.setProperty("MLSS.dbDataSource", TestDb.URL);
    config.setProperty("MLSS.dbConnectionUser", "SA");
    config.setProperty("MLSS.dbConnectionPassword", "");
    // nl comes first, so it is the fallback language, stored upper-cased as NL.
    config.setProperty("MLSS.allowedLanguages", "nl,FR");
    mlss = MLSS.getInstance(config);
  }

  @Test
  public void missingKeyIsStoredWithItsDefault() throws Exception {
    assertEquals("Bonjour", mlss.getStr("fr", "HOME", "hello", "Bonjour"));
    // The lookup used fr, but the row is stored under FR.
    assertEquals("Bonjour", DBTools.getDataFromDB(conn,
        "select val from mlss where lg='FR' and page='HOME' and id='hello'").get("VAL"));
    // A null id gives an empty string, not the default.
    assertEquals("", mlss.getStr("FR", "HOME", null, "x"));
  }

  @Test
  public void storedValueIsServedAfterDbLoadWithParams() throws Exception {
    DBTools.updateDB(conn, "insert into mlss (lg, page, id, val) values ('FR', 'HOME', 'welcome', 'Salut {0} et {1}')");
    mlss.dbLoad();
    // {0} and {1} are filled from the array in order.
    assertEquals("Salut Ann et Bob", mlss.getStr("FR", "HOME", "welcome", "x", new String[] {"Ann", "Bob"}));
  }

  @Test
  public void aKeyMissedDuringAReloadKeepsTheLoadedValue() throws Exception {
    DBTools.updateDB(conn, "insert into mlss (lg, page, id, val) values ('FR', 'HOME', 'bye', 'Au revoir')");
    final String[] got = new String[1];
    Thread reader = new Thread() {
      public void run() {
        try {
          got[0] = mlss.getStr("FR", "HOME", "bye", "x");
        } catch (Exception e) {
        }
      }
    };
    // Holding the MLSS monitor until the reader is BLOCKED keeps its getStr call waiting while
    // dbLoad runs. The reader must then get the loaded value rather than the default x, and must
    // not store x over it.
    synchronized (mlss) {
      reader.start();
      while (reader.getState() != Thread.State.BLOCKED) Thread.sleep(5);
      mlss.dbLoad();
    }
    reader.join();
    assertEquals("Au revoir", got[0]);
    assertEquals("Au revoir", mlss.getStr("FR", "HOME", "bye", "x"));
  }

  @Test
  public void unlistedLanguageFallsBackToTheFirstListed() throws Exception {
    assertEquals("Hallo", mlss.getStr("DE", "HOME", "hi", "Hallo"));
    // DE is not allowed, so the key is stored under NL and no DE row appears.
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from mlss where lg='NL' and id='hi'"));
    assertEquals(0, DBTools.getCountFromDB(conn, "select count(*) from mlss where lg='DE'"));
  }
}
