package com.melratra.utils.banner;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/** 
 * Principal class of the Banner System
 * <pre>
 * One instance exists per pair of Language/Page, obtained with getInstance.
 * it contains 2 properties:
 *  - Language
 *  - Page
 *  and 2 methods:
 *  - getLg
 *  - getPage
 *
 * These are used to restrict the banner research, which is delegated
 * to the BannerManager for the wished zone of the page.
 * </pre>
 */
public class BannerMachine  {
	/**
	 * Cache keys join language and page, e.g. "FR.-.HOME".
	 */
	private static final String sep = ".-.";
	private static Hashtable instances = new Hashtable();

	private static BannerManager bannerManager = null;

	// current context properties
	private String curLg = null;
	private String curPage = null;
	
	/**
	* Static method to get the instance of banner machine class corresponding to a pair of Language/Page
	* @param lg: Full 2 letters language code
	* @param page: Full word describing the page like Homepage, PageProduct, ...
	* @param pconfig: Properties passed to the BannerManager
	* @return A banner Machine instance used to get the banner to display
	* @throws Exception
	*/
	public static synchronized BannerMachine getInstance(String lg, String page, Properties pconfig) throws Exception
	{
		// A null language becomes "FR" and others are uppercased, so "fr" and "FR" share one
		// instance. A null page becomes "".
		if (lg == null)
			lg = "FR";
		else
			lg = lg.toUpperCase();
		if (page == null)
			page = "";
			
		String key = lg + sep + page;
		BannerMachine instance = (BannerMachine)instances.get(key);

		if (instance == null)
		{
			instance = new BannerMachine(lg, page, pconfig); 
			instances.put(key, instance);
		}
		return instance;
	}

	private BannerMachine(String lg, String page, Properties pconfig) throws Exception 
	{
		// bannerManager is static, so each new instance reassigns it for all instances. pconfig is
		// used only when the key is new.
		bannerManager = BannerManager.getInstance(pconfig);
		curLg = lg;
		curPage = page;
	}

	public String getLg(){
		return curLg;
	}

	public String getPage(){
		return curPage;
	}


	/**
	 * Returns the next rotating banner and counts it as opened. Any failure is logged and returns
	 * null; Display(null) then renders "".
	 */
	public Banner getBanner(String zoneid, String defVal)
	{
		try
		{
			BannerList bannerList = bannerManager.getBannerList(curLg, curPage, zoneid, defVal);
			Banner banner         = bannerList.getNextBanner();
			
			return banner;
		}
		catch(Exception e)
		{
			System.err.println("Error trying to get banner with zoneid '"+zoneid+"': "+e.getMessage());
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Returns every banner of the zone, counting each one as opened
	**/
	public List getAllBanners(String zoneid, String defVal)
	{
		// Each banner is counted as opened, even if the caller shows only some. A failure returns
		// null, not an empty list.
		List li = new ArrayList();
		
		try
		{
			BannerList bannerList = bannerManager.getBannerList(curLg, curPage, zoneid, defVal);
			Banner b = null;
			
			for(int i=0; i<bannerList.size(); i++)
			{
				b = (Banner)bannerList.get(i);
				b.incrCountOpened();
				li.add(b);
			}
			return li;
		}
		catch(Exception e)
		{
			System.err.println("Error trying to get banners with zoneid '"+zoneid+"': "+e.getMessage());
			e.printStackTrace();
			return null;
		}
	}




	public static void main(String[] args)
	{
		//test
		try
		{
			BannerMachine bm = BannerMachine.getInstance("FR", "TEST",null);
			Banner banner = bm.getBanner("ZONETEST","991");
			System.out.println("Str: "+banner.getBannerId());
			System.out.println("Str: "+banner.getUrl());
			System.out.println("Str: "+banner.getImage());
		}
		catch(Exception e)
		{
			System.err.println("Erreur: "+e.getMessage());
		}
	}

}
