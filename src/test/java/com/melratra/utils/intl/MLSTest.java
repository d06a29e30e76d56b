/*
 * Checks that MLS returns a default string and stores it in the mlss table reached through the
 * AppMain connection. It also checks that {n} placeholders are filled from an array, that quotes
 * are escaped for JavaScript, and that the language is added to URLs. All tests share one
 * Properties object, loaded once by start; the URL test changes MLSS.url in it and removes the key
 * again afterwards.
 */
package com.melratra.utils.intl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.melratra.TestDb;
import com.melratra.utils.DBTools;
import com.melratra.utils.ws.AppMain;

/** MLS through the connection of AppMain (MLSS.dbDataSource=ws:appmain). */
public class MLSTest {

  static Properties config;

  @BeforeClass
  public static void start() throws Exception {
    config = TestDb.appMain().getProperties();
  }

  @Test
  public void stringsComeFromTheTableThatMlssCreates() throws Exception {
    MLS mls = MLS.getInstance("en", "NEWS", config);
    assertEquals("Latest news", mls.getStr("title", "Latest news"));
    Connection conn = AppMain.getInstance().getDBConnection();
    // Exactly one row is expected, under lg 'EN', although getInstance was given lower-case "en".
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from mlss where lg='EN' and page='NEWS' and id='title'"));
    conn.close();
    assertEquals("{0} of {1}", mls.getStr("count", "{0} of {1}"));
    // With arguments, the stored pattern "{0} of {1}" is used rather than the new default, giving
    // "2 of 5".
    assertEquals("2 of 5", mls.getStr("count", "ignored", new String[] {"2", "5"}));
  }

  @Test
  public void getStrJSEscapesQuotes() throws Exception {
    MLS mls = MLS.getInstance("EN", "NEWS", config);
    assertEquals("It\\'s \\\"here\\\"", mls.getStrJS("quote", "It's \"here\""));
  }

  @Test
  public void getUrlPutsTheLanguageInParamsOrPath() throws Exception {
    MLS mls = MLS.getInstance("NL", "NEWS", config);
    // Without MLSS.url, the language is added as an lg parameter, after ? or after & when a query
    // already exists.
    config.remove("MLSS.url");
    assertEquals("a.jsp?lg=NL", mls.getUrl("a.jsp"));
    assertEquals("a.jsp?x=1&lg=NL", mls.getUrl("a.jsp?x=1"));
    config.setProperty("MLSS.url", "true");
    // With MLSS.url set, the /ml/ path segment is replaced by the lower-case language.
    assertEquals("/nl/home.jsp", mls.getUrl("/ml/home.jsp"));
    config.remove("MLSS.url");
  }
}
