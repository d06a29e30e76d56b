/*
 * Keeps an in-memory cache of banners and syncs it with the database. The cache maps each page,
 * zone and language to a BannerList. On first use the singleton creates any missing tables, then
 * loads every banner that is in its date range or has type 0. getBannerList serves lookups from
 * the cache. As calls arrive, it also writes the accumulated open counters back to the database
 * every flushDelay and rebuilds the cache every reloadDelay. A key with no stored banners gets the
 * caller's default banner, which is added to memory and inserted into the database.
 */
package com.melratra.utils.banner;

import com.melratra.utils.ws.AppMain;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.Logger;

public class BannerManager {

	// Singleton pattern
	static private BannerManager instance=null;
	// internal data
	private Properties config=null;
	
	/**
	 * Keys are pageid, zoneid and languageid joined with sep. dbLoad replaces this whole reference
	 * rather than filling it in place.
	 */
	private Hashtable tblBannerList = new Hashtable();   // Hashtable<String, BannerList>
	/**
	 * Separator for cache keys and debug dumps; for page HOME, zone TOP and language FR the key is
	 * "HOME.-.TOP.-.FR".
	 */
	private static final String sep = ".-.";

	private long lastLoadTime=0 ;  // DO NOT INITIALIZE WITH System.currentTimeMillis()
	private long lastFlushTime=System.currentTimeMillis() ;
	/**
	 * These defaults match the fallbacks in loadConfig: 4 h for reload and 1 h for flush.
	 */
	private long reloadDelay=14400000 ;  // milliseconds
	private long flushDelay=3600000 ;    // milliseconds

	/**
	 * These flags are checked without holding the lock, so reload and getBannerList avoid starting
	 * a flush or load while one is already marked as running.
	 */
	private boolean dbLoading=false;
	private boolean tableFlushing=false;

	private Logger log=null;

	// sql queries
	private String sqlSelectAll=
		"select /*+ noparallel(bl) noparallel(b) +*/ "+
		"bl.pageid, bl.zoneid, bl.bannerid, b.languageid, b.url, b.image, b.text, b.bannertypeid, "+
		"b.fromdate, b.todate,bl.width, bl.height, b.description "+
		"from bannerlist bl, banner b "+
		"where bl.bannerid=b.bannerid "+
		"and ((b.fromdate <= trunc(sysdate,'DD') and b.todate >=  trunc(sysdate,'DD')) "+
		"or b.bannertypeid=0) "+   // or bannertypeid=0 for default banner ==> unlimited dates
		"order by bl.pageid, bl.zoneid, b.languageid, bl.bannerid";

	// COUNTOPENED counters in banner/bannerlist
	private String sqlUpdateBannerList=
		"update bannerList set countopened=countopened+? "+
		"where pageid=? and zoneid=? and bannerid=?";

	/**
	 * Updates the banner row keyed by bannerid and languageid, the same pair as banner_pk.
	 */
	private String sqlUpdateBanner=
		"update banner set countopened=countopened+? "+
		"where bannerid=? and languageid=?";
	
	/**
	 * Fills only the key columns and type; createdon comes from the database clock.
	 */
	private String sqlInsertBanner=
		"insert into banner (bannerid, languageid, bannertypeid, createdon) "+
		"values (?, ?, ?, sysdate)";

	/**
	 * Parameters 4 and 5 take the default banner's click and open counters.
	 */
	private String sqlInsertBannerList=
		"insert into bannerlist (pageid, zoneid, bannerid, createdon, countclicked, countopened) "+
		"values (?, ?, ?, sysdate, ?, ?)";

	// tables
	private String sqlCreateTblBannerType =
		"CREATE TABLE bannertype     " +
		"(bannertypeid                   NUMBER(9,0) NOT NULL,     "+
		"description                    VARCHAR2(50) NOT NULL) ";
	/**
	 * Uniqueness comes from a unique constraint, not a primary key; bannertype, banner and
	 * bannerlist all follow this pattern.
	 */
	private String sqlCreatePkBannerType =
		"alter table bannertype add constraint bannertype_pk unique(bannertypeid)";

