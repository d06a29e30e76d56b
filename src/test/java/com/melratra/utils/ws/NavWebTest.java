/*
 * Runs session storage, breadcrumbs, form-to-bean copying, list navigation bars, menus and tab
 * panels inside an embedded servlet container. Each request to the inner Servlet builds a fresh
 * SessionStorage and BreadcrumbStack over the same HTTP session, does the one job named by do and
 * prints the result. State therefore lasts between requests only through the session cookie the
 * WebServer client keeps. Menu and TabPanel are singletons read from files named in AppMain's
 * properties; the last test rewrites those files and calls reload to check how each one is read.
 */
package com.melratra.utils.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melratra.TestDb;
import com.melratra.WebServer;
import com.melratra.utils.FileTools;
import com.melratra.utils.beans.FormtoBean;
import com.melratra.utils.intl.MLS;
import com.melratra.utils.intl.MLSS;
import com.melratra.utils.ws.nav.Breadcrumb;
import com.melratra.utils.ws.nav.BreadcrumbStack;
import com.melratra.utils.ws.nav.ListNav;
import com.melratra.utils.ws.nav.Menu;
import com.melratra.utils.ws.nav.MenuItem;
import com.melratra.utils.ws.nav.TabPanel;
import com.melratra.utils.ws.nav.TabPanelItem;

/** Session storage, breadcrumbs, form beans and list navigation in a servlet container. */
public class NavWebTest {

  static WebServer web;

  /**
   * Target bean with one setter per type that the form copy must convert: String, int, boolean and
   * double.
   */
  public static class Person {
    String name;
    int age;
    boolean active;
    double score;
    public void setName(String name) { this.name = name; }
    public void setAge(int age) { this.age = age; }
    public void setActive(boolean active) { this.active = active; }
    public void setScore(double score) { this.score = score; }
    public String toString() { return name + " " + age + " " + active + " " + score; }
  }

  /**
   * A subclass with no members of its own, filled through getGeneratedParameters so that both copy
   * routes can be compared on the same request.
   */
  public static class PersonForm extends Person {
  }

  public static class Servlet extends HttpServlet {
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
      try {
        AppMain app = AppMain.getInstance(getServletContext());
        String job = req.getParameter("do");
        String id = req.getParameter("id");
        String out = "";
        // Both wrappers are rebuilt on every request and see only what earlier requests left in
        // the session.
        SessionStorage store = new SessionStorage(req.getSession(true), app.getLogger("test"));
        BreadcrumbStack bc = new BreadcrumbStack(req);
        // min is the lifetime given to setAttribute; 0 makes the value expire.
        if ("set".equals(job)) store.setAttribute(id, req.getParameter("v"), Integer.parseInt(req.getParameter("min")));
        else if ("get".equals(job)) out = String.valueOf(store.getAttribute(id));
        else if ("remove".equals(job)) store.removeAttribute(id);
        else if ("rip".equals(job)) store.rip();
        else if ("start".equals(job)) bc.start(new Breadcrumb(id, "Label " + id, "/" + id + ".jsp"));
        else if ("push".equals(job)) bc.push(new Breadcrumb(id, "Label " + id, "/" + id + ".jsp"));
        else if ("pop".equals(job)) out = bc.pop().getId();
        else if ("setbc".equals(job)) bc.setCurBreadcrumb(new Breadcrumb(id, null, null), Integer.parseInt(req.getParameter("pos")));
        else if ("trail".equals(job)) {
          for (Iterator it = bc.iterator(); it.hasNext();) out += ((Breadcrumb) it.next()).getId() + " ";
          out += bc.size();
        } else if ("bean".equals(job)) {
          Person p = new Person();
          FormtoBean.getParameters(req, p);
          PersonForm f = new PersonForm();
          FormtoBean.getGeneratedParameters(req, f);
          out = p + "|" + f;
        } else if ("nav".equals(job)) {
          // Lists 12 items at 5 per page, with link targets under /wa/list.jsp and labels from the
          // English NAV page of MLS.
          ListNav nav = new ListNav("/wa/list.jsp", req, 5, 12, MLS.getInstance("EN", "NAV", app.getProperties()));
          out = nav.getNavBar() + nav.getExtNavBar() + nav.getGoogleNavBar();
        }
        resp.getWriter().print(out);
      } catch (Exception e) {
        throw new ServletException(e);
      }
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    TestDb.open().close();
    web = new WebServer(new Servlet(), "/x/*", new String[] {"configfile", TestDb.CONFIG});
  }

