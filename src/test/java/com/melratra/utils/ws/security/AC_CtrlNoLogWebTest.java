/*
 * Runs one login through the servlet shared with AC_CtrlWebTest after setting AC.logInDB to false
 * on the app's properties. It expects login code 1 and a logged-in session.
 */
package com.melratra.utils.ws.security;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.Test;

import com.melratra.TestDb;
import com.melratra.WebServer;

/** AC_Ctrl with AC.logInDB=false, the default: no ac_log table, and a login still works. */
public class AC_CtrlNoLogWebTest {

  @Test
  public void loginWithoutLogInDB() throws Exception {
    Connection conn = TestDb.open();
    TestDb.exec(conn, "insert into contact values (1, 'ann', 'secret', 'Ann', 'Lee', 'Mrs', 'NL', 'ann@x.example', 5, 'Acme')");
    TestDb.appMain().getProperties().setProperty("AC.logInDB", "false");
    WebServer web = new WebServer(new AC_CtrlWebTest.Servlet(), "/x/*", new String[] {"configfile", TestDb.CONFIG});
    try {
      assertEquals("1", web.get("/wa/x/p?do=login&ac_login=ann&ac_pwd=secret"));
      assertEquals("true", web.get("/wa/x/p?do=logged"));
    } finally {
      // Runs in finally, so a failed assertion does not leave the server running for later tests.
      web.stop();
    }
  }
}