	/**
	 * url and image are declared NOT NULL, while text, dates and counters may be null.
	 */
	private String sqlCreateTblBanner =
		"CREATE TABLE banner "+
		"\t(bannerid                      NUMBER(9,0) NOT NULL, "+
		"\tlanguageid                     VARCHAR2(2) NOT NULL, "+
		"\turl                            VARCHAR2(250) NOT NULL, "+
		"\timage                          VARCHAR2(250) NOT NULL, "+
		"\ttext                           VARCHAR2(4000), "+
		"\tbannertypeid                   NUMBER(9,0) NOT NULL, "+
		"\tcreatedon                      DATE NOT NULL, "+
		"\tmodifiedon                     DATE, "+
		"\tfromdate                       DATE, "+
		"\ttodate                         DATE, "+
		" description                    VARCHAR2(100), "+
		" countclicked                   NUMBER(9,0), "+ //current nb of clicks
		" countopened                    NUMBER(9,0))";   //current nb of opens
	/**
	 * Makes each banner id unique per language; the countopened update relies on this pair.
	 */
	private String sqlCreatePkBanner =
		"alter table banner add constraint banner_pk unique(bannerid, languageid)";

	/**
	 * Each row links one banner to a page and zone, with width and height read into the cache by
	 * dbLoad.
	 */
	private String sqlCreateTblBannerList =
		"CREATE TABLE bannerlist     " +
		"(pageid                        VARCHAR2(50) NOT NULL,     " +
		"zoneid                         VARCHAR2(50) NOT NULL,     " +
		"bannerid                       NUMBER(9,0) NOT NULL,     "+
		"countclicked                   NUMBER(9,0) DEFAULT 0  NOT NULL,     "+ //current nb of clicks
		"countopened                    NUMBER(9,0) DEFAULT 0  NOT NULL,     "+ //current nb of opens
		"width                          NUMBER(4,0),     " +
		"height                          NUMBER(4,0),     " +
		"createdon                      DATE NOT NULL,     " +
		"modifiedon                     DATE) ";
	/**
	 * This key (pageid, zoneid, bannerid) is the one the countopened update uses for bannerlist.
	 */
	private String sqlCreatePkBannerList =
		"alter table bannerlist add constraint bannerlist_pk unique(pageid, zoneid, bannerid)";
	
	private String sqlCreateTblBannerPosDescr =
		"CREATE TABLE bannerpositiondescription " +
		" (pageid                         VARCHAR2(50) NOT NULL, "+
		"zoneid                         VARCHAR2(50) NOT NULL, "+
		"description                    VARCHAR2(100) NOT NULL)";
	/**
	 * Allows at most one description per page and zone pair.
	 */
	private String sqlCreatePkBannerPosDescr =
		"ALTER TABLE bannerpositiondescription "+
		"ADD CONSTRAINT bannerpositiondescription "+
		"UNIQUE (pageid, zoneid)";

	/**
	 * Click log with one row per click and optional client details.
	 */
	private String sqlCreateTblBannerClicked =
			"CREATE TABLE bannerclicked " +
			" (pageid                         VARCHAR2(50) NOT NULL, "+
			"zoneid                         VARCHAR2(50) NOT NULL, "+
			"languageid                     VARCHAR2(2) NOT NULL, "+
			"bannerid                       NUMBER(9,0) NOT NULL, "+
			"userid                         NUMBER(9,0), "+ //faculatif
			"browser                        VARCHAR2(20), "+
			"browserversion                 VARCHAR2(10), "+
			"platform                       VARCHAR2(20), "+
			"language                       VARCHAR2(20), "+
			"ipaddr                         VARCHAR2(20), "+
			"clikedon                       DATE NOT NULL)";
	
	/**
	 * Speeds up lookups of clicks by banner and language.
	 */
	private String sqlCreateTblBannerClickedIdx =
			"CREATE INDEX bannerclicked_bid_idx "+
			"ON bannerclicked "+
			"(\tbannerid                        ASC, "+
			" languageid                      ASC) ";
	
	/**
	 * This index is on bannerlist, not bannerclicked, and is only created when BANNERCLICKED is
	 * missing.
	 */
	private String sqlCreateTblBannerClickedIdx2 =
			"CREATE INDEX banner_id_idx "+
			"ON bannerlist "+
			"(\tbannerid                        ASC) ";

