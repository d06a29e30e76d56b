package com.melratra.utils.intl;

import com.melratra.utils.StringTools;
import com.melratra.utils.ws.AppMain;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Implementation of MLSS class
 * This engine is designed to support multi-language sites, with
 * 		the Str coming from a preset DB.
 */
public class MLSS
{

	/**
	 * This single engine is shared by every MLS instance. getInstance creates it once and never
	 * replaces it.
	 */
	private static MLSS instance = null;
	public Properties config = null;
	/**
	 * Table of Strs: Key=lg.-.page.-.id, Value=Str
	 */
	private Hashtable tblStr = new Hashtable();
	/**
	 * Separator betw. different keys parts (in tblStr).
	 */
	private static final String sep = ".-.";
	/**
	 * Zero would make getStr see the table as stale, but the constructor loads it right away.
	 */
	private long lastLoadTime = 0;
	/**
	 * The value is in milliseconds.
	 */
	private long reloadDelay = 4*60*60*1000; // 4 heures par defaut
	private boolean dbLoading = false;
	private boolean useWSPool = false;
	
	// Infos DB
	private Connection con = null;
	private String dbServer; 
	private String dbUser;
	private String dbPwd;
	/**
	 * Hashtable with HashKey=languageCode to indicate which allowed languages will be used
	 */
	private static Hashtable htAllowedLanguages = new Hashtable();
	/**
	 * The first entry in the list also serves as the default language.
	 */
	private static String defAllowedLanguages = "FR,NL,EN,DE";
	private static String defaultLanguage = "FR";
	
	// SQLs utilises pour la DB
	private String sqlSelectAll = "select lg, page, id, val from mlss where used=1";
	private String sqlSelectOne = "select val from mlss where lg=? and page=? and id=?";
	private String sqlUpdateUsed = "update mlss set used=1 where lg=? and page=? and id=?";
	private String sqlInsertOne = "insert into mlss (lg, page, id, val, used) values (?, ?, ?, ?, 1)";
	private String sqlCreateTbl = "create table mlss (lg char(2), page varchar(100), id varchar(100), val varchar(500), used number(1) default 1, createdon date default sysdate, new number(1) default 1)";
	/**
	 * The unique constraint on (lg, page, id) makes a second insert of the same key fail, and
	 * dbStore relies on that failure to switch to an update.
	 */
	private String sqlCreatePk = "alter table mlss add constraint mlss_pk unique(lg, page, id)";
	// PreparedStatements correspondants
	private PreparedStatement pstmtSelectAll = null;
	private PreparedStatement pstmtSelectOne = null;
	private PreparedStatement pstmtUpdateUsed = null;
	private PreparedStatement pstmtInsertOne = null;

	/**
	 * Get the single MLSS object, creating it on first call.
	 */
	public synchronized static MLSS getInstance(Properties pconfig) throws Exception
	{
		if (instance == null)
		{
			instance = new MLSS(pconfig);
		}
		return instance;
	}

	/**
	 * Constructeur.
	 */
	private MLSS(Properties pconfig) throws Exception
	{
		super();		
		// The field is still null at this point, so pconfig is always taken.
		if (config == null)
		{
			config = pconfig;
		}
		// The order matters. The config supplies the data source, the connection is needed to
		// check the table (dbOpenConnection does it), and the table must exist before the initial load.
		loadConfig();
		dbOpenConnection();
		dbLoad();
	}

	/**
	 * Finalize.
	 */
	public void finalize()
	{
		if (tblStr != null)
		{
			tblStr.clear();
		}
		try
		{
			dbCloseConnection();
		}
		catch (Exception e) { }
	}

