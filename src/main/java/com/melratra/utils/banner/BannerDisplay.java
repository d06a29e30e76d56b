/*
 * Renders a Banner as an HTML table fragment, or as an empty string when the banner is null. All
 * four methods build the same markup: a comment with the page, zone and banner ids, a centered
 * cell with the image, then an optional text row. When the banner has a url, the image is wrapped
 * in a link to the BannerRedirect servlet under AppMain's application root, with getSrvltParam as
 * the query string. The DisplayParent variants open that link in the parent frame and the others
 * in a window named new. The overloads that take a cellpadding replace the fixed padding of 5.
 */
package com.melratra.utils.banner;

import com.melratra.utils.ws.AppMain;

/**
 * This class generate the html component according to banner info 
 *
 */
public class BannerDisplay  {

	public static String Display(Banner b) {
		StringBuffer sb = new StringBuffer("");
		// A null banner yields an empty string, so callers can write the result straight into the
		// page.
		if(b!=null)
		{
 			sb.append("<!-- Banner: "+b.getPageId()+"  "+b.getZoneId()+"  "+b.getBannerId()+"-->");
			sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"5\">");
			sb.append("<tr>");
			sb.append("<td align=\"center\">");
			// The page never contains the banner url itself, only the servlet link. If the image
			// is null here, concatenation writes src="null".
			if((b.getUrl()!=null))
			{
				// A target such as "new" names a browser window, so later clicks reuse that same
				// window instead of opening a fresh one each time.
				sb.append("<a href=\""+AppMain.getInstance().getwaRoot()+"/BannerRedirect.srvlt?"+b.getSrvltParam()+"\" target=\"new\">");
				sb.append("<img src=\""+b.getImage()+"\" vspace=\"5\" border=\"0\" width=\""+b.getImgWidth()+"\" height=\""+b.getImgHeight()+"\">");
				sb.append("</a>");
			}
			else
			{
				// With no url the image is shown without a link. With neither url nor image, the
				// cell stays empty but the table is still emitted.
				if((b.getImage()!=null))
					sb.append("<img src=\""+b.getImage()+"\" vspace=\"5\" border=\"0\" width=\""+b.getImgWidth()+"\" height=\""+b.getImgHeight()+"\">");
			}
			sb.append("</td>");
			sb.append("</tr>");
			// The text is appended unescaped, so any markup in it renders as HTML. A null text
			// leaves out the whole second row.
			if((b.getText()!=null))
			{
				sb.append("<tr>");
				sb.append("<td>"+b.getText()+"</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
		}
		return sb.toString();
	}

	public static String DisplayParent(Banner b) {
		StringBuffer sb = new StringBuffer("");
		if(b!=null)
		{
 			sb.append("<!-- Banner: "+b.getPageId()+"  "+b.getZoneId()+"  "+b.getBannerId()+"-->");
			sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"5\">");
			sb.append("<tr>");
			sb.append("<td align=\"center\">");
			if((b.getUrl()!=null))
			{
				// "_parent" loads the redirect into the frame that contains this one, for banners
				// shown inside a frame or iframe.
				sb.append("<a href=\""+AppMain.getInstance().getwaRoot()+"/BannerRedirect.srvlt?"+b.getSrvltParam()+"\" target=\"_parent\">");
				sb.append("<img src=\""+b.getImage()+"\" vspace=\"5\" border=\"0\" width=\""+b.getImgWidth()+"\" height=\""+b.getImgHeight()+"\">");
				sb.append("</a>");
			}
			else
			{
				if((b.getImage()!=null))
					sb.append("<img src=\""+b.getImage()+"\" vspace=\"5\" border=\"0\" width=\""+b.getImgWidth()+"\" height=\""+b.getImgHeight()+"\">");
			}
			sb.append("</td>");
			sb.append("</tr>");
			if((b.getText()!=null))
			{
				sb.append("<tr>");
				sb.append("<td>"+b.getText()+"</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
		}
		return sb.toString();
	}

	public static String Display(Banner b, int cellpadding) {
		StringBuffer sb = new StringBuffer("");
		if(b!=null)
		{
 			sb.append("<!-- Banner: "+b.getPageId()+"  "+b.getZoneId()+"  "+b.getBannerId()+"-->");
			// The padding is inserted as given; for example 0 gives cellpadding="0" for a banner
			// with no padding.
			sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\""+cellpadding+"\">");
			sb.append("<tr>");
			sb.append("<td align=\"center\">");
			if((b.getUrl()!=null))
			{
				sb.append("<a href=\""+AppMain.getInstance().getwaRoot()+"/BannerRedirect.srvlt?"+b.getSrvltParam()+"\" target=\"new\">");
				sb.append("<img src=\""+b.getImage()+"\" vspace=\"5\" border=\"0\" width=\""+b.getImgWidth()+"\" height=\""+b.getImgHeight()+"\">");
				sb.append("</a>");
			}
			else
			{
				if((b.getImage()!=null))
					sb.append("<img src=\""+b.getImage()+"\" vspace=\"5\" border=\"0\" width=\""+b.getImgWidth()+"\" height=\""+b.getImgHeight()+"\">");
			}
			sb.append("</td>");
			sb.append("</tr>");
			if((b.getText()!=null))
			{
				sb.append("<tr>");
				sb.append("<td>"+b.getText()+"</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
		}
		return sb.toString();
	}

	public static String DisplayParent(Banner b, int cellpadding) {
		StringBuffer sb = new StringBuffer("");
		if(b!=null)
		{
 			sb.append("<!-- Banner: "+b.getPageId()+"  "+b.getZoneId()+"  "+b.getBannerId()+"-->");
			// Combines the "_parent" target with the padding the caller passes in.
			sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\""+cellpadding+"\">");
			sb.append("<tr>");
			sb.append("<td align=\"center\">");
			if((b.getUrl()!=null))
			{
				sb.append("<a href=\""+AppMain.getInstance().getwaRoot()+"/BannerRedirect.srvlt?"+b.getSrvltParam()+"\" target=\"_parent\">");
				sb.append("<img src=\""+b.getImage()+"\" vspace=\"5\" border=\"0\" width=\""+b.getImgWidth()+"\" height=\""+b.getImgHeight()+"\">");
				sb.append("</a>");
			}
			else
			{
				if((b.getImage()!=null))
					sb.append("<img src=\""+b.getImage()+"\" vspace=\"5\" border=\"0\" width=\""+b.getImgWidth()+"\" height=\""+b.getImgHeight()+"\">");
			}
			sb.append("</td>");
			sb.append("</tr>");
			if((b.getText()!=null))
			{
				sb.append("<tr>");
				sb.append("<td>"+b.getText()+"</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
		}
		return sb.toString();
	}

}