	//==========================================================================
	// Singleton
	static synchronized public BannerManager getInstance(
		Properties pconfig)	throws Exception {
		// Only the first call's properties are used; later calls return the existing instance and
		// ignore pconfig.
		if (instance==null)
			instance = new BannerManager(pconfig);
		return instance;
	}
	static synchronized public BannerManager getInstance()	throws Exception {
		// Returns null until getInstance(Properties) has built the instance.
		return instance;
	}

	//==========================================================================
	// private constructor
	private BannerManager(Properties pconfig) throws Exception {
		// On a fresh object config is always null, so pconfig is always taken.
		if (config==null)
			config=pconfig;
		// The logger must be set before dbCheckTable and dbLoad, because both log; loadConfig runs
		// first since it does not log.
		loadConfig();
		log=AppMain.getInstance().getLogger("BannerManager");

		dbCheckTable();
		// The cache starts empty, so no flush is needed before this first load.
		dbLoad();
	}

	// so that we make sure to flush table before exiting
	public void finalize(){
		// Writes pending open counters before the object is collected; any failure is swallowed so
		// collection continues.
		if (tblBannerList!=null){
			try{tableFlush();}catch (Exception e){}
			tblBannerList.clear();
		}
	}

	//===========================================================================
	// load config entries
	private void loadConfig() throws Exception {
		if (config==null)
			throw new Exception("config parameter is null");
		try{
			// The property is in seconds, so "7200" gives 7,200,000 ms (2 h). A missing or
			// non-numeric value makes parseLong throw, and the catch falls back to 4 h.
			reloadDelay = Long.parseLong(config.getProperty("BannerManager.reloadDelay"))*1000;
		}catch (Exception e){
			reloadDelay =4*3600*1000;         //4h
		}
		try{
			// Same seconds-to-milliseconds rule; "600" gives 600,000 ms, and a missing value falls
			// back to 1 h.
			flushDelay = Long.parseLong(config.getProperty("BannerManager.flushDelay"))*1000;
		}catch (Exception e){
			flushDelay =1*3600*1000;          //1h
		}
	}

	//===========================================================================
	// Check if tables exist and create them
	private void dbCheckTable() throws Exception{
		Connection con=null;
		try{
			// The connection is always returned through closeDBConnection in the finally block,
			// even when a create statement fails.
			con = AppMain.getInstance().getDBConnection("BannerManager");
			DatabaseMetaData meta = con.getMetaData();

            // =============== BANNERTYPE ==================================
			// test if table BANNERTYPE already exists
			ResultSet res = meta.getTables(con.getCatalog(), meta.getUserName().trim(), "BANNERTYPE", null);
			// getTables is filtered by the trimmed user name as schema and an upper-case table
			// name. A row means the table exists, and each table is created together with its
			// constraint.
			if (!res.next()){   // does not exist
				Statement stmt = con.createStatement();
				stmt.execute(sqlCreateTblBannerType);
				stmt.execute(sqlCreatePkBannerType);
				stmt.close();
				// Logged at error level so the creation shows up in the log even when info
				// messages are filtered out.
				log.error("Table BANNERTYPE did not exist. Created it.");
			}
			res.close();

            // =============== BANNER ==================================
			// test if table BANNER already exists
			res = meta.getTables(con.getCatalog(), meta.getUserName().trim(), "BANNER", null);
			if (!res.next()){   // does not exist
				Statement stmt = con.createStatement();
				stmt.execute(sqlCreateTblBanner);
				stmt.execute(sqlCreatePkBanner);
				stmt.close();
				log.error("Table BANNER did not exist. Created it.");
			}
			res.close();

            // =============== BANNERLIST ==================================
			// test if table BANNERLIST already exists
			res = meta.getTables(con.getCatalog(), meta.getUserName().trim(), "BANNERLIST", null);
			if (!res.next()){   // does not exist
				Statement stmt = con.createStatement();
				stmt.execute(sqlCreateTblBannerList);
				stmt.execute(sqlCreatePkBannerList);
				stmt.close();
				log.error("Table BANNERLIST did not exist. Created it.");
			}
			res.close();

            // =============== BANNERPOSITIONDESCRIPTION ==================================
			// test if table BANNERPOSITIONDESCRIPTION already exists
			res = meta.getTables(con.getCatalog(), meta.getUserName().trim(), "BANNERPOSITIONDESCRIPTION", null);
			if (!res.next()){   // does not exist
				Statement stmt = con.createStatement();
				stmt.execute(sqlCreateTblBannerPosDescr);
				stmt.execute(sqlCreatePkBannerPosDescr);
				stmt.close();
				log.error("Table BANNERPOSITIONDESCRIPTION did not exist. Created it.");
			}
			res.close();
				

            // =============== BANNERCLICKED ==================================
			// test if table BANNERCLICKED already exists
			res = meta.getTables(con.getCatalog(), meta.getUserName().trim(), "BANNERCLICKED", null);
			// For this table the two index statements run instead of a constraint.
			if (!res.next()){   // does not exist
				Statement stmt = con.createStatement();
				stmt.execute(sqlCreateTblBannerClicked);
				stmt.execute(sqlCreateTblBannerClickedIdx);
				stmt.execute(sqlCreateTblBannerClickedIdx2);
				stmt.close();
				log.error("Table BANNERCLICKED did not exist. Created it.");
			}
			res.close();
							
		}
		finally{
			AppMain.getInstance().closeDBConnection("BannerManager", con);
		}		
	}
	//===========================================================================
	// get the size of the hashtable
	public int size(){
		// Returns 0 when the table reference is null.
		if (tblBannerList!=null)
			return tblBannerList.size();
		else
			return 0;
	}
	
