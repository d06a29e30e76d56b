/*
 * Drives ACx_Ctrl through a servlet shaped like AC_CtrlWebTest's. Login takes a login, a password
 * and an origin, access takes a comma-separated list of actions, and user prints the origin,
 * whether a profile is held and the language. Setup gives bob three ADMINUSER profiles with
 * different date ranges and puts carl, whose login starts with _x, only in a separate in-memory
 * database. The tests check which profiles are active, that every listed action is required, the
 * origin picked by the prefix, the failure codes and the acx_log rows.
 */
package com.melratra.utils.ws.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;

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
import com.melratra.utils.StringTools;
import com.melratra.utils.ws.AppMain;

public class ACx_CtrlWebTest {

  static WebServer web;
  static Connection conn;

  public static class Servlet extends HttpServlet {
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
      try {
        AppMain app = AppMain.getInstance(getServletContext());
        ACx_Ctrl ac = ACx_Ctrl.getInstance();
        String job = req.getParameter("do");
        Object out = "";
        // A missing parameter reaches login as null; the bob tests pass no origin.
        if ("login".equals(job)) out = new Integer(ac.login(req.getParameter("login"), req.getParameter("pwd"), req.getParameter("origin"), req));
        else if ("access".equals(job)) out = Boolean.valueOf(ac.haveAccess(req, req.getParameter("area"), StringTools.splitStr(req.getParameter("actions"), ',')));
        else if ("user".equals(job)) out = ac.getUser(req).getUserOrigin() + " " + ac.getUser(req).haveProfile(req.getParameter("profile")) + " " + app.getCurLg(req);
        else if ("logged".equals(job)) out = Boolean.valueOf(ac.isLogged(req));
        else if ("logout".equals(job)) ac.logout(req);
        else if ("sid".equals(job)) out = req.getSession().getId();
        resp.getWriter().print(out);
      } catch (Exception e) {
        throw new ServletException(e);
      }
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    conn = TestDb.open();
    TestDb.exec(conn, "insert into contact values (2, 'bob', 'pw', 'Bob', 'Martin', 'Mr', 'EN', 'bob@x.example', 0, 'Acme')");
    // EDITOR has no dates, so it has no time limit.
    TestDb.exec(conn, "insert into ac_user_right values (2, 'ADMINUSER', 'EDITOR', null, null)");
    // Ended yesterday (sysdate-10 to sysdate-1, in days), so the tests expect bob not to hold
    // PUBLISHER.
    TestDb.exec(conn, "insert into ac_user_right values (2, 'ADMINUSER', 'PUBLISHER', sysdate-10, sysdate-1)");
    // Runs from yesterday to tomorrow, so READER is active today.
    TestDb.exec(conn, "insert into ac_user_right values (2, 'ADMINUSER', 'READER', sysdate-1, sysdate+1)");
    TestDb.exec(conn, "insert into ac_user_right values (3, 'WANABE', 'GUEST', null, null)");
    TestDb.exec(conn, "insert into ac_authorisation values ('EDITOR', 'NEWS', 'READ')");
    TestDb.exec(conn, "insert into ac_authorisation values ('EDITOR', 'NEWS', 'UPDATE')");
    TestDb.exec(conn, "insert into ac_authorisation values ('PUBLISHER', 'NEWS', 'PUBLISH')");
    TestDb.exec(conn, "insert into ac_authorisation values ('READER', 'SHOP', 'READ')");
    TestDb.exec(conn, "insert into ac_authorisation values ('GUEST', 'FORUM', 'READ')");
    // A separate in-memory database in Oracle mode; carl exists only here, so the wanabe test
    // passes only if the controller reads users from it.
    Connection wanabe = DriverManager.getConnection("jdbc:hsqldb:mem:wanabe;sql.syntax_ora=true", "SA", "");
    TestDb.exec(wanabe, "create table wanabe_user (userid number(9), login varchar2(50), password varchar2(50), firstname varchar2(50), "
        + "lastname varchar2(50), greeting varchar2(20), languageid varchar2(2), email varchar2(80), clientid number(9), clientname varchar2(50))");
    // Same userid 3 as the WANABE GUEST right inserted above.
    TestDb.exec(wanabe, "insert into wanabe_user values (3, '_xcarl', 'pw2', 'Carl', 'Berg', 'Mr', 'DE', 'carl@x.example', 0, '')");
    web = new WebServer(new Servlet(), "/x/*", new String[] {"configfile", TestDb.CONFIG});
  }

  @AfterClass
  public static void stop() throws Exception {
    web.stop();
  }

  @Before
  public void fresh() {
    web.clearCookies();
  }

  @Test
  public void loginGivesProfilesInDateRangeAndTheirRights() throws Exception {
    String before = web.get("/wa/x/p?do=sid");
    assertEquals("1", web.get("/wa/x/p?do=login&login=bob&pwd=pw"));
    assertEquals("true", web.get("/wa/x/p?do=logged"));
    // Login must renew the session id.
    assertFalse(before.equals(web.get("/wa/x/p?do=sid")));
    // Asked as lower-case editor, so profile matching must ignore case.
    assertEquals("adminuser true EN", web.get("/wa/x/p?do=user&profile=editor"));
    assertEquals("adminuser true EN", web.get("/wa/x/p?do=user&profile=READER"));
    assertEquals("adminuser false EN", web.get("/wa/x/p?do=user&profile=PUBLISHER"));
    // Area and actions are both in lower case here, and both NEWS rights come from EDITOR.
    assertEquals("true", web.get("/wa/x/p?do=access&area=news&actions=read,update"));
    // Fails because PUBLISH only comes from the expired PUBLISHER profile, even though READ is
    // granted.
    assertEquals("false", web.get("/wa/x/p?do=access&area=NEWS&actions=READ,PUBLISH"));
    assertEquals("true", web.get("/wa/x/p?do=access&area=SHOP&actions=READ"));
    web.get("/wa/x/p?do=logout");
    assertEquals("false", web.get("/wa/x/p?do=logged"));
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from acx_log where userid=2 and area='LOGIN' and status=1"));
    // A refused access logs its actions joined with a bar: READ,PUBLISH is stored as READ|PUBLISH.
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from acx_log where area='NEWS' and action='READ|PUBLISH' and status=-1"));
  }

  @Test
  public void wanabePrefixUsesItsOriginAndDatabase() throws Exception {
    // The _x prefix must select the wanabe origin even though origin=adminuser is passed.
    assertEquals("1", web.get("/wa/x/p?do=login&login=_xcarl&pwd=pw2&origin=adminuser"));
    assertEquals("wanabe true DE", web.get("/wa/x/p?do=user&profile=GUEST"));
    assertEquals("true", web.get("/wa/x/p?do=access&area=FORUM&actions=READ"));
  }

  @Test
  public void loginFailures() throws Exception {
    assertEquals("-1", web.get("/wa/x/p?do=login&login=bob&pwd=bad"));
    assertEquals("false", web.get("/wa/x/p?do=logged"));
    assertEquals("-2", web.get("/wa/x/p?do=login&login=nobody_with_a_long_name&pwd=pw"));
    assertEquals("-3", web.get("/wa/x/p?do=login&login=bob"));
    // An origin of partner gives -3, the same code as a missing password.
    assertEquals("-3", web.get("/wa/x/p?do=login&login=bob&pwd=pw&origin=partner"));
    // The logged login is cut to 15 characters: nobody_with_a_long_name is stored as
    // nobody_with_a_l.
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from acx_log where login='nobody_with_a_l' and status=-2"));
  }
}
