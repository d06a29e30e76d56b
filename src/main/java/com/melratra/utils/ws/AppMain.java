package com.melratra.utils.ws;

import com.melratra.utils.StringTools;
import com.melratra.utils.ws.security.AC_User;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class AppMain{
	private static AppMain instance = null;
	private static String appName = null;
	private static Logger logger = null;
	private static String propertiesFilename = null;
	private static Properties config = null;

	/* These 3 vars hold the actual datasource strings: either a JNDI name or a jdbc: url (if simulateDBPool) */
	private static Hashtable dataSources = new Hashtable();	// datasource string -> DataSource
	private static String gDataSourceStr = null;	// default datasource string from the config file
	private static boolean simulateDBPool = false; // true for a standalone app: connects through DriverManager, no JNDI

	private static Hashtable dbConnOpeners = new Hashtable();
	private static long dbConnOpenCount = 0;
	private class Counter {
	    public long value = 0;
	    Counter(){value = 0;};
	};

	// Lg and styles
	private static String defLg = "FR";
	private static boolean getLgFromUser = true;
	private static boolean getLgFromSession = true;
	private static boolean getLgFromCookie = true;
	private static boolean getLgFromUrl = true;
	private static boolean getLgFromUri = true;
	private static String defStyle = "size2";
	private static boolean getStyleFromSession = true;
	private static boolean getStyleFromCookie = true;

	// WA path
	// waRoot should not have a trailing / !!!
	private String waRoot = "/wa";
	private String waHardRoot = "";

	// WSADVersion
	private static int wsadVersion = 3;

	// AS Type
	public static int AS_WEBSPHERE = 1;
	public static int AS_TOMCAT = 2;
	private static int asType = AS_WEBSPHERE; // websphere...

	// Database
	public static int DB_ORACLE = 1;
	public static int DB_MYSQL = 2;
	private static int dbType = DB_ORACLE; // oracle...

	private static boolean checkPoolUserName = true;

	/** Constructor
		* @param servletContext SerlvetContext from a Servlet
		*/
	private AppMain(ServletContext servletContext) throws Exception {
		System.out.println("APPMAIN: constructor web app");
		if (servletContext == null)
			throw(new Exception("ServletContext parameter is null"));

		appName = (String)servletContext.getAttribute("com.ibm.websphere.servlet.application.name");
		if(appName == null){
			// -- Not critical, use waRoot here...
			System.err.println("APPMAIN: missing application name in Web Application. Will use the waroot.");
			appName = "Unknown";
		}
		propertiesFilename = servletContext.getInitParameter("configfile");
		if(propertiesFilename == null){
			System.err.println("APPMAIN: missing 'configfile' attribute in Web Application "+appName);
			throw(new Exception("Missing 'configfile' attribute in Web Application "+appName));
		}

		if(!(new File(propertiesFilename)).exists()){
			// config file missing: use the alternate config file
			propertiesFilename = servletContext.getInitParameter("configfile_alt");
			System.err.println("APPMAIN: configfile '"+propertiesFilename+"' not found, try the configfile_alt file: "+propertiesFilename);
		}

		loadConfig();
		gDataSourceStr = config.getProperty("dbDataSource");
		if(gDataSourceStr != null && gDataSourceStr.length() > 0){
			DataSource ds = getDataSource(gDataSourceStr);
			if(ds != null)
				dataSources.put(gDataSourceStr, ds);
		} else
			logger.info("No datasource configured in configfile.");

		logger.info("==== '"+appName+"' application started.");
	}

	private DataSource getDataSource(String dataSourceStr) throws java.sql.SQLException{
		DataSource ds = null;
		if(dataSourceStr !=null && dataSourceStr.length() > 0){
			if(!dataSourceStr.startsWith("jdbc:")){
				Context ctx = null;
				try{
					// JNDI lookup, context factory depends on the app server type
					Hashtable env = new Hashtable();
					if (asType == AS_WEBSPHERE) {
						if(wsadVersion < 5)
							env.put(Context.INITIAL_CONTEXT_FACTORY,"com.ibm.ejs.ns.jndi.CNInitialContextFactory");
						else
							env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
					} else if (asType == AS_TOMCAT)
						env.put(Context.INITIAL_CONTEXT_FACTORY,"org.apache.naming.java.javaURLContextFactory");
					else{
						logger.error("Unknown AppSrv type: "+asType);
						throw(new Exception("Unknown AppSrv type: "+asType));
					}
					ctx = new InitialContext( env );
					ds = (DataSource)ctx.lookup(dataSourceStr);
					ctx.close();
					logger.info("Datasource '"+dataSourceStr+"' initialized");
				} catch (Exception e){
					logger.error("Error getting DB datasource: ",e);
					throw new java.sql.SQLException("Error getting DB datasource: "+e.getMessage());
				}
			} else {
				// Not initialized from DB, but simulating it, so ds must return jdbc:
				ds = null;
			}
		} else{
			throw new java.sql.SQLException("Error getting DB datasource: dataSourceStr is null");
		}
		return ds;
	}

	/** Constructor
		* @param pAppName name (only for log use)
		* @param pPropertiesFilename config properties filename (for log4j too)
		*/
	private AppMain(String pAppName, String pPropertiesFilename) throws Exception {
		System.out.println("APPMAIN: constructor real app");
		appName = pAppName;
		if(appName == null) appName = "Unknown";
		propertiesFilename = pPropertiesFilename;
		if(propertiesFilename == null){
			System.err.println("APPMAIN: 'configfile' parameter is null");
			throw(new Exception("'configfile' parameter is null"));
		}

		loadConfig();
		simulateDBPool = true;
		gDataSourceStr = config.getProperty("dbDataSource");

		logger.info("==== '"+appName+"' application started.");
	}

	private void loadConfig() throws Exception{
		// Load properties
		FileInputStream fin = null;
		try{
			fin=new FileInputStream(propertiesFilename);
			if(config == null)
				config = new Properties();
			else
				config.clear();
			config.load(fin);
			fin.close();
		} catch (Exception e){
			try{ fin.close(); } catch(Exception e2){}
			System.err.println("APPMAIN: config file not found: "+propertiesFilename+"\n"+StringTools.stackTrace2String(e));
			throw (new Exception("Config file not found: "+propertiesFilename) );
		}

		// Use log4j watcher
		try{
			PropertyConfigurator.configureAndWatch(config.getProperty("log4j.configfile"));
		} catch (Exception e){
			System.err.println("APPMAIN: log4j config file not found: "+config.getProperty("log4j.configfile"));
			throw (new Exception("Log4j config file not found: "+config.getProperty("log4j.configfile")+" - "+e.getMessage()) );
		}
		logger = Logger.getLogger("AppMain");

		waRoot = config.getProperty("waRoot",waRoot);
		// if appName is Unknown (no 'com.ibm.websphere.servlet.application.name' found)
		// change appName to waRoot
		if("Unknown".equalsIgnoreCase(appName)) appName = waRoot;
		waHardRoot = config.getProperty("waHardRoot", waHardRoot);
		wsadVersion = Integer.parseInt(config.getProperty("WSAD.version", Integer.toString(wsadVersion)));
		defLg = config.getProperty("defLg", defLg);
		getLgFromUser = Boolean.valueOf( config.getProperty("LG.getLgFromUser", "true") ).booleanValue();
		getLgFromSession = Boolean.valueOf( config.getProperty("LG.getLgFromSession", "true") ).booleanValue();
		getLgFromCookie = Boolean.valueOf( config.getProperty("LG.getLgFromCookie", "true") ).booleanValue();
		getLgFromUrl = Boolean.valueOf( config.getProperty("LG.getLgFromUrl", "true") ).booleanValue();
		getLgFromUri = Boolean.valueOf( config.getProperty("LG.getLgFromUri", "true") ).booleanValue();
		defStyle = config.getProperty("defStyle",defStyle);
		getStyleFromSession = Boolean.valueOf( config.getProperty("STYLE.getStyleFromSession", "true") ).booleanValue();
		getStyleFromCookie = Boolean.valueOf( config.getProperty("STYLE.getStyleFromCookie", "true") ).booleanValue();
		checkPoolUserName = Boolean.valueOf( config.getProperty("checkPoolUserName", "true") ).booleanValue();

		dbType = Integer.parseInt( config.getProperty("dbType", Integer.toString(dbType) ) );
		asType = Integer.parseInt( config.getProperty("asType", Integer.toString(asType) ) );

		if(asType == AS_WEBSPHERE){
			logger.info("'"+appName+"' using configfile '"+propertiesFilename+"' in WSAD"+wsadVersion);
		} else if(asType == AS_TOMCAT){
			logger.info("'"+appName+"' using configfile '"+propertiesFilename+"' in TOMCAT");
		} else {
			logger.info("'"+appName+"' using configfile '"+propertiesFilename);
		}
		if(dbType == DB_ORACLE){
			logger.info("'"+appName+"' using Oracle database");
		} else if(dbType == DB_MYSQL){
			logger.info("'"+appName+"' using MySQL database");
		}
	}

	/** Save properties.
	 * <p><br>The file structure is conserved, only the values are updated.
	 * @throws Exception on IO error.
	 */
	public void saveProperties() throws Exception{
		BufferedReader in = null;
		BufferedWriter out = null;
		Vector vectorFile = new Vector();
		Hashtable htProperties = new Hashtable();
		try{
			in = new BufferedReader( new FileReader( propertiesFilename ) );
			String key = null;
			String value = null;
			String tmp = in.readLine();
			int equalPos = 0;
			int commentPos = 0;
			while( tmp != null ){
				tmp = tmp.trim();
				if( tmp.length() == 0 ){
					vectorFile.add( tmp );
				} else {
					equalPos = tmp.indexOf('=');
					commentPos = tmp.indexOf('#');
					if( equalPos > -1 && ( commentPos == -1 || commentPos > equalPos ) ){
						key = tmp.substring(0,equalPos).trim();
						value = tmp.substring(equalPos+1);

						// Update config val...
						if( config.getProperty(key) != null && !config.getProperty(key).equals( value ) ){
							value = config.getProperty(key);
						}
						// Replace windows path char...
						value = StringTools.replace( "\\","/",value );
						vectorFile.add( key+"="+value );
						htProperties.put( key, "" );
					} else {
						// Comments...
						vectorFile.add( tmp );
					}
				}
				tmp = in.readLine();
			}
			in.close();
			Enumeration enumeration = config.keys();
			while( enumeration.hasMoreElements() ){
				key = (String)enumeration.nextElement();
				if( htProperties.containsKey( key ) == false ){
					// Add properties in properties file but not in original file...
					vectorFile.add( key+"="+config.getProperty(key) );
				}
			}
			out = new BufferedWriter( new FileWriter( propertiesFilename ) );
			for (int i=0;i<vectorFile.size(); i++){
				tmp = (String)vectorFile.get(i);
				out.write( tmp+"\r\n" );
			}
			out.close();
		} finally{
			try{ in.close(); } catch(Exception e){}
			try{ out.close(); } catch(Exception e){}
		} 
	}

	/** Get the app server type (one of the class constants AS_WEBSPHERE or AS_TOMCAT)
	* @return the asType found in the properties
	*/
	public int getASType(){
		return(asType);
	}

	/** Get the DB type (one of the class constants DB_ORACLE or DB_MYSQL)
	* @return the dbType found in the properties
	*/
	public int getDBType(){
		return(dbType);
	}

	/** Get a log4j logger by name */
	public Logger getLogger(String name){
		return(Logger.getLogger(name));
	}

	/** Get a log4j logger by class */
	public Logger getLogger(Class classx){
		return(Logger.getLogger(classx));
	}

	public Hashtable getDBOpeners(){
		return(dbConnOpeners);
	}

	public void traceDBOpeners(){
		logger.info("DBERR: "+dbConnOpenCount+" DB connections opened since started!");
		Enumeration e = dbConnOpeners.keys();
		Counter counter = null;
		String opener = null;
		while(e.hasMoreElements()){
			opener = (String)e.nextElement();
			counter = (Counter)dbConnOpeners.get(opener);
			if(counter.value > 0){
				logger.error("DBERR: Process '"+opener+"' forgot to close "+counter.value+" DB connections!");
			}
		}
	}

	private synchronized void incrDBConnOpeners(String openerID, int incr){
		if(openerID != null && !openerID.equals("_unknown_")){
			Counter counter = (Counter)dbConnOpeners.get(openerID);
			if(counter == null){
			counter = new Counter();
			counter.value = 1;
				dbConnOpeners.put(openerID, counter);
			}else{
				counter.value += incr;
			}
		}
	}

	/** Check if DB con is not opened and goods to queru DB...
	* 	Check against Oracle dual.
	*/
	private boolean checkDBConnection(Connection con){
		if(con == null){
			logger.error("Checked connection is null");
			return(false);
		}

		boolean goodConnection = false;
		Statement stmt = null;
		ResultSet rs = null;
		try{
			stmt = con.createStatement();
			rs = stmt.executeQuery("select 1 from dual");
			if(rs.next())
				goodConnection = true;
			rs.close(); rs = null;
			stmt.close(); stmt = null;
		} catch(Exception e){
			logger.error("Error testing DB connection: "+e.getMessage());
		}finally{
			if(rs != null) try{rs.close();}catch(Exception ex){}
			if(stmt != null) try{stmt.close();}catch(Exception ex){}
		}
		return(goodConnection);
	}

	public void closeDBConnection(String openerID, Connection conn){
		try{
			if(conn != null && !conn.isClosed()){
				conn.close();
				incrDBConnOpeners(openerID,-1);
			}
		} catch(Exception e){}
	}

	public Connection getDBConnection() throws java.sql.SQLException {
		return(getDBConnection(null, config.getProperty("dbConnectionUser"),config.getProperty("dbConnectionPassword"),gDataSourceStr));
	}

	public Connection getDBConnection(String user,String pwd) throws java.sql.SQLException {
		return(getDBConnection(null, user, pwd,gDataSourceStr));
	}

	public Connection getDBConnection(String id) throws java.sql.SQLException {
		return(getDBConnection(id, config.getProperty("dbConnectionUser"),config.getProperty("dbConnectionPassword"),gDataSourceStr));
	}

	public Connection getDBConnection(String id, String user,String pwd) throws java.sql.SQLException {
		return(getDBConnection(id, user, pwd,gDataSourceStr));
	}

	public Connection getDBConnection(String id, String user, String pwd, String dbS) throws java.sql.SQLException {
		Connection con = null;
		if(dbS == null || dbS.length() == 0) dbS = gDataSourceStr;

		if(!simulateDBPool && !dbS.startsWith("jdbc:")){
			DataSource ds = (DataSource)dataSources.get(dbS);
			if(ds == null){
				// don't need sync for this double check, if opened again, will only sync when insert in hashtable...
				ds = getDataSource(dbS);
				dataSources.put(dbS, ds);
			}
			int retry = 2;
			while(retry>0){
				try{
					con = ds.getConnection(user,pwd);
				} catch(Exception e){
					retry--;
					continue;
				}
				break;
			}

			/* checks the datasource connects 
				-- same db oracle logic... --
				-- -> should do something specific for mysql... */
			int i = 0;
			while(!(checkDBConnection(con)) && i<3){
				try{con.close();}catch(Exception e){}
				logger.error("WS pool gave us a bad DB connection (not working), requesting another one (check "+(i+1)+")");
				traceDBOpeners();
				con = ds.getConnection(user,pwd);
				try {
					Thread.sleep(300);
					Thread.currentThread().yield();
				} catch (InterruptedException e){}
				i++;
			}
			i = 0;
			while(checkPoolUserName && !(user.equalsIgnoreCase(con.getMetaData().getUserName())) && i<3){
				logger.error("WS pool gave us a bad DB connection (bad user "+con.getMetaData().getUserName()+"), requesting another one (check "+(i+1)+")");
				try{con.close();}catch(Exception e){}
				con = ds.getConnection(user,pwd);
				try {
					Thread.sleep(300);
					Thread.currentThread().yield();
				} catch (InterruptedException e){}
				i++;
			}
		}else{
			logger.info("Simulating DB Pool...");
			if(dbType == DB_ORACLE){
				try{
					Driver driver = (Driver)Class.forName("oracle.jdbc.OracleDriver").newInstance();
				}catch(Exception e){
					logger.error("Driver Oracle not working: "+e.getMessage());
				}
				}else if(dbType == DB_MYSQL){
				try{
					Driver driver = (Driver)Class.forName("org.gjt.mm.mysql.Driver").newInstance();
				}catch(Exception e){
					logger.error("Driver Oracle not working: "+e.getMessage());
				}
			}
			if(dbS == null || dbS.length() == 0){
				logger.info("Sorry, but no datasource was configured in configfile.");
			} else{
				con = java.sql.DriverManager.getConnection(dbS,user,pwd);
			}
		}

		/* id keeps track of the open db conns per caller (to detect leaks...) */
		if(con != null){
			incrDBConnOpeners(id, 1);
			// check every 1000
			dbConnOpenCount += 1;
			if(dbConnOpenCount % 1000 == 0) traceDBOpeners();
		}
		return(con);
	}

	/** Initialize singleton with ServletContext in param.
	 * @param pCtx ServletContext to initialize from.
	 * @exception Exception on check failed.
	 * @return Property singleton.
	 */
	public static synchronized AppMain getInstance( ServletContext pCtx ) throws Exception{
		if( instance == null ){
			instance = new AppMain( pCtx );
		}
		return( instance );
	}

	/** Initialize singleton with simple params
	 * @param pAppName app name... (like a WA...)
	 * @param pPropertiesFilename properties file (absolute value...)
	 * @exception Exception on check failed.
	 * @return Property singleton.
	 */
	public static synchronized AppMain getInstance( String pAppName, String pPropertiesFilename ) throws Exception{
		if( instance == null ){
			instance = new AppMain( pAppName, pPropertiesFilename );
		}
		return( instance );
	}

	/** Get singleton instance if initialized. (may be null)
	 * @return Property singleton.
	 */
	public static synchronized AppMain getInstance() {
		return( instance );
	}

	public String getAppName(){
	return(appName);
	}

	public Properties getProperties(){
		return(config);
	}

	public void reloadProperties() throws Exception{
		loadConfig();
	}

	public String getwaRoot(){
		return(waRoot);
	}

	public String getwaHardRoot(){
		return(waHardRoot);
	}

	/** Get current languageID read from
		* 1. USER PROFILE (user is logged in, then stays forever in its profile)
		* 2. SESSION
		* 3. COOKIES
		* 4. URL (using &lg=FR)
		* 5. URI (using /fr/)
		* Last resort: use default.
		* Not used: HEADER Accept-Language=en,nl-be;q=0.5 MIGHT BE CONFIGURED!
		* @param request HttpServletRequest (param from servlet)
		*/
	public String getCurLg(HttpServletRequest request){
		String lg = null;

		if(getLgFromUser) {
			HttpSession session = request.getSession(false);
			if(session != null) {
				// the logged user is kept in session as ac_user
				AC_User user = (AC_User) session.getAttribute("ac_user");
				if(user != null && user.getLanguageid() != null && user.getLanguageid().length() > 0)
					return user.getLanguageid();
			}
		}

		if(getLgFromSession) {
			HttpSession session = request.getSession(false);
			if(session != null){
				lg = (String)session.getAttribute("lg");
				if(lg != null && lg.length()>0) return lg;
			}
		}
		if(getLgFromCookie){
			Cookie[] cookies = request.getCookies();
			if(cookies !=null){
				Cookie cookie = null;
				for (int i=0; i<cookies.length;i++){
					cookie = cookies[i];
					if (cookie.getName().equals("lg")){
						lg = cookie.getValue();
						if(lg != null && lg.length()>0) return lg;
					}
				}
			}
		}
		if(getLgFromUrl){
			lg = request.getParameter("lg");
			if(lg != null && lg.length()>0) return StringTools.maxStr(lg,2);
		}
		if(getLgFromUri){
			String uri = request.getRequestURI().toUpperCase();
			if(uri.indexOf("/FR/") != -1) return "FR";
			if(uri.indexOf("/NL/") != -1) return "NL";
			if(uri.indexOf("/EN/") != -1) return "EN";
			if(uri.indexOf("/DE/") != -1) return "DE";
		}
		return(defLg);
	}

	/** Get current style read from
		* 1. SESSION
		* 2. COOKIES
		* Last resort: use default.
		* @param request HttpServletRequest (param from servlet)
		*/
	public String getCurStyle(HttpServletRequest request){
		String style = null;

		if(getStyleFromSession){
			HttpSession session = request.getSession(false);
			if(session != null){
				style = (String)session.getAttribute("style");
				if(style != null && style.length()>0) return style;
			}
		}
		if(getStyleFromCookie){
			Cookie[] cookies = request.getCookies();
			if(cookies !=null){
				Cookie cookie = null;
				for (int i=0; i<cookies.length;i++){
					cookie = cookies[i];
					if (cookie.getName().equals("style")){
						style = cookie.getValue();
						if(style != null && style.length()>0) return style;
					}
				}
			}
		}
		return(defStyle);
	}

	/**
	 * Get ALL params
	 */
	public String getAllPageParameters(HttpServletRequest request){
		String params = new String();
		String paramName = null;
		Enumeration e = request.getParameterNames();
		while(e.hasMoreElements()){
			paramName = ((String)e.nextElement());
			params += params.length()>0?"&":"";
			params += paramName+"="+java.net.URLEncoder.encode(request.getParameter(paramName));
		}
		return(params);
	}

	public String removeParameters(HttpServletRequest request, List paramList){
		String params = new String();
		String paramName = null;
		Enumeration e = request.getParameterNames();
		while(e.hasMoreElements()){
			paramName = ((String)e.nextElement());
			if(!paramList.contains(paramName)){
				params += params.length()>0?"&":"";
				params += paramName+"="+java.net.URLEncoder.encode(request.getParameter(paramName));
			}
		}
		return(params);
	}

	/** Get an url from this request
	 * @param request
	 */
	public String getCurUrl(HttpServletRequest request) {
		return(getCurUrl(request,false));
	}

	/** Get an url from this request
	 * @param request
	 */
	public String getCurUrl(HttpServletRequest request, boolean jspClean) {
		String url = request.getRequestURI();
		// if jspClean is true, we want to remove /appname/ if we are in jsp (not for HttpAction)
		// This way, the url can be resubmitted exactly like before!
		if(jspClean && url.indexOf(".jsp") > 0){
			int sepPos = url.indexOf('/', 1);
			if(sepPos > -1) url = url.substring(sepPos);
		}
		String params = getAllPageParameters(request);
		if(params.length()>0) url += "?" + params;
		return(url);
	}

	/** Forward client from servlet to the given JSP filename
	 * @param url JSP relative path. MUST NOT be a servlet, else it won't work!
	 */
	public void forward(String url, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Remove waRoot from url if was given...
		if(url.startsWith(waRoot)) url = StringTools.replace(waRoot,"",url);
		RequestDispatcher dispatcher = request.getRequestDispatcher(response.encodeURL(url));
		dispatcher.forward(request, response);
	}

	/** Redirect client from servlet to the given JSP filename
	 * @param url JSP relative path or full http url path
	 */
	public void redirect(HttpServletResponse response, String url) throws ServletException, IOException {
		// WSAD 3 and 4: remove waRoot from url
		if( (this.wsadVersion == 3 || this.wsadVersion == 4) && url.startsWith(waRoot) ) url = StringTools.replace(waRoot,"",url);
		response.sendRedirect(url);
	}

	/** Get the Request Parameter from the servlet.
	 * @param request HttpServletRequest.
	 * @param name Parameter name.
	 * @param def default String if parameter is not found.
	 * @return Parameter String value or defaultValue if parameter is not found.
	 */
	public static String getParam(HttpServletRequest request, String name, String def){
		if(name == null) return (def);
		String res = request.getParameter(name);
		if(res == null){
			return (def);
		}
		Properties config = getInstance().getProperties();
                String site = request.getQueryString() ;  
                String securityActivated = ((site != null && site.indexOf("/admin/") != -1))? config.getProperty("securityParamFilter.admin.isactive"): config.getProperty("securityParamFilter.isactive");
                if ( ("1".equals(securityActivated) ) || ("true".equals(securityActivated)) ) {
                  res = StringTools.securityParamOrCookieCleaner(res);
                }
		return(res);
	}

	/** Get the Request Parameter from the servlet.
	 * @param request HttpServletRequest.
	 * @param name Parameter name.
	 * @param def default int if parameter is not found.
	 * @return Parameter String value or defaultValue if parameter is not found.
	 */
	public static int getParamInt(HttpServletRequest request, String name, int def){
		if(name == null) return (def);
		return(StringTools.toInt(request.getParameter(name), def));
	}

	public static double getParamDouble(HttpServletRequest request, String name, double def, boolean convertComma){
		if(name == null) return(def);
		String val = request.getParameter(name);
		if(convertComma && val != null){
			val = StringTools.replace(".", "", val);
			val = StringTools.replace(" ", "", val);
			val = val.replace(',', '.');
		}
		return(StringTools.toDouble(val,def));
	}

	public static String getCookie(HttpServletRequest request, String name, String def){
		Cookie[] cookies = request.getCookies();
		if(cookies != null){
			for (int i=0; i<cookies.length;i++){
				Cookie c = cookies[i];
				String curName = c.getName();
				if (curName != null && curName.equalsIgnoreCase(name)){
					String value = c.getValue();
					if(value == null || value.length()==0)
					return(def);
					else
					return(value);
				}
			}
			return(def);
		} else{
			return(def);
		}
	}

	/**
	 * Get cookie names/value hashtable using mask matching.
	 */
	public static Hashtable getCookies(HttpServletRequest request, String mask){
		Cookie[] cookies = request.getCookies();
		Hashtable ht = new Hashtable();
		if(cookies != null){
			for (int i=0; i<cookies.length;i++){
				Cookie c = cookies[i];
				String curName = c.getName();
				System.err.println("Check "+curName);
				if (curName != null && StringTools.match(mask, curName)){
					System.err.println("ok");
					ht.put(curName,c.getValue());
				}
			}
			return(ht);
		} else{
			return(ht);
		}
	}

	/** Quick tester
	 */
	public static void main(String args[]){
		try{
			AppMain.getInstance("toto", "c:\\temp\\configfile.txt");
			AppMain.getInstance().getProperties().setProperty("dbConnectionUser","yes");
			AppMain.getInstance().getProperties().setProperty("yo","yoman");
			AppMain.getInstance().saveProperties();
			System.out.println(AppMain.getInstance().getAppName());
		} catch(Exception e){
			System.out.println("Oups: "+e.getMessage());
		}
	}
}