	/**
	 * Loads config values
	 */
	private void loadConfig() throws Exception
	{
		if (config == null)
		{
			throw new Exception("config parameter is null");
		}		
		// Lecture parametres
		dbServer = config.getProperty("MLSS.dbDataSource");
		if (dbServer == null)
		{
			throw new Exception("Missing MLSS.dbDataSource in config file");
		}
		// "ws:appmain" borrows the connection from AppMain. Any other value is used as a JDBC URL,
		// which also requires a user and a password.
		if (dbServer.equalsIgnoreCase("ws:appmain"))
		{
			useWSPool = true;
		}
		else
		{
			useWSPool = false;
			dbUser = config.getProperty("MLSS.dbConnectionUser");
			if (dbUser == null)
			{
				throw new Exception("Missing MLSS.dbConnectionUser in config file");
			}
			dbPwd = config.getProperty("MLSS.dbConnectionPassword");
			if (dbPwd == null)
			{
				throw new Exception("Missing MLSS.dbConnectionPassword in config file");
			}
		}
		try
		{
			// The property is given in seconds, so 3600 becomes 3,600,000 ms. A missing or
			// non-numeric value falls back to 4 hours.
			reloadDelay = Long.parseLong(config.getProperty("MLSS.reloadDelay")) * 1000;
		}
		catch(Exception e)
		{
			reloadDelay = 4 * 60 * 60 * 1000;
		}
		String configAllowedLanguages = config.getProperty("MLSS.allowedLanguages", defAllowedLanguages);
		// An empty property falls back to the defaults, just like a missing one.
		if (configAllowedLanguages.length() == 0)
		{
			configAllowedLanguages = defAllowedLanguages;
		}
		String[] liAllowedLanguages = StringTools.splitStr(configAllowedLanguages, ",");
		for (int i = 0; i < liAllowedLanguages.length; i++)
		{
			// Codes are stored upper-cased so that getStr's upper-cased lookup matches an entry
			// such as "fr" in the config.
			htAllowedLanguages.put(liAllowedLanguages[i].toUpperCase(), "");
		}
		if (liAllowedLanguages.length > 0)
		{
			// The first listed language becomes the default. For example, "NL,FR" makes NL the
			// code used for null or unlisted languages.
			defaultLanguage = liAllowedLanguages[0].toUpperCase();
		}
		System.out.println("MLSS: allowedLangages="+configAllowedLanguages+" default="+defaultLanguage);
	}
	
	/**
	 * Checking connection, creates table if not present.
	 */
	private void dbCheckTable() throws Exception
	{
		DatabaseMetaData meta = con.getMetaData();
	    // This looks for the upper-case table name "MLSS" in the connected user's schema.
	    ResultSet res = meta.getTables(con.getCatalog(), meta.getUserName().trim(), "MLSS", null);
		if (!res.next())
		{
			// table n'existe pas.
			Statement stmt = con.createStatement();
			stmt.execute(sqlCreateTbl);
			stmt.execute(sqlCreatePk);
			stmt.close();
			System.err.println("MLSS: Table MLSS did not exist. Created it.");
		}
		res.close();
	}
	
	/**
	 * Open DB connection. Closes previous one if exists.
	 */
	private void dbOpenConnection() throws Exception
	{
        // fermer connection precedente si existe
		if (con != null)
		{
			try { con.close(); } catch (Exception e) { }
		}
        // ouvrir nouvelle connection
		if (useWSPool)
		{
			// On a besoin de obtenir une connection via le WebServer: prealable charger AppMain.
			AppMain appMain = AppMain.getInstance();
			if (appMain == null)
			{
				throw new Exception("Cannot get instance of AppMain");
			}
			con = appMain.getDBConnection();
			System.out.println("MLSS: Got DB connection from WS.");
		}
		else
		{
			// On s'occupe nous-mêmes de la connection
			Driver driver = (Driver)Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();	
			con = DriverManager.getConnection(dbServer, dbUser, dbPwd);
			if (con == null)
			{
				throw new Exception("Cannot get DB connection");
			}
			System.out.println("MLSS: Created DB connection.");
		}        
		// the table must exist before its statements are prepared (some drivers check them then)
		dbCheckTable();
		// preparer les PreparedStatements
        if (pstmtSelectAll != null) { try { pstmtSelectAll.close(); } catch (Exception e) { } }
        // The statements are re-prepared because the old ones belonged to the connection just
        // closed.
        pstmtSelectAll = con.prepareStatement(sqlSelectAll);
		if (pstmtSelectOne != null) { try { pstmtSelectOne.close(); } catch (Exception e) { } }
        pstmtSelectOne = con.prepareStatement(sqlSelectOne);
		if (pstmtUpdateUsed != null) { try { pstmtUpdateUsed.close(); } catch (Exception e) { } }
        pstmtUpdateUsed = con.prepareStatement(sqlUpdateUsed);
		if (pstmtInsertOne != null) { try { pstmtInsertOne.close(); } catch (Exception e) { } }
        pstmtInsertOne = con.prepareStatement(sqlInsertOne);
	}
	