	//===========================================================================
	// reload table
	public void reload() throws Exception{
		// Used by the periodic check in getBannerList, so timed reloads are logged as called by
		// "unknown".
		reload("unknown");
	}
	public void reload(String who) throws Exception {
		log.error("(not error, just info) banner reload() called by "+who);

		// to avoid simultaneous flush and reload
		if (!tableFlushing && !dbLoading){
			// The flush must come first: dbLoad builds new banners with zero counters, so any
			// opens not yet written would be lost when the table is replaced.
			tableFlush();
			dbLoad();
		}
	}

	//===========================================================================
	// load table content from db to memory
	private synchronized void dbLoad() throws Exception{
		dbLoading=true;
		BannerList bannerList=null;
		Banner banner=null;
		// The new map is built in this local buffer so that getBannerList, which reads without the
		// lock, sees either the old table or the complete new one.
		Hashtable tblBannerList_buffer= new Hashtable(); // Hashtable<String, BannerList>

		log.error("dbLoad (not error, just info) - reloading banners");

		Connection con=null;
		PreparedStatement pstmtSelectAll=null;
		try{
			con = AppMain.getInstance().getDBConnection("BannerManager");
			pstmtSelectAll = con.prepareStatement(sqlSelectAll);

			ResultSet res = pstmtSelectAll.executeQuery();
			bannerList=new BannerList();

			// Rows come sorted by pageid, zoneid and languageid, so each key's banners arrive
			// together. For the rows (P,Z,EN,3), (P,Z,FR,1), (P,Z,FR,2) the loop stores an EN list
			// with one banner and an FR list with two.
			if (res.next()){  // at least one row
				String oldKey=res.getString("pageid")+sep+res.getString("zoneid")+sep+res.getString("languageid");
				String key=null;
				// After the last row, key is null; the inner loop stops, the last group is stored,
				// and isAfterLast ends this loop.
				while (!res.isAfterLast()) {
					key=res.getString("pageid")+sep+res.getString("zoneid")+sep+res.getString("languageid");
					// Reads rows until the key changes; res.next() is called inside, so on exit
					// the cursor is already on the first row of the next group.
					while (oldKey.equals(key)){  // add ALL banners to bannerList
						log.error("dbLoad (not error, just info) - load banner "+key);
						banner = new Banner();
						banner.setPageId(res.getString("pageid"));
						banner.setZoneId(res.getString("zoneid"));
						// Counters start at zero because reload flushes the old counts to the
						// database before calling here.
						banner.setCountclicked(0);
						banner.setCountopened(0);
						banner.setBannerId(res.getInt("bannerid"));
						banner.setLanguageId(res.getString("languageid"));
						banner.setUrl(res.getString("url"));
						banner.setImage(res.getString("image"));
						banner.setText(res.getString("text"));
						banner.setBannertypeId(res.getInt("bannertypeid"));
						banner.setFromDate(res.getDate("fromdate"));
						banner.setToDate(res.getDate("todate"));
						// getInt returns 0 for a null width or height.
						banner.setImgWidth(res.getInt("width"));
						banner.setImgHeight(res.getInt("height"));
						banner.setDescription(res.getString("description"));
						bannerList.add(banner);

						if (res.next())
							key=res.getString("pageid")+sep+res.getString("zoneid")+sep+res.getString("languageid");
						else
							key=null;
					}
					// Add list, then continue
					tblBannerList_buffer.put(oldKey, bannerList);
					// reset
					bannerList=new BannerList();
					oldKey=key;
				}  // while rs			
			}

			// A failed query skips this line, so the previous table stays in use.
			tblBannerList=(Hashtable)(tblBannerList_buffer.clone());
						
		}
		catch (Exception e){
			log.error ("dbLoad error: ",e);
			throw e;
		}
		finally{
			// pstmtSelectAll may still be null if getting the connection failed; the empty catch
			// covers that.
			try{pstmtSelectAll.close();}catch (Exception e){};
			AppMain.getInstance().closeDBConnection("BannerManager", con);
			// Set even when loading failed, so the next timed reload waits a full reloadDelay
			// instead of retrying on every call.
			lastLoadTime=System.currentTimeMillis();
			dbLoading=false;
			dumpTable();
			log.error("dbLoad (not error, just info) - banners reloaded. Size="+tblBannerList.size());
		}
	}

