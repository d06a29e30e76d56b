/*
 * Runs AppMain inside an embedded servlet container. The inner Servlet takes the instance from its
 * servlet context, calls the AppMain feature named by the do parameter and prints the result.
 * start writes a copy of the test config that begins with a comment line and adds
 * LG.getLgFromSession=true. The AppMain instance and that file are shared by every test, so tests
 * that change properties or the file restore them. Cookies are cleared before each test.
 */
package com.melratra.utils.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melratra.TestDb;
import com.melratra.WebServer;
import com.melratra.utils.FileTools;

/** AppMain as a web app starts it: from the servlet context, here through configfile_alt. */
public class AppMainWebTest {

  static WebServer web;
  static String config;

  public static class Servlet extends HttpServlet {
    AppMain app;

    public void init() throws ServletException {
      try {
        // The test expects the instance to find its config through the context parameters passed
        // to WebServer in start.
        app = AppMain.getInstance(getServletContext());
      } catch (Exception e) {
        throw new ServletException(e);
      }
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
      // param prints v, a missing parameter's default, n as an int, d as a double with true and n
      // as a double with false. url prints the current URL, then the query without do. db runs one
      // query on the WEB connection.
      String job = req.getParameter("do");
      String out = "";
      try {
        // Target of the forward job; x comes from the query of the forward URL.
        if (req.getPathInfo() != null && req.getPathInfo().startsWith("/target")) out = "forwarded " + req.getParameter("x");
        else if ("lg".equals(job)) out = app.getCurLg(req) + " " + app.getCurStyle(req);
        else if ("session".equals(job)) {
          req.getSession(true).setAttribute("lg", req.getParameter("lg"));
          req.getSession(true).setAttribute("style", req.getParameter("style"));
        } else if ("param".equals(job)) out = AppMain.getParam(req, "v", "def") + "|" + AppMain.getParam(req, "none", "def")
            + "|" + AppMain.getParamInt(req, "n", -1) + "|" + AppMain.getParamDouble(req, "d", -1, true)
            + "|" + AppMain.getParamDouble(req, "n", -1, false);
        else if ("cookie".equals(job)) out = AppMain.getCookie(req, "LG", "none") + "|" + AppMain.getCookie(req, "empty", "def")
            + "|" + new TreeMap(AppMain.getCookies(req, "pref_*"));
        else if ("url".equals(job)) out = app.getCurUrl(req) + "|" + app.removeParameters(req, new ArrayList(Arrays.asList(new String[] {"do"})));
        else if ("forward".equals(job)) app.forward("/wa/x/target?x=1", req, resp);
        else if ("redirect".equals(job)) app.redirect(resp, "/wa/page.jsp");
        else if ("db".equals(job)) {
          Connection conn = app.getDBConnection("WEB");
          ResultSet rs = conn.createStatement().executeQuery("select 1 from dual");
          rs.next();
          out = rs.getString(1);
          app.closeDBConnection("WEB", conn);
          // Read after closeDBConnection, to show that the WEB connection really is closed.
          out += " closed=" + conn.isClosed();
        }
      } catch (Exception e) {
        throw new ServletException(e);
      }
      resp.getWriter().print(out);
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    TestDb.open().close();
    File copy = new File(Files.createTempDirectory("config").toFile(), "config.properties");
    config = copy.getPath();
    // The leading comment lets the save test check that the layout is kept; the added line lets
    // the session decide the language.
    FileTools.writeStringInFile("# web test\n" + FileTools.readFile(TestDb.CONFIG) + "LG.getLgFromSession=true\n", config);
    // configfile names a path that does not exist, so AppMain has to fall back to configfile_alt.
    web = new WebServer(new Servlet(), "/x/*", new String[] {"configfile", "/none/config.properties", "configfile_alt", config});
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
  public void startsFromTheAlternateConfigWithLog4jAndDatabase() throws Exception {
    // 1 from the query, and closed=true after closeDBConnection.
    assertEquals("1 closed=true", web.get("/wa/x/page?do=db"));
    AppMain app = AppMain.getInstance();
    // /wa is the web app root, the prefix of every request path here.
    assertEquals("/wa", app.getwaRoot());
    assertEquals("SA", app.getProperties().getProperty("dbConnectionUser"));
    assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());
  }

