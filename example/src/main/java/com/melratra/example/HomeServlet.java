package com.melratra.example;

import com.melratra.utils.banner.Banner;
import com.melratra.utils.banner.BannerDisplay;
import com.melratra.utils.banner.BannerMachine;
import com.melratra.utils.banner.BannerManager;
import com.melratra.utils.intl.MLS;
import com.melratra.utils.ws.AppMain;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The example's one page: the current language, an MLS string and a banner. At start it does the
 * host's part: AppMain from the servlet context, then the database stand-in set up with its setup,
 * the library's schema and one sample banner.
 */
public class HomeServlet extends HttpServlet {

	public void init() throws ServletException {
		try {
			AppMain app = AppMain.getInstance(getServletContext());
			Connection conn = app.getDBConnection("example");
			run(conn, new FileReader("../stubs/hsqldb-setup.sql"));
			run(conn, new InputStreamReader(getClass().getResourceAsStream("/com/melratra/schema.sql")));
			app.closeDBConnection("example", conn);
			// creates the banner tables, then one banner for page HOME, zone TOP, in French
			BannerManager.getInstance(app.getProperties());
			conn = app.getDBConnection("example");
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("insert into banner (bannerid, languageid, url, image, text, bannertypeid, createdon, countopened, countclicked) "+
				"values (1, 'FR', 'https://www.example.com/', '/wa/banner.svg', 'Bienvenue', 0, sysdate, 0, 0)");
			stmt.executeUpdate("insert into bannerlist (pageid, zoneid, bannerid, width, height, createdon) "+
				"values ('HOME', 'TOP', 1, 468, 60, sysdate)");
			stmt.close();
			app.closeDBConnection("example", conn);
			BannerManager.getInstance().reload("example");
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	/** Runs each statement of a script; statements end with ';' at the end of a line. */
	private void run(Connection conn, Reader script) throws Exception {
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

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			AppMain app = AppMain.getInstance();
			String lg = app.getCurLg(request);
			MLS mls = MLS.getInstance(lg, "HOME", app.getProperties());
			Banner banner = BannerMachine.getInstance(lg, "HOME", app.getProperties()).getBanner("TOP", "1");
			response.setContentType("text/html; charset=UTF-8");
			response.getWriter().print("<html><head><title>melratra example</title></head><body>"+
				"<p>Language: "+lg+"</p>"+
				"<h1>"+mls.getStr("welcome", "Welcome to the example")+"</h1>"+
				BannerDisplay.Display(banner)+
				"</body></html>");
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