	//===========================================================================
	// insert the default banner of defBannerList into tables BANNER and BANNERLIST
	private void dbStore(String languageId, String pageId, String zoneId, BannerList defBannerList)
	throws Exception{
		Connection con=null;
		PreparedStatement pstmtInsertBanner=null;
		PreparedStatement pstmtInsertBannerList=null;
		try{
			con = AppMain.getInstance().getDBConnection("BannerManager");
			pstmtInsertBanner = con.prepareStatement(sqlInsertBanner);
			pstmtInsertBannerList = con.prepareStatement(sqlInsertBannerList);

			// Only the first element is read; add always builds a list holding exactly one banner.
			Banner defBanner = (Banner)defBannerList.get(0); // tjrs un seul
			// insert new banner record
			pstmtInsertBanner.setInt(1, defBanner.getBannerId());
			pstmtInsertBanner.setString(2, defBanner.getLanguageId());
			pstmtInsertBanner.setInt(3, defBanner.getBannertypeId());
			// Each insert has its own catch, so a duplicate banner row does not stop the
			// bannerlist insert.
			try{pstmtInsertBanner.executeUpdate();}
			catch (SQLException e){ // probably record already present
				log.error ("dbStore error: ", e);
			}

			// insert record in banner_list. width and height to be set by webapp
			pstmtInsertBannerList.setString(1, defBanner.getPageId());
			pstmtInsertBannerList.setString(2, defBanner.getZoneId());
			pstmtInsertBannerList.setInt(3, defBanner.getBannerId());
			pstmtInsertBannerList.setInt(4,defBanner.getCountclicked());
			pstmtInsertBannerList.setInt(5,defBanner.getCountopened());
			try{pstmtInsertBannerList.executeUpdate();}
			catch (SQLException e){ // probably record already present
				log.error ("dbStore error: ", e);
			}
			// The statement is closed right after in finally, so clearing its parameters has no
			// later use.
			pstmtInsertBannerList.clearParameters();
		}

		finally{
			try{pstmtInsertBanner.close();}catch (Exception e){};
			try{pstmtInsertBannerList.close();}catch (Exception e){};
			AppMain.getInstance().closeDBConnection("BannerManager", con);
		}
	}

	
	//===========================================================================
	// add the in-memory open counters to the db, then reset them
	// errors are logged and not rethrown
	private synchronized void tableFlush() throws Exception{

		// Runs under the object lock, like dbLoad and add, so a flush cannot overlap a reload or a
		// default insert.
		tableFlushing=true;
		log.error("tableFlush (not error, just info) - flushing banners");

		Connection con=null;
		PreparedStatement pstmtUpdateBannerList=null;
		PreparedStatement pstmtUpdateBanner=null;
		try{
			con = AppMain.getInstance().getDBConnection("BannerManager");
			pstmtUpdateBannerList = con.prepareStatement(sqlUpdateBannerList);
			pstmtUpdateBanner = con.prepareStatement(sqlUpdateBanner);

			Enumeration enumBannerLists=tblBannerList.elements();
			
			log.info("tblBannerList.size="+tblBannerList.size());
			while ( enumBannerLists.hasMoreElements() ){
				BannerList bannerList=(BannerList)enumBannerLists.nextElement();
				if (bannerList!=null){
					Enumeration enumBanners=bannerList.elements();
					log.info("bannerList.size="+bannerList.size());					
					while(enumBanners.hasMoreElements()){
						Banner banner=(Banner) enumBanners.nextElement();
						// A banner with an open count of 5 adds 5 to its bannerlist row (page,
						// zone, id) and 5 to its banner row (id, language).
						if (banner.getCountopened()>0){   // only countopened is flushed
							log.info("Try update countopened on "+banner.getPageId()+"-"+banner.getZoneId()+"-"+
									banner.getBannerId()+"-"+banner.getCountopened());
							pstmtUpdateBannerList.setInt(1,banner.getCountopened());
							pstmtUpdateBannerList.setString(2, banner.getPageId());
							pstmtUpdateBannerList.setString(3, banner.getZoneId());
							pstmtUpdateBannerList.setInt(4, banner.getBannerId());
							pstmtUpdateBannerList.executeUpdate();
							pstmtUpdateBannerList.clearParameters();
							pstmtUpdateBanner.setInt(1,banner.getCountopened());
							pstmtUpdateBanner.setInt(2, banner.getBannerId());
							pstmtUpdateBanner.setString(3, banner.getLanguageId());
							pstmtUpdateBanner.executeUpdate();
							pstmtUpdateBanner.clearParameters();
						}
						// Every banner is reset to zero, including those not updated; a banner
						// whose update threw keeps its count, because the loop stops at the
						// exception.
						banner.setCountopened(0);
					}
				}
			}
			// The finally block still runs after this return, so lastFlushTime and the flag are
			// updated on both paths.
			return;
		}
		catch (Exception e){
			// The error is logged and not rethrown, so callers always continue.
			log.error("tableFlush error:",e);
		}
		finally{
			try{pstmtUpdateBannerList.close();}catch (Exception e){};
			try{pstmtUpdateBanner.close();}catch (Exception e){};
			AppMain.getInstance().closeDBConnection("BannerManager", con);
			log.error("tableFlush (not error, just info) - banners flushed");
			lastFlushTime=System.currentTimeMillis();
			tableFlushing=false;
		}
	}

