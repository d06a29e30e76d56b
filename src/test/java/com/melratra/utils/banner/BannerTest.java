/*
 * Checks banner rotation, default banners, open counting, HTML output and the click redirect
 * against the test database and an embedded web server. The banners are inserted once for the
 * class and then reloaded into the manager. Each test reads them through BannerMachine for page
 * HOME and checks the counters that the machine and the redirect servlet update. Opens recorded by
 * getBanner reach the tables only when BannerManager reloads, so counter tests reload before and
 * after.
 */
package com.melratra.utils.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.sql.Connection;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melratra.TestDb;
import com.melratra.WebServer;
import com.melratra.utils.DBTools;
import com.melratra.utils.ws.AppMain;

public class BannerTest {

  static Connection conn;
  static WebServer web;

  /**
   * Inserts a French banner of the given type, whose fromdate and todate come from the dates SQL
   * fragment. It is placed in zone TOP of page HOME at 468 by 60.
   */
  static void banner(int id, int type, String dates, String url) throws Exception {
    TestDb.exec(conn, "insert into banner (bannerid, languageid, url, image, text, bannertypeid, createdon, fromdate, todate, countopened) values ("
        + id + ", 'FR', '" + url + "', '/img/" + id + ".gif', null, " + type + ", sysdate, " + dates + ", 0)");
    TestDb.exec(conn, "insert into bannerlist (pageid, zoneid, bannerid, width, height, createdon) values ('HOME', 'TOP', " + id + ", 468, 60, sysdate)");
  }