	/**
	 * Close DB connection.
	 */
	private void dbCloseConnection() throws Exception
	{
		if (pstmtSelectAll != null) { try { pstmtSelectAll.close(); } catch (Exception e) { } }
		if (pstmtSelectOne != null) { try { pstmtSelectOne.close(); } catch (Exception e) { } }
		if (pstmtUpdateUsed != null) { try { pstmtUpdateUsed.close(); } catch (Exception e) { } }
		if (pstmtInsertOne != null) { try { pstmtInsertOne.close(); } catch (Exception e) { } }
		if (con != null)
		{
			try { con.close(); } catch (Exception e) { }
		}        
	}

	/**
	 * Get table size.
	 * @return Size of tblStr, i.e. number of elements it contains
	 */
	public int size()
	{
		if (tblStr != null)
		{
			return tblStr.size();
		}
		return 0;
	}
	
	/**
	 * Load all Strs from DB into a Hashtable. 
	 */
	public synchronized void dbLoad() throws Exception
	{
		// This flag makes getStr callers wait while the table is cleared and refilled.
		dbLoading = true;
		try
		{
			tblStr.clear();
	        ResultSet res = null;
			boolean retry = true;
			// There are at most two attempts. After an SQLException the connection is rebuilt and the
			// query runs once more. If both attempts fail, the second error is thrown and lastLoadTime
			// keeps the time of the last good load, so a reload that was due stays due.
			for (int i = 0; ((retry) && (i < 2)); i++)
			{
				try
				{
					res = pstmtSelectAll.executeQuery();
					while (res.next())
					{
	                    String value = res.getString(4);
						// The key has the form "FR.-.TEST.-.totobeauchapeau", and a null val column is
						// stored as "".
						tblStr.put(res.getString(1)+sep+
							 res.getString(2)+sep+
							 res.getString(3),
							 value == null ? "" : value);
					}
					retry = false;
				}
				catch (SQLException ex)
				{
					if (i == 1) throw ex;
					// erreur potentiellement dues a une coupure de la DB
					dbCloseConnection();
					dbOpenConnection();
					retry = true;
				}
			}
			lastLoadTime = System.currentTimeMillis();
		}
		finally
		{
			dbLoading = false;
		}
	}

	/**
	 * Inserts new value in DB table
	 *
	 * @param lg
	 * @param page
	 * @param id
	 * @param defVal
	 * @exception Exception in case of error (in DB)
	 */
	private void dbStore(String lg, String page, String id, String defVal) throws Exception
	{
		boolean retry = true;
		// The insert is tried first. If it fails, for instance on the unique key, the existing row
		// is marked used instead. Only when the update also fails is the connection rebuilt and
		// the insert-then-update pair tried once more.
		for (int i = 0; ((retry) && (i < 2)); i++)
		{
            try
            {
    			pstmtInsertOne.setString(1, lg);
    			pstmtInsertOne.setString(2, page);
    			pstmtInsertOne.setString(3, id);
    			pstmtInsertOne.setString(4, defVal);
    			pstmtInsertOne.executeUpdate();
				retry = false;
            }
            catch (Exception e)
            {
            	// Si deja existant.. faut faire un update 
				System.err.println("MLSS: Cannot insert entry '"+lg+"-"+page+"-"+id+"' in DB: "+e.getMessage());
                try
				{
				    pstmtUpdateUsed.setString(1, lg);
				    pstmtUpdateUsed.setString(2, page);
				    pstmtUpdateUsed.setString(3, id);
				    pstmtUpdateUsed.executeUpdate();
				    retry = false;
				}
				catch (Exception ex)
				{
					System.err.println("MLSS: Cannot update entry '"+lg+"-"+page+"-"+id+"' in DB: "+ex.getMessage());
					dbCloseConnection();
					dbOpenConnection();
					retry = true;
				}
			}
		}
	}

	/**
	 * Concretely adds a Str, both in tblStr and in DB.
	 * @param lg	Language code
	 * @param page	Page name
	 * @param id	Name of this item inside its page
	 * @param defVal	Default value if Str not found for the given id
	 * @return	Str value for id in the given context of connection and page name
	 *				or default value if none found in DB
	 * @exception Exception in case of error
	 */
	private synchronized String add(String lg, String page, String id, String defVal) throws Exception
	{
		String key = lg+sep+page+sep+id;
		// A load that ran while this call waited for the lock may have brought the key in.
		String val = (String) tblStr.get(key);
		if (val != null) return val;
		// The value is cached before the DB write. If dbStore throws, the key stays in memory and
		// later calls return defVal without touching the DB again.
		tblStr.put(key, defVal);
		dbStore(lg, page, id, defVal);
		return defVal;
	}