	//===========================================================================
	// dump the table content to the debug log
	private void dumpTable() throws Exception	{
		// Reads the current table without the lock; entries are written at debug level only.
		Enumeration bannerLists=tblBannerList.elements();
		while(bannerLists.hasMoreElements()){
			log.debug("- BANNERLIST");
			BannerList bannerList = (BannerList)bannerLists.nextElement();
			if (bannerList==null)
				continue;
			Enumeration banners = bannerList.elements();
			while(banners.hasMoreElements()){
				Banner banner = (Banner)banners.nextElement();
				log.debug("     "+
						banner.getPageId()+sep+
						banner.getZoneId()+sep+
						banner.getLanguageId()+sep+
						banner.getBannerId()+sep+
						banner.getBannertypeId()+sep+
						banner.getUrl()+sep+
						banner.getImage()+sep+
						banner.getText()+sep+
						banner.getToDate()+sep+
						banner.getFromDate()+sep+
						banner.getCountopened()+sep+
						banner.getCountclicked());
			}
		}
	}

	//===========================================================================
	// if the key (pageId, zoneId, languageId) is not in tblBannerList,
	// add it with a default banner, update db and returns the BannerList inserted
	private synchronized BannerList add(String languageId, String pageId, String zoneId, String defVal)
	throws Exception{
		// add is synchronized, so two callers missing the same key cannot both insert a default
		// banner.
		String key = pageId + sep + zoneId + sep + languageId;
		// Another call may have added the key while this one waited for the lock.
		BannerList bannerList=(BannerList)tblBannerList.get(key);
		// Another call may already have added this key while this one waited for the lock.
		if (bannerList != null) return bannerList;
		bannerList=new BannerList();
		Banner banner=new Banner();
		
		// A null or non-numeric defVal throws NumberFormatException here, before anything is put
		// in the table.
		banner.setBannerId(Integer.parseInt(defVal));   // bannerid = defVal
		banner.setBannertypeId(Banner.DEFAULT);         // default banner
		banner.setLanguageId(languageId);
		banner.setPageId(pageId);
		banner.setZoneId(zoneId);
		bannerList.add(banner);
		
		// The entry goes into memory before dbStore runs, so later lookups find it even if the
		// database insert fails.
		tblBannerList.put(key, bannerList);
		dbStore(languageId, pageId, zoneId, bannerList);
		return bannerList;
	}	
	
