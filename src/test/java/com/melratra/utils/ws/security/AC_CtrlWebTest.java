/*
 * Drives AC_Ctrl through a small servlet in an embedded web server, so the tests compare response
 * text. Each GET picks an operation from the do parameter and prints its result. Setup runs once
 * for the class and inserts one contact, ann with language NL, and her NEWS rights. Cookies are
 * cleared before each test, so each test starts in a new session. The tests check login codes,
 * rights, language, session renewal, logout and the ac_log rows these leave behind.
 */
package com.melratra.utils.ws.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melratra.TestDb;
import com.melratra.WebServer;
import com.melratra.utils.DBTools;
import com.melratra.utils.ws.AppMain;

public class AC_CtrlWebTest {

  /**
   * Shared by all tests: the server serves every request, and the connection is used for setup
   * inserts and the log count queries.
   */
  static WebServer web;
  static Connection conn;

  /**
   * Public and static so AC_CtrlNoLogWebTest can reuse it. A missing or unknown do value, and
   * logout, print an empty string.
   */
  public static class Servlet extends HttpServlet {
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
      try {
        AppMain app = AppMain.getInstance(getServletContext());
        AC_Ctrl ac = AC_Ctrl.getInstance();
        String job = req.getParameter("do");
        Object out = "";
        // The int result is printed as is; the tests read 1 as success, -1 as a wrong password, -2
        // as an unknown login and -3 as a missing login or password.
        if ("login".equals(job)) out = new Integer(ac.login(req));
        else if ("logged".equals(job)) out = Boolean.valueOf(ac.isLogged(req));
        else if ("access".equals(job)) out = Boolean.valueOf(ac.haveAccess(req, req.getParameter("area"), Integer.parseInt(req.getParameter("action"))));
        else if ("logout".equals(job)) ac.logout(req);
        else if ("loginpage".equals(job)) out = ac.getLoginPage(req) + " " + ac.getLoginPage(req, false);
        else if ("lg".equals(job)) out = app.getCurLg(req);
        else if ("sid".equals(job)) out = req.getSession().getId();
        resp.getWriter().print(out);
      } catch (Exception e) {
        // Any failure is wrapped, so the request fails as a server error instead of printing a
        // partial value.
        throw new ServletException(e);
      }
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    conn = TestDb.open();
    TestDb.exec(conn, "insert into contact values (1, 'ann', 'secret', 'Ann', 'Lee', 'Mrs', 'NL', 'ann@x.example', 5, 'Acme')");
    // The test below expects this row to grant read and create on NEWS and refuse update.
    TestDb.exec(conn, "insert into authorisations values (1, 'NEWS', 1, 1, 0, 0)");
    web = new WebServer(new Servlet(), "/x/*", new String[] {"configfile", TestDb.CONFIG});
  }

  @AfterClass
  public static void stop() throws Exception {
    web.stop();
  }

  @Before
  public void fresh() {
    // Dropping cookies drops the session of the previous test, so no test starts logged in.
    web.clearCookies();
  }

  @Test
  public void loginGivesRightsAndLanguageUntilLogout() throws Exception {
    // Before login the current language is FR; after login it must become NL, taken from ann's
    // contact row.
    assertEquals("FR", web.get("/wa/x/p?do=lg"));
    String before = web.get("/wa/x/p?do=sid");
    // In a query string + decodes to a space, so the login arrives as " ann " and must still match
    // ann.
    assertEquals("1", web.get("/wa/x/p?do=login&ac_login=+ann+&ac_pwd=secret"));
    assertEquals("true", web.get("/wa/x/p?do=logged"));
    // Login must hand out a new session id, different from the one read before it.
    assertFalse(before.equals(web.get("/wa/x/p?do=sid")));
    assertEquals("NL", web.get("/wa/x/p?do=lg"));
    // The area is in lower case here, so area matching must ignore case.
    assertEquals("true", web.get("/wa/x/p?do=access&area=news&action=" + AC_User.AUTH_READ));
    assertEquals("true", web.get("/wa/x/p?do=access&area=NEWS&action=" + AC_User.AUTH_CREATE));
    assertEquals("false", web.get("/wa/x/p?do=access&area=NEWS&action=" + AC_User.AUTH_UPDATE));
    assertEquals("false", web.get("/wa/x/p?do=access&area=SHOP&action=" + AC_User.AUTH_READ));
    // AUTH_NOCHECK passes even on SHOP, where ann has no rights.
    assertEquals("true", web.get("/wa/x/p?do=access&area=SHOP&action=" + AC_User.AUTH_NOCHECK));
    web.get("/wa/x/p?do=logout");
    assertEquals("false", web.get("/wa/x/p?do=logged"));
    // Each of these counts must be exactly 1: the successful login, the refused NEWS update with
    // action 2 and status -1, and the logout under ann's login.
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from ac_log where userid=1 and area='LOGIN' and status=1"));
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from ac_log where area='NEWS' and action=2 and status=-1"));
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from ac_log where area='LOGOUT' and login='ann'"));
  }

  @Test
  public void loginFailures() throws Exception {
    assertEquals("-1", web.get("/wa/x/p?do=login&ac_login=ann&ac_pwd=wrong"));
    assertEquals("false", web.get("/wa/x/p?do=logged"));
    assertEquals("-2", web.get("/wa/x/p?do=login&ac_login=bob&ac_pwd=secret"));
    // Either field missing gives -3.
    assertEquals("-3", web.get("/wa/x/p?do=login&ac_login=ann"));
    assertEquals("-3", web.get("/wa/x/p?do=login&ac_pwd=secret"));
    // Failed logins are logged too: the unknown login bob leaves a row with status -2.
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from ac_log where login='bob' and status=-2"));
  }

  @Test
  public void loginPageCarriesTheRequestedPage() throws Exception {
    // The fwd value is the full requested path with its query, URL-encoded.
    assertEquals("/wa/login.jsp?fwd=" + URLEncoder.encode("/wa/x/p?do=loginpage") + " /wa/login.jsp",
        web.get("/wa/x/p?do=loginpage"));
  }
}
