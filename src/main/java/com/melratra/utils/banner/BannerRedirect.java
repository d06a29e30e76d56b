package com.melratra.utils.banner;

import com.melratra.utils.StringTools;
import com.melratra.utils.ws.AppMain;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Target of the banner links drawn by BannerDisplay
 * (<waRoot>/BannerRedirect.srvlt?_bp=page&_bz=zone&_bb=bannerid&_bl=language): records the
 * click in the bannerclicked table and redirects to the banner's url. An unknown banner answers
 * 404. Without _bl, the banner is looked up in the current language (AppMain.getCurLg).
 */
public class BannerRedirect extends HttpServlet {

	private String sqlInsertClick =
		"insert into bannerclicked (pageid, zoneid, languageid, bannerid, ipaddr, clikedon) "+
		"values (?, ?, ?, ?, ?, sysdate)";

	public void init() throws ServletException {
		try {
			AppMain.getInstance(getServletContext());
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		AppMain appMain = AppMain.getInstance();
		Logger log = appMain.getLogger("BannerRedirect");
		String pageId = request.getParameter("_bp");
		String zoneId = request.getParameter("_bz");
		int bannerId = StringTools.toInt(request.getParameter("_bb"), -1);
		String languageId = request.getParameter("_bl");
		if (languageId == null) languageId = appMain.getCurLg(request);
		Banner banner = null;
		try {
			// no default value: an unknown page, zone or language is not added, getBannerList throws
			BannerList bannerList = BannerManager.getInstance(appMain.getProperties()).getBannerList(languageId, pageId, zoneId, null);
			for (int i=0; i<bannerList.size(); i++) {
				if (((Banner)bannerList.get(i)).getBannerId() == bannerId)
					banner = (Banner)bannerList.get(i);
			}
		} catch (Exception e) {
			log.info("Unknown banner list "+pageId+"-"+zoneId+"-"+languageId+": "+e.getMessage());
		}
		if (banner == null || banner.getUrl() == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = appMain.getDBConnection("BannerRedirect");
			pstmt = con.prepareStatement(sqlInsertClick);
			pstmt.setString(1, banner.getPageId());
			pstmt.setString(2, banner.getZoneId());
			pstmt.setString(3, banner.getLanguageId());
			pstmt.setInt(4, banner.getBannerId());
			pstmt.setString(5, StringTools.truncR(request.getRemoteAddr(), 20));
			pstmt.executeUpdate();
		} catch (Exception e) {
			// the click is only statistics: the visitor still gets the banner's page
			log.error("Error writing in table BANNERCLICKED: ", e);
		} finally {
			try { pstmt.close(); } catch (Exception e) {}
			appMain.closeDBConnection("BannerRedirect", con);
		}
		appMain.redirect(response, banner.getUrl());
	}
}