	//===========================================================================
	// Returns the BannerList corresponding to (pageId, zoneId, languageId)
	public BannerList getBannerList(String languageId, String pageId, String zoneId, String defVal)
	throws Exception{
		try{
			int bannerId=-1;

			// Flush table every flushDelay
			if (!tableFlushing && !dbLoading && (System.currentTimeMillis()-lastFlushTime>flushDelay))
				tableFlush();

			// Reload table every reloadDelay
			if (!tableFlushing && (System.currentTimeMillis()-lastLoadTime>reloadDelay))
				reload();

			// A null language or one longer than two characters becomes "FR"; the uppercase step
			// then turns "en" into "EN", so keys match the database's language codes.
			if (languageId==null || languageId.length() > 2)
				languageId="FR";
			languageId=languageId.toUpperCase();
			if (pageId==null)
				pageId="";
			if (zoneId==null)
				zoneId="";
			if (defVal==null)
				bannerId=-1;
			else
				bannerId=Integer.parseInt(defVal);
	
			// build hashtable key
			String key=pageId+sep+zoneId+sep+languageId;

			// then retrieve the Banner
			BannerList bannerList=(BannerList)tblBannerList.get (key);
			// A key missing from the table is passed to add, which re-checks it under the lock
			// before inserting the default banner.
			if (bannerList==null){
				log.error("getBannerList: BannerList doesn't exist in hashtable: Key="+key);
				bannerList = add(languageId, pageId, zoneId, defVal);   // insert with default banner
			}

			return (bannerList);
		}
		catch (Exception e){
			log.error("getBannerList error: ",e);
			throw e;
		}
	}
	
	//===========================================================================	
	// for test
	public static void main(String args[]){
		// Manual test that loads a properties file, builds the manager, fetches one page and zone
		// with default banner 991, prints a banner and flushes the counters.
		try{
			Properties config = null;
			try	{
				config=new Properties();
				// This path is fixed in the code; the test stops with a message if the file cannot
				// be read.
				FileInputStream fin=new FileInputStream("c:/htdocs/configs/resto/configfile.txt");
				config.load(fin);
				fin.close();
				System.out.println("main: config file loaded");
			}
			catch (Exception e){
				System.err.println("Unable to read config file: "+e.getMessage());
				return;
			}
			
			BannerManager bm=getInstance(config);
			System.out.println("main BannerManager created");
			System.out.println("");
						
			BannerList bannerList = bm.getBannerList("FR","PAGETEST","ZONETEST","991");
			// getNextBanner is defined on BannerList; its way of choosing a banner is not shown
			// here.
			Banner banner = bannerList.getNextBanner();
			System.out.println("main banner: "+banner.getPageId()+sep+banner.getZoneId()+
						sep+banner.getLanguageId()+sep+banner.getBannerId());
			System.out.println("CountOpen: "+banner.getCountopened());
			bm.tableFlush();
		}
		catch(Exception e){
			System.err.println("Erreur: "+e.getMessage());
		}
	}

}