  @AfterClass
  public static void stop() throws Exception {
    web.stop();
  }

  @Test
  public void sessionStorageExpires() throws Exception {
    web.get("/wa/x/p?do=set&id=a&v=kept&min=5");
    // Lifetime 0 makes b expire; the sleep ensures time has passed before it is read.
    web.get("/wa/x/p?do=set&id=b&v=old&min=0");
    assertEquals("kept", web.get("/wa/x/p?do=get&id=a"));
    Thread.sleep(5);
    assertEquals("null", web.get("/wa/x/p?do=get&id=b"));
    // After rip, b is still absent.
    web.get("/wa/x/p?do=rip");
    assertEquals("null", web.get("/wa/x/p?do=get&id=b"));
    web.get("/wa/x/p?do=remove&id=a");
    assertEquals("null", web.get("/wa/x/p?do=get&id=a"));
  }

  @Test
  public void breadcrumbsStayInTheSession() throws Exception {
    web.get("/wa/x/p?do=start&id=home");
    web.get("/wa/x/p?do=push&id=news");
    web.get("/wa/x/p?do=push&id=item");
    // The three ids were kept across separate requests through the session.
    assertEquals("home news item 3", web.get("/wa/x/p?do=trail"));
    assertEquals("item", web.get("/wa/x/p?do=pop"));
    // setCurBreadcrumb counts positions from 1: position 2 replaces news, and position 9, past the
    // end, appends cart after shop.
    web.get("/wa/x/p?do=setbc&id=shop&pos=2");
    web.get("/wa/x/p?do=setbc&id=cart&pos=9");
    assertEquals("home shop cart 3", web.get("/wa/x/p?do=trail"));
    web.get("/wa/x/p?do=setbc&id=top&pos=1");
    assertEquals("top 1", web.get("/wa/x/p?do=trail"));
    // start clears the trail and begins a new one with a single crumb.
    web.get("/wa/x/p?do=start&id=again");
    assertEquals("again 1", web.get("/wa/x/p?do=trail"));
  }

  @Test
  public void formToBeanFillsTypedSetters() throws Exception {
    // Both routes trim the name, read active=1 as true and convert age and score, so the two
    // halves match.
    assertEquals("Ann 42 true 1.5|Ann 42 true 1.5", web.get("/wa/x/p?do=bean&name=+Ann+&age=42&active=1&score=1.5"));
    // Unconvertible values leave the fields at null, 0 and false, while -1 converts to the double
    // -1.0.
    assertEquals("null 0 false -1.0|null 0 false -1.0", web.get("/wa/x/p?do=bean&age=x&active=maybe&score=-1"));
  }

  @Test
  public void listNavBarsWithMlsLabels() throws Exception {
    web.get("/wa/x/p?do=nav");
    // The first nav request and this lookup ensure the next row exists in mlss; the update renames
    // it to Onward, and dbLoad rereads the table so later bars use the new label.
    MLSS.getInstance(null).getStr("EN", "NAV", "next", "");
    TestDb.exec(TestDb.open(), "update mlss set val='Onward' where lg='EN' and page='NAV' and id='next'");
    MLSS.getInstance(null).dbLoad();
    // LNpos=5 is the second page of 12 items, showing items 6 to 10.
    String bars = web.get("/wa/x/p?do=nav&LNpos=5");
    String link = "<td><a href=\"/wa/list.jsp?LNpos=";
    // First and Previous both link to position 0.
    String plain = "<table cellpadding=\"0\" cellspacing=\"0\"><tr>\n" + link + "0\">First</a>&nbsp;</td>\n"
        + link + "0\">Previous</a>&nbsp;</td>\n";
    // Next, now labelled Onward, and Last both link to position 10, which starts the third and
    // final page.
    String end = link + "10\">Onward</a>&nbsp;</td>\n" + link + "10\">Last</a>&nbsp;</td>\n</tr></table>\n";
    // Page-number bar: the current page 2 is bold, with links to pages 1 and 3.
    String google = "<table cellpadding=\"0\" cellspacing=\"0\"><tr>\n" + link + "0\">Previous</a>&nbsp;</td>\n"
        + "<td><a href=\"/wa/list.jsp?LNpos=0\">1</a> <b>2</b>  <a href=\"/wa/list.jsp?LNpos=10\">3</a></td>"
        + "<td>&nbsp;<a href=\"/wa/list.jsp?LNpos=10\">Onward</a></td>\n</tr></table>\n";
    // The order is getNavBar, then getExtNavBar with the extra 6-10/12 range cell, then
    // getGoogleNavBar.
    assertEquals(plain + end + plain + "<td>6-10/12&nbsp;</td>\n" + end + google, bars);
    String first = web.get("/wa/x/p?do=nav&LNpos=x");
    // An unparsable LNpos is treated as the first page, where the First and Previous cells are
    // empty.
    assertEquals(0, first.indexOf("<table cellpadding=\"0\" cellspacing=\"0\"><tr>\n<td></td>\n<td></td>\n"));
  }

