/*
 * Checks that starting the two access controllers under a MySQL-mode configuration leaves their
 * log tables present and empty. The app singleton loads the MySQL config first, then each
 * controller's getInstance runs; the count queries fail if ac_log or acx_log was not created in
 * the database this connection reaches.
 */
package com.melratra.utils.ws.security;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

import com.melratra.utils.DBTools;
import com.melratra.utils.ws.AppMain;

/** AC_Ctrl and ACx_Ctrl on a MySQL database (dbType=2; HSQLDB in MySQL syntax mode). */
public class AC_CtrlMySqlTest {

  @Test
  public void logTablesAreCreatedWithTheMySqlDdl() throws Exception {
    Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:mysql;sql.syntax_mys=true", "SA", "");
    AppMain.getInstance("test", "src/test/resources/test-config-mysql.properties");
    AC_Ctrl.getInstance();
    ACx_Ctrl.getInstance();
    assertEquals(0, DBTools.getCountFromDB(conn, "select count(*) from ac_log"));
    assertEquals(0, DBTools.getCountFromDB(conn, "select count(*) from acx_log"));
  }
}
