/*
 * Holds the data of one banner: the page, zone, banner and language ids that identify it, a from
 * and to date, the link url, the image path with its pixel size, an optional text and two
 * counters. BannerDisplay reads these values to build the HTML, and BannerList and BannerMachine
 * call incrCountOpened each time they hand the banner out.
 */
package com.melratra.utils.banner;

import java.util.Date;

/**
 * Main object used for the banner module. <br> 
 * It contains properties for one banner
 */
public class Banner  {
	protected static int DEFAULT = 0;
	protected static int BANNER  = 1;

	String description = null;
	String pageId      = null;
	String zoneId      = null;
	/**
	 * bannerId and bannertypeId stay -1 until set; getSrvltParam writes the id as it stands, so an
	 * unset banner gives _bb=-1.
	 */
	int bannerId       = -1;
	String languageId  = null;
	int bannertypeId   = -1;
	/**
	 * The dates are stored and returned as they are; nothing in this class compares them with the
	 * current date.
	 */
	Date   FromDate    = null;
	Date   ToDate      = null;
	String url         = null;
	String text        = null;
	String Image       = null;	
	/**
	 * Pixel size copied into the width and height attributes by BannerDisplay; 0 until set.
	 */
	int    imgWidth    = 0;
	int    imgHeight   = 0;
	/**
	 * countopened rises through incrCountOpened on each hand-out, while countclicked changes
	 * through setCountclicked.
	 */
	int countclicked   = 0;
	int    countopened = 0;


	public int getBannerId() {
		return bannerId;
	}

	public int getBannertypeId() {
		return bannertypeId;
	}

	public int getCountclicked() {
		return countclicked;
	}

	public int getCountopened() {
		return countopened;
	}

	public Date getFromDate() {
		return FromDate;
	}

	public String getImage() {
		return Image;
	}

	public String getLanguageId() {
		return languageId;
	}

	public String getPageId() {
		return pageId;
	}

	public String getText() {
		return text;
	}

	public Date getToDate() {
		return ToDate;
	}

	public String getUrl() {
		return url;
	}

	public String getZoneId() {
		return zoneId;
	}


	public void setBannerId(int bannerId) {
		this.bannerId = bannerId;
	}

	public void setBannertypeId(int bannertypeId) {
		this.bannertypeId = bannertypeId;
	}

	public void setCountclicked(int countclicked) {
		this.countclicked = countclicked;
	}

	public void setCountopened(int countopened) {
		this.countopened = countopened;
	}

	public void setFromDate(Date fromDate) {
		FromDate = fromDate;
	}

	public void setImage(String image) {
		Image = image;
	}

	public void setLanguageId(String languageId) {
		this.languageId = languageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setToDate(Date toDate) {
		ToDate = toDate;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}



	/**
	 * Synchronized because one Banner object is shared by every request for its zone, and an
	 * unlocked ++ can lose increments when two threads run it together; setCountopened takes no
	 * lock.
	 */
	public synchronized void incrCountOpened() {
		countopened++;
	}


	// query string identifying this banner for the redirect servlet
	public String getSrvltParam() {

		// Example: pageId "HOME", zoneId "TOP", bannerId 7, languageId "NL" gives
		// "_bp=HOME&_bz=TOP&_bb=7&_bl=NL". A null pageId, zoneId or languageId is written as the
		// text "null".
		String paramString = "";

		paramString += "_bp="+pageId+"&";
		paramString += "_bz="+zoneId+"&";
		paramString += "_bb="+bannerId+"&";
		paramString += "_bl="+languageId;
		return paramString;
	}


	public String getDescription()
	{
		return description;
	}

	public void setDescription(String desc)
	{
		description=desc;
	}

	public int getImgHeight()
	{
		return imgHeight;
	}

	public int getImgWidth()
	{
		return imgWidth;
	}

	public void setImgHeight(int imgHeight)
	{
		this.imgHeight=imgHeight;
	}

	public void setImgWidth(int imgWidth)
	{
		this.imgWidth=imgWidth;
	}


}