  @Test
  public void menuAndTabPanelLoadTheirFilesAndReload() throws Exception {
    // Starts AppMain through the servlet before its properties are used below.
    web.get("/wa/x/p?do=trail");
    File dir = Files.createTempDirectory("nav").toFile();
    String menuFile = new File(dir, "menu.properties").getPath();
    String tabFile = new File(dir, "tabs.properties").getPath();
    // lists names the list keys to read, and each entry is keyed <list>.<n>.<field>. Entry 1.1 has
    // no id and is expected to get 11; entry 1.2 keeps its given id of 99.
    FileTools.writeStringInFile("lists=1,2\n1.1.level=0\n1.1.key=home\n1.1.url=/home.jsp\n1.1.imgleft=l.gif\n"
        + "1.2.level=1\n1.2.id=99\n1.2.key=news\n2.1.level=0\n2.1.key=shop\n", menuFile);
    FileTools.writeStringInFile("lists=3\n3.imgbg=bg.gif\n3.imgleft_s=ls.gif\n3.1.level=0\n3.1.key=general\n"
        + "3.1.clientid=7\n3.2.level=1\n3.2.id=5\n3.2.key=details\n", tabFile);
    // Menu and TabPanel find their files through these AppMain properties.
    AppMain.getInstance().getProperties().setProperty("menu.configfile", menuFile);
    AppMain.getInstance().getProperties().setProperty("tabpanel.configfile", tabFile);

    Menu menu = Menu.getInstance();
    List section = menu.getList("1");
    assertEquals(2, section.size());
    MenuItem home = (MenuItem) section.get(0);
    assertEquals("11 home /home.jsp l.gif 0", home.getId() + " " + home.getKey() + " " + home.getUrl() + " " + home.getImgLeft() + " " + home.getLevel());
    assertEquals(99, ((MenuItem) section.get(1)).getId());
    assertEquals(1, menu.getList("2").size());
    // A list key not named in lists gives null.
    assertNull(menu.getList("3"));

    TabPanel tabs = TabPanel.getInstance();
    TabPanelItem general = (TabPanelItem) tabs.getList("3").get(0);
    // Tab items also take clientid per entry and list-wide images such as imgbg and imgleft_s from
    // keys of the form <list>.<field>; 31 is the id expected for entry 3.1.
    assertEquals("31 7 bg.gif ls.gif", general.getId() + " " + general.getClientId() + " " + general.getImgBg() + " " + general.getImgLeft_s());
    assertEquals(5, ((TabPanelItem) tabs.getList("3").get(1)).getId());

    FileTools.writeStringInFile("lists=4\n4.1.level=0\n4.1.key=only\n", menuFile);
    FileTools.writeStringInFile("lists=4\n4.1.level=0\n4.1.key=only\n", tabFile);
    // reload rereads the rewritten files, so lists 1, 2 and 3 disappear and only list 4 remains.
    menu.reload();
    tabs.reload();
    assertNull(menu.getList("1"));
    assertEquals("only", ((MenuItem) menu.getList("4").get(0)).getKey());
    assertEquals("only", ((TabPanelItem) tabs.getList("4").get(0)).getKey());

    // Entry 6.2 has a non-numeric level.
    String bad = "lists=6\n6.1.level=0\n6.1.id=601\n6.2.level=x\n6.2.id=602\n";
    FileTools.writeStringInFile(bad, menuFile);
    FileTools.writeStringInFile(bad, tabFile);
    // Reloading the bad files must not throw, and the corrected files loaded afterwards must still
    // give both entries with their ids.
    menu.reload();
    tabs.reload();
    FileTools.writeStringInFile(bad.replace('x', '1'), menuFile);
    FileTools.writeStringInFile(bad.replace('x', '1'), tabFile);
    menu.reload();
    tabs.reload();
    assertEquals(602, ((MenuItem) menu.getList("6").get(1)).getId());
    assertEquals(2, menu.getList("6").size());
    assertEquals(2, tabs.getList("6").size());
  }
}