	/**
	 * Method getStr.
	 * Get the Str value for given id, or the default
	 *		value if not existent.
	 * @param lg	Language code
	 * @param page	Page name
	 * @param id	String id of sought-after Str
	 * @param defVal	Default value if Str not found for the given id
	 * @return Str value for id in the given context of connection and page name,
	 *		or default value if none found in DB
	 * @exception Exception in case of error
	 */
	public String getStr(String lg, String page, String id, String defVal) throws Exception
	{
		return getStr(lg, page, id, defVal, null);
	}
	
	/**
	 * Method getStr.
	 * Get the Str value for given id, or the default
	 *		value if not existent. If params is given, replaces '{n}' in
	 *	value by the string in params
	 * @param lg	Language code
	 * @param page	Page name
	 * @param id	String id of sought-after Str
	 * @param defVal	Default value if Str not found for the given id
	 * @param params	Parameters substituted to '{n}' in value
	 * @return Str value for id in the given context of connection and page name,
	 *		or default value if none found in DB
	 * @exception Exception in case of error
	 */
	public String getStr(String lg, String page, String id, String defVal, String[] params) throws Exception
	{
		if (lg == null)
		{
			lg = defaultLanguage;
		}
		lg = lg.toUpperCase();
		// A code outside the allowed list is served in the default language, so no rows are
		// created under that code.
		if (htAllowedLanguages.get(lg) == null)
		{
			lg = defaultLanguage;
		}
		// attendre la fin d'un chargement en cours
		int i = 0;
		// This waits up to 1000 × 50 ms, about 50 seconds, for a running load. After that it
		// continues with whatever the table holds.
		while ((dbLoading) && (i < 1000))
		{
			i++;
			try
			{
				Thread.sleep(50);
				Thread.yield();
			}
			catch (InterruptedException e) { }
		}
		// Staleness is checked on every read, so a reload runs in the calling thread.
		if ((System.currentTimeMillis() - lastLoadTime) > reloadDelay)
		{
			dbLoad();
		}
		if (page == null)
		{
			page = "";
		}
		if (id == null)
		{
			// A null id returns "" with no lookup and no insert.
			return "";
		}
		if (defVal == null)
		{
			// A null default is stored as "" when the key is added.
			defVal = "";
		}
		// Trouver Str pour cle lg.-.page.-.id
		String key = lg + sep + page + sep + id;
		String val = (String) tblStr.get(key);
		// Si non trouve, le rajouter avec la valeur par defaut
		if (val == null)
		{
			// A missing key is stored with its default, so the next call finds it in memory and
			// the row exists in the DB.
			val = add(lg, page, id, defVal);
		}
		// Si parametres, substituer
		if ((params != null) && (params.length > 0))
		{
			StringBuffer sb = new StringBuffer(val);
			for (int p = 0; p < params.length; p++)
			{
				// The token "{0}" is paired with params[0], "{1}" with params[1], and so on.
				StringTools.personalize("{" + p + "}", params[p], sb);
			}
			val = sb.toString();
		}
		return val;
	}

	/**
	 * Main method for testing purposes.
	 * @param argv
	 */
	public static void main(String[] argv)
	{
		try
		{
			Properties config = null;
			try
			{
				config = new Properties();
				FileInputStream fin = new FileInputStream("t:/htdocs/configs/sampleclient/configfile.txt");
				config.load(fin);
				fin.close();
			}
			catch(Exception e)
			{
				System.err.println("Unable to read config file: "+e.getMessage());
				return;
			}
			
			MLSS mlss = MLSS.getInstance(config);
			String str = mlss.getStr("FR", "TEST", "totobeauchapeau", "toto a un beau chapeau");
			System.out.println("Str: "+str);
			str = mlss.getStr("FR", "TEST", "totobeauchapeau", "toto a un beau chapeau");
			System.out.println("Str: "+str);
			str = mlss.getStr("FR", "TEST", "totobeauchapeau", "toto a un beau chapeau");
			System.out.println("Str: "+str);
		}
		catch(Exception e)
		{
			System.err.println("Erreur: "+e.getMessage());
		}
	}

}
