package com.melratra;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import com.melratra.utils.ws.AppMain;

/**
 * The database of the tests: HSQLDB in Oracle syntax mode, set up with the stand-in's setup
 * (stubs/hsqldb-setup.sql) and the library's schema (com/melratra/schema.sql).
 */
public class TestDb {

  public static final String CONFIG = "src/test/resources/test-config.properties";
  public static final String URL = "jdbc:hsqldb:mem:melratra;sql.syntax_ora=true";

  private static boolean ready = false;

  /** A connection to the test database, set up on first use. */
  public static synchronized Connection open() throws Exception {
    Connection conn = DriverManager.getConnection(URL, "SA", "");
    if (!ready) {
      run(conn, new FileReader("stubs/hsqldb-setup.sql"));
      run(conn, new InputStreamReader(TestDb.class.getResourceAsStream("/com/melratra/schema.sql")));
      ready = true;
      conn.close();
      conn = DriverManager.getConnection(URL, "SA", "");
    }
    return conn;
  }

  /** The standalone AppMain of the shared test config, its database set up. */
  public static AppMain appMain() throws Exception {
    open().close();
    return AppMain.getInstance("test", CONFIG);
  }

  /** Runs each statement of a script; statements end with ';' at the end of a line. */
  public static void run(Connection conn, Reader script) throws Exception {
    BufferedReader in = new BufferedReader(script);
    StringBuffer sql = new StringBuffer();
    Statement stmt = conn.createStatement();
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      if (line.trim().startsWith("--")) continue;
      sql.append(line).append('\n');
      if (line.trim().endsWith(";")) {
        stmt.execute(sql.substring(0, sql.lastIndexOf(";")));
        sql.setLength(0);
      }
    }
    stmt.close();
    in.close();
  }

  /** Runs one statement. */
  public static void exec(Connection conn, String sql) throws Exception {
    Statement stmt = conn.createStatement();
    stmt.execute(sql);
    stmt.close();
  }
}