  /** A page that draws its NEWS banner in the page's language; other paths go to BannerRedirect. */
  public static class Page extends BannerRedirect {
    /**
     * The page language comes from the request through AppMain, and 990 is the default banner id
     * passed for the NEWS zone.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
      if (!"/page".equals(req.getPathInfo())) super.doGet(req, resp);
      else try {
        String lg = AppMain.getInstance().getCurLg(req);
        resp.getWriter().print(BannerDisplay.Display(BannerMachine.getInstance(lg, "HOME", null).getBanner("NEWS", "990")));
      } catch (Exception e) {
        throw new ServletException(e);
      }
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    AppMain app = TestDb.appMain();
    conn = TestDb.open();
    // Only this first call passes the application properties; every later call passes null.
    BannerMachine.getInstance("fr", "HOME", app.getProperties());
    // Banner 1 runs from yesterday to tomorrow, 2 has no dates, 3 ends at insert time and 4 ended
    // yesterday. 5 is moved to Dutch and zone NEWS below.
    banner(1, 1, "sysdate-1, sysdate+1", "http://shop.example/1");
    banner(2, 0, "null, null", "http://shop.example/2");
    banner(3, 1, "sysdate-2, sysdate", "http://shop.example/3");
    banner(4, 1, "sysdate-9, sysdate-1", "http://shop.example/4");
    banner(5, 1, "sysdate-1, sysdate+1", "http://shop.example/5");
    TestDb.exec(conn, "update banner set languageid='NL' where bannerid=5");
    TestDb.exec(conn, "update bannerlist set zoneid='NEWS' where bannerid=5");
    BannerManager.getInstance().reload();
    web = new WebServer(new Page(), "/*", new String[] {"configfile", TestDb.CONFIG});
  }

  @AfterClass
  public static void stop() throws Exception {
    web.stop();
  }

  @Test
  public void rotatesThroughTheZoneBannersInDateRange() throws Exception {
    BannerMachine machine = BannerMachine.getInstance("FR", "HOME", null);
    String order = "";
    for (int i = 0; i < 4; i++) order += machine.getBanner("TOP", "990").getBannerId() + " ";
    // Only 1, 2 and 3 take turns, since 4 is past its end and 5 sits in another language and zone.
    // The fourth call wraps back to 2.
    assertEquals("2 3 1 2 ", order);
    List all = machine.getAllBanners("TOP", "990");
    assertEquals(3, all.size());
  }

  @Test
  public void unknownKeyGetsTheDefaultBannerStoredInBannerlist() throws Exception {
    // SIDE has no banners on HOME, so the key 991 becomes the banner id. A type 0 banner is
    // returned and a bannerlist row is inserted for it.
    Banner side = BannerMachine.getInstance("FR", "HOME", null).getBanner("SIDE", "991");
    assertEquals(991, side.getBannerId());
    assertEquals(0, side.getBannertypeId());
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from bannerlist where pageid='HOME' and zoneid='SIDE' and bannerid=991"));
    BannerManager.getInstance().reload();
    // After the reload, the open from the call above shows as countopened 1.
    assertEquals(1, DBTools.getCountFromDB(conn, "select countopened from bannerlist where zoneid='SIDE' and bannerid=991"));
    assertEquals(992, BannerMachine.getInstance("nl", "HOME", null).getBanner("TOP", "992").getBannerId());
    // A key that is not a number gives null, even though TOP has French banners.
    assertNull(BannerMachine.getInstance("FR", "HOME", null).getBanner("TOP", "x"));
  }

  @Test
  public void opensAreFlushedToBothTables() throws Exception {
    // Flushes opens left by other tests so the before counts are stable.
    BannerManager.getInstance().reload();
    String inList = "select sum(countopened) from bannerlist where pageid='HOME' and zoneid='TOP' and bannerid in (1, 2, 3)";
    String inBanner = "select sum(countopened) from banner where bannerid in (1, 2, 3)";
    int beforeList = DBTools.getCountFromDB(conn, inList);
    int beforeBanner = DBTools.getCountFromDB(conn, inBanner);
    BannerMachine home = BannerMachine.getInstance("FR", "HOME", null);
    home.getBanner("TOP", "990");
    home.getBanner("TOP", "990");
    home.getAllBanners("TOP", "990");
    BannerManager.getInstance().reload();
    // Each getBanner call adds one open, and getAllBanners adds one for each of its three banners:
    // 1 + 1 + 3 = 5 in both tables.
    assertEquals(beforeList + 5, DBTools.getCountFromDB(conn, inList));
    assertEquals(beforeBanner + 5, DBTools.getCountFromDB(conn, inBanner));
  }

  @Test
  public void displayLinksThroughTheRedirectServlet() throws Exception {
    Banner b = new Banner();
    b.setPageId("HOME");
    b.setZoneId("TOP");
    b.setBannerId(7);
    b.setLanguageId("FR");
    b.setUrl("http://shop.example/7");
    b.setImage("/img/7.gif");
    b.setImgWidth(468);
    b.setImgHeight(60);
    String img = "<img src=\"/img/7.gif\" vspace=\"5\" border=\"0\" width=\"468\" height=\"60\">";
    String head = "<!-- Banner: HOME  TOP  7--><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"";
    String link = "\"><tr><td align=\"center\"><a href=\"/wa/BannerRedirect.srvlt?_bp=HOME&_bz=TOP&_bb=7&_bl=FR\" target=\"";
    // Links pass page, zone, banner and language as _bp, _bz, _bb and _bl to the redirect servlet.
    // Display targets new with cellpadding 5, DisplayParent targets _parent, and the number
    // argument sets the cellpadding.
    assertEquals(head + "5" + link + "new\">" + img + "</a></td></tr></table>", BannerDisplay.Display(b));
    assertEquals(head + "5" + link + "_parent\">" + img + "</a></td></tr></table>", BannerDisplay.DisplayParent(b));
    assertEquals(head + "0" + link + "new\">" + img + "</a></td></tr></table>", BannerDisplay.Display(b, 0));
    // Without a URL, the image gets no link and the text goes unescaped into a second row.
    b.setUrl(null);
    b.setText("<b>Sale</b>");
    assertEquals(head + "2\"><tr><td align=\"center\">" + img + "</td></tr><tr><td><b>Sale</b></td></tr></table>", BannerDisplay.DisplayParent(b, 2));
    assertEquals("", BannerDisplay.Display(null));
  }

  @Test
  public void redirectServletRecordsTheClick() throws Exception {
    web.get("/wa/BannerRedirect.srvlt?_bp=HOME&_bz=TOP&_bb=3");
    assertEquals(302, web.code);
    assertEquals("http://shop.example/3", web.location);
    // The request had no _bl, yet the click is stored with language FR and the client address.
    assertEquals(1, DBTools.getCountFromDB(conn,
        "select count(*) from bannerclicked where pageid='HOME' and zoneid='TOP' and languageid='FR' and bannerid=3 and ipaddr='127.0.0.1'"));
    web.get("/wa/BannerRedirect.srvlt?_bp=HOME&_bz=TOP&_bb=4");
    // Banner 4 is past its end, so its redirect answers 404.
    assertEquals(404, web.code);
    web.get("/wa/BannerRedirect.srvlt?_bp=HOME&_bz=NONE&_bb=1");
    assertEquals(404, web.code);
    // Unlike getBanner, the redirect inserts no bannerlist row for an unknown zone.
    assertEquals(0, DBTools.getCountFromDB(conn, "select count(*) from bannerlist where zoneid='NONE'"));
  }

  @Test
  public void clickReachesTheBannerInTheLanguageOfThePage() throws Exception {
    String page = web.get("/wa/page?lg=NL");
    // Follows the href between href=" and " target; it carries _bl=NL, so the click reaches Dutch
    // banner 5.
    web.get(page.substring(page.indexOf("href=\"") + 6, page.indexOf("\" target")));
    assertEquals(302, web.code);
    assertEquals("http://shop.example/5", web.location);
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from bannerclicked where languageid='NL' and bannerid=5"));
  }
}