  @Test
  public void savePropertiesKeepsTheLayoutAndReloadReadsIt() throws Exception {
    web.get("/wa/x/page?do=db");
    AppMain app = AppMain.getInstance();
    app.getProperties().setProperty("defLg", "NL");
    app.getProperties().setProperty("added", "yes");
    // saveProperties writes the alternate file, keeping its comment lines and order and appending
    // new keys at the end.
    app.saveProperties();
    String saved = FileTools.readFile(config);
    assertTrue(saved.startsWith("# web test\n# The one AppMain config"));
    assertTrue(saved.indexOf("\ndefLg=NL\n") > 0);
    assertTrue(saved.endsWith("added=yes\n"));
    app.reloadProperties();
    // After reload, NL is the default language; size2 is the style when nothing else sets one.
    assertEquals("NL size2", web.get("/wa/x/page?do=lg"));
    assertEquals("yes", app.getProperties().getProperty("added"));
    // Puts defLg=FR back for the other tests.
    FileTools.writeStringInFile(saved.replace("defLg=NL", "defLg=FR"), config);
    app.reloadProperties();
  }

  @Test
  public void currentLanguageAndStyleInTheirOrder() throws Exception {
    // With no path segment, parameter, cookie or session value, the default language FR applies.
    assertEquals("FR size2", web.get("/wa/x/page?do=lg"));
    // A language segment in the path overrides the default.
    assertEquals("NL size2", web.get("/wa/x/nl/page?do=lg"));
    // An lg parameter of ENX overrides the path and yields EN.
    assertEquals("EN size2", web.get("/wa/x/nl/page?do=lg&lg=ENX"));
    web.cookie("lg", "DE");
    web.cookie("style", "big");
    // Cookies outrank the lg parameter for both language and style.
    assertEquals("DE big", web.get("/wa/x/page?do=lg&lg=EN"));
    web.get("/wa/x/page?do=session&lg=NL&style=small");
    // With LG.getLgFromSession=true, the session values outrank the cookies.
    assertEquals("NL small", web.get("/wa/x/page?do=lg"));
    String saved = FileTools.readFile(config);
    FileTools.writeStringInFile(saved.replace("LG.getLgFromSession=true", "LG.getLgFromSession=false"), config);
    AppMain.getInstance().reloadProperties();
    // With the session switched off for language, the DE cookie wins again, while the style still
    // comes from the session.
    assertEquals("DE small", web.get("/wa/x/page?do=lg"));
    // Restores the original file for the other tests.
    FileTools.writeStringInFile(saved, config);
    AppMain.getInstance().reloadProperties();
  }

  @Test
  public void parametersCookiesAndUrls() throws Exception {
    AppMain app = AppMain.getInstance();
    app.getProperties().setProperty("securityParamFilter.isactive", "true");
    // With the filter active, <b> comes back HTML-escaped, and d=1.234,5 is read as 1234.5 when
    // the last argument is true; n=12 with false gives 12.0.
    assertEquals("&lt;b&gt;|def|12|1234.5|12.0", web.get("/wa/x/page?do=param&v=%3Cb%3E&n=12&d=1.234,5"));
    app.getProperties().setProperty("securityParamFilter.isactive", "false");
    // Unparsable numbers give the defaults -1 and -1.0.
    assertEquals("<b>|def|-1|-1.0|-1.0", web.get("/wa/x/page?do=param&v=%3Cb%3E&n=x&d=y"));
    assertEquals("<b>|def|-1|-1.0|-1.0", web.get("/wa/x/page?do=param&v=%3Cb%3E&n=x"));
    app.getProperties().setProperty("securityParamFilter.admin.isactive", "1");
    // With the general filter off, p=/admin/ together with securityParamFilter.admin.isactive=1
    // still escapes the value.
    assertEquals("&lt;b&gt;", web.get("/wa/x/page?do=param&v=%3Cb%3E&p=/admin/&n=1&d=1").split("\\|")[0]);

    web.cookie("lg", "NL");
    web.cookie("empty", "");
    web.cookie("pref_a", "1");
    web.cookie("pref_b", "2");
    // An empty cookie falls back to its default, and getCookies with pref_* returns the matching
    // cookies, sorted here by TreeMap.
    assertEquals("NL|def|{pref_a=1, pref_b=2}", web.get("/wa/x/page?do=cookie"));

    String url = web.get("/wa/x/page?do=url&a=b+c");
    // The container may return parameters in either order, so both are accepted; removeParameters
    // drops do and keeps a=b+c encoded.
    assertTrue(url, url.equals("/wa/x/page?do=url&a=b+c|a=b+c") || url.equals("/wa/x/page?a=b+c&do=url|a=b+c"));
  }

  @Test
  public void forwardAndRedirect() throws Exception {
    assertEquals("forwarded 1", web.get("/wa/x/page?do=forward"));
    web.get("/wa/x/page?do=redirect");
    assertEquals(302, web.code);
    // Redirecting to /wa/page.jsp yields a Location of /page.jsp on this server.
    assertTrue(web.location, web.location.endsWith(":" + web.port + "/page.jsp"));
  }
}
