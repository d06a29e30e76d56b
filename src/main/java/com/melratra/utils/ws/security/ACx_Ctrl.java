/*
 * Handles web login, the user kept in the HTTP session, access checks, and an optional audit table
 * of those events. A lazily built singleton reads its settings from the application properties
 * and, when DB logging is on, creates the log table and its indexes if they are missing. login
 * finds the user through a query and connection chosen per origin, loads the profiles and rights
 * valid today, compares the password, and stores the user under one session attribute. isLogged,
 * haveAccess, getUser, setUser and logout read or change that attribute, and most of them add a
 * row through addLog, which never throws.
 */
package com.melratra.utils.ws.security;

import com.melratra.utils.StringTools;
import com.melratra.utils.ws.AppMain;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Main class managing the acx package (security)
 *
 */
public class ACx_Ctrl {

  //===============================================
  // Attributes
  //===============================================
  private static ACx_Ctrl instance = null;
  private Logger logger = null;
  //
  // parameters
  //
  private String defOrigin = "adminuser";
  private String loginPageURL = "/login.jsp";
  private String noAccessPageURL = "/error.jsp?errnum=5";
  /**
   * Seconds, as passed to setMaxInactiveInterval: 1800 gives a 30 minute idle timeout.
   */
  private int sessionTimeOut = 1800;
  //
  private String prefixWanabeLogin = "_x";
  /**
   * Origin forced for logins that start with prefixWanabeLogin, whatever origin the form sent.
   */
  private String originWanabeLogin = "wanabe";
  //
  // config related data
  //
  private Properties config = null;
  /**
   * While false, addLog writes nothing and the constructor skips the table check.
   */
  private boolean logInDB = false;
  /**
   * At every login attempt that has both a login and a password, log rows older than this many
   * days are deleted.
   */
  private int numDaysToKeepInAcLog = 30;
  //
  // sql
  //
  // oracle
  private String sqlLogCreateTbl = "CREATE TABLE acx_log (userid number(9,0), login varchar(15), area varchar(20), action varchar(100), status number(2), ip varchar(15), url varchar(200), createdon date default sysdate)";
  // mySQL
  private String sqlLogCreateTbl_MySQL = "CREATE TABLE acx_log (userid int(9), login varchar(15), area varchar(20), action varchar(100), status int(2), ip varchar(15), url varchar(200), createdon timestamp NOT NULL default CURRENT_TIMESTAMP)";
  /**
   * The same index statements serve both database types and run only right after the table is
   * created.
   */
  private String sqlLogCreateIdx = "CREATE INDEX acx_log_userdate ON acx_log(userid, createdon)";
  private String sqlLogCreateIdx2 = "CREATE INDEX acx_log_createdon ON acx_log(createdon)";
  /**
   * createdon is not bound; the column default fills it with the current time.
   */
  private String sqlLogIns = "INSERT INTO acx_log (userid, login, area, action, status, ip, url) VALUES (?,?,?,?,?,?,?)";

  //
  // attribute for LoginHandler
  //
  private static final String userAttrName = "ac_user";
  
  //
  // login results
  //
  public static final int LOGIN_SUCCESS = 1;
  /**
   * Return codes of login; the audit rows reuse LOGIN_SUCCESS and LOGIN_FAILED_BADPWD as the
   * status of any granted or refused check.
   */
  public static final int LOGIN_FAILED_BADPWD = -1;
  public static final int LOGIN_FAILED_BADUSER = -2;
  public static final int LOGIN_FAILED_TECH = -3;

  //===============================================
  // Constructors
  //===============================================
  private ACx_Ctrl() throws Exception {
    logger = AppMain.getInstance().getLogger("AC");
    //
    config = AppMain.getInstance().getProperties();
    // Each property falls back to the field's initial value, so a bare configuration keeps the
    // defaults.
    defOrigin = config.getProperty("AC.origin.default", defOrigin);
    loginPageURL = config.getProperty("AC.loginPageURL", loginPageURL);
    noAccessPageURL = config.getProperty("AC.noAccessPageURL", noAccessPageURL);
    prefixWanabeLogin = config.getProperty("AC.prefixWanabeLogin", prefixWanabeLogin);
    originWanabeLogin = config.getProperty("AC.originWanabeLogin", originWanabeLogin);
    // Only the text "true", in any case, turns logging on; any other value leaves it off.
    logInDB = new Boolean(config.getProperty("AC.logInDB", "false")).booleanValue();
    // A non-numeric value makes parseInt throw, so the constructor fails and getInstance passes
    // the exception on.
    sessionTimeOut = Integer.parseInt(config.getProperty("AC.sessionTimeOut", Integer.toString(sessionTimeOut)));
    numDaysToKeepInAcLog = Integer.parseInt(config.getProperty("AC.numDaysToKeepInAcLog", Integer.toString(numDaysToKeepInAcLog)));
    //
    // check if the table needs to be created (and all the required data is present)
    if (logInDB) {
      logger.info("AC will log actions in DB.");
      // The settings must be read before this point, since logInDB decides whether the table is
      // checked.
      dbCheckTable();
    }
    else {
      logger.info("AC will NOT log actions in DB.");
    }
    //
    logger.info("AC instance loaded.");
  }

  //===============================================
  // Main methods
  //===============================================
  public synchronized static ACx_Ctrl getInstance() throws Exception {
    // Synchronized so only one instance is built; if the constructor throws, instance stays null
    // and the next call tries again.
    if (instance == null) {
      instance = new ACx_Ctrl();
    }
    return instance;
  }

  //
  // database management
  //
  //=================================
  // Checks if the data is in DB, and creates
  // whatever is missing (table, etc)
  //=================================
  private void dbCheckTable() throws Exception {
    Connection conn = null;
    ResultSet res = null;
    try {
      conn = AppMain.getInstance().getDBConnection("ACx_CTRL");
      // check if table exists!
      DatabaseMetaData meta = conn.getMetaData();
      // Looks for ACX_LOG in the schema named after the connected user; any returned row counts as
      // existing.
      res = meta.getTables(conn.getCatalog(), meta.getUserName().trim(), "ACX_LOG", null);
      boolean alreadyExists = res.next();
      if (!alreadyExists) {
        Statement stmt = conn.createStatement();
        // Chooses the MySQL DDL, with a timestamp default, or else the Oracle DDL with a sysdate
        // default.
        stmt.execute(AppMain.getInstance().getDBType() == AppMain.DB_MYSQL ? sqlLogCreateTbl_MySQL : sqlLogCreateTbl);
        stmt.execute(sqlLogCreateIdx);
        stmt.execute(sqlLogCreateIdx2);
        stmt.close();
        logger.info("Table ACX_LOG did not exist. Created it.");
      }
      res.close();
    }
    catch (Exception ex) {
      // Failures are only logged, so the singleton still loads and later inserts simply fail
      // inside addLog.
      logger.error( "Error creating table ACX_LOG: " + ex.getMessage() );
      try {
        // res is null when the failure came before getTables; the empty catch absorbs that too.
        res.close();
      }
      catch (Exception ex2) {}
    }
    finally {
      // The connection goes back to AppMain on every path, success or error.
      AppMain.getInstance().closeDBConnection("ACx_CTRL", conn);
    }
  }

  //
  // logging
  //
  //=================================
  // Adding an ACx_LOG
  //=================================
  private void addLog(int userid, String login, String area, String action, int status, HttpServletRequest request) {
    // A no-op unless logging is on; a failed write never reaches the caller.
    if (logInDB) {
      // if can't log, then not a big deal
      Connection conn = null;
      PreparedStatement pstmt = null;
      try {
        conn = AppMain.getInstance().getDBConnection("ACx_CTRL");
        pstmt = conn.prepareStatement(sqlLogIns);
        //
        pstmt.setInt(1, userid);
        if (login != null) {
          // Cut to 15 characters to fit the login column of acx_log.
          pstmt.setString(2, StringTools.truncR(login, 15));
        }
        else {
          pstmt.setNull(2, java.sql.Types.VARCHAR);
        }
        if (area != null) {
          pstmt.setString(3, area);
        }
        else {
          pstmt.setNull(3, java.sql.Types.VARCHAR);
        }
        if (action != null) {
          pstmt.setString(4, action);
        }
        else {
          pstmt.setNull(4, java.sql.Types.VARCHAR);
        }
        pstmt.setInt(5, status);
        // The client address fills the ip column.
        pstmt.setString(6, request.getRemoteAddr());
        // The current URL is cut to 200 characters to fit the url column.
        pstmt.setString(7, StringTools.truncR(AppMain.getInstance().getCurUrl(request), 200));
        //
        pstmt.executeUpdate();
        pstmt.close();
      }
      catch (Exception ex) {
        logger.error("Error writing in table ACX_LOG: ", ex);
        try {
          // pstmt is still null if getting the connection or preparing failed; the empty catch
          // absorbs that.
          pstmt.close();
        }
        catch (Exception ex2) {}
      }
      finally {
        AppMain.getInstance().closeDBConnection("ACx_CTRL", conn);
      }
    }
  }

  //
  // public methods
  //
  //=================================
  // Check if logged
  //=================================
  public boolean isLogged(HttpServletRequest request) {
    // Same check, with an audit row added.
    return isLogged(request, true);
  }
  public boolean isLogged(HttpServletRequest request, boolean pLogInDB) {
    boolean logged = false;
    HttpSession session = request.getSession();
    if (session != null) {
      // Without a user attribute the session counts as not logged in and the row is written under
      // userid -1.
      ACx_User user = (ACx_User) (session.getAttribute(userAttrName));
      if (user == null) {
        if (pLogInDB)
          addLog( -1, "unknown", "CHKLOGIN", ACx_User.AUTH_NOCHECK, LOGIN_FAILED_BADPWD, request);
        return false;
      }
      // A stored user can still be logged out, since login keeps the user even after a bad
      // password and logout only clears the flag.
      logged = user.getLogged();
      if (pLogInDB)
        addLog(user.getUserid(), user.getLogin(), "CHKLOGIN", ACx_User.AUTH_NOCHECK, (logged ? LOGIN_SUCCESS : LOGIN_FAILED_BADPWD), request);
    }
    else {
      if (pLogInDB)
        addLog( -1, "unknown", "CHKLOGIN", ACx_User.AUTH_NOCHECK, LOGIN_FAILED_BADPWD, request);
    }
    return logged;
  }

  //=================================
  // Login
  // return values:
  //	 1: success
  //	-1: bad password
  //	-2: bad user
  //	-3: technical error (eg: database)
  //=================================
  public int login(String login, String pwd, String userOrigin, HttpServletRequest request) {
    // Any exception that escapes the inner blocks lands in the outer catch and ends as
    // LOGIN_FAILED_TECH at the bottom.
    try {
      ACx_User user = null;
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      //
      if (login == null) {
        // A missing login or password is a technical failure, not a bad credential.
        logger.error("Missing parameter 'ac_login' from login FORM.");
        addLog( -1, "unknown", "LOGIN", ACx_User.AUTH_NOCHECK, LOGIN_FAILED_TECH, request);
        return LOGIN_FAILED_TECH;
      }
      String userPwd = null;
      //
      if (pwd == null) {
        logger.error("Missing parameter 'ac_pwd' from login FORM.");
        addLog( -1, login, "LOGIN", ACx_User.AUTH_NOCHECK, LOGIN_FAILED_TECH, request);
        return LOGIN_FAILED_TECH;
      }
      //
      // delete records from the acx_log table that are older 
      // than the number of days configured.
      //
      try {
        // Purging runs before authentication and on its own connection; a failure is logged and
        // the login goes on.
        conn = AppMain.getInstance().getDBConnection("ACx_Ctrl");
        Statement delstmt = conn.createStatement();
        // MySQL compares day numbers; Oracle compares against sysdate minus the days. With 30, a
        // row created 31 days ago is removed.
        if (AppMain.getInstance().getDBType() == AppMain.DB_MYSQL)
          delstmt.executeUpdate("delete from acx_log where TO_DAYS(NOW()) - TO_DAYS(createdon) >"+numDaysToKeepInAcLog);
        else // oracle by default
          delstmt.executeUpdate("delete acx_log where createdon < sysdate-" + numDaysToKeepInAcLog);
        logger.info( "Cleaned acx_log table: delete acx_log where createdon < sysdate-" + numDaysToKeepInAcLog);
        delstmt.close();
      }
      catch (Exception ex) {
        logger.error("Error cleaning table acx_log: ", ex);
      }
      finally {
        AppMain.getInstance().closeDBConnection("ACx_Ctrl", conn);
      }
      //
      // login related code
      //
      //
      // get the origin
      //
      if (userOrigin == null)
        userOrigin = defOrigin;
      // Origins are lower-cased before they build property keys, so the keys must use lower case,
      // e.g. AC.origin.adminuser.sqlUserLogin.
      userOrigin = userOrigin.toLowerCase();
      login = login.trim();
      // With the defaults, login "_xbob" switches the origin to "wanabe" whatever the form sent.
      if (login.startsWith(prefixWanabeLogin))
        userOrigin = originWanabeLogin.toLowerCase();
      // Only when all three connection properties exist for the origin is a dedicated connection
      // used; otherwise the default one is.
      String dbUser = config.getProperty( "AC.origin." + userOrigin + ".dbConnectionUser", null);
      String dbPassword = config.getProperty( "AC.origin." + userOrigin + ".dbConnectionPassword", null);
      String dbDataSource = config.getProperty( "AC.origin." + userOrigin + ".dbDataSource", null);
      String sqlUserLogin = config.getProperty( "AC.origin." + userOrigin + ".sqlUserLogin", null);
      try {
        //
        // build user
        //
        if ( (dbUser != null) && (dbPassword != null) && (dbDataSource != null))
          conn = AppMain.getInstance().getDBConnection("ACx_Ctrl", dbUser, dbPassword, dbDataSource);
        else
          conn = AppMain.getInstance().getDBConnection("ACx_Ctrl");
        // The configured query must take the login as its single parameter.
        pstmt = conn.prepareStatement(sqlUserLogin);
        //
        if (login.length() > 50)
          login = login.substring(0, 50);
        // The login is cut to 50 characters before binding; that shortened value also appears in
        // later log messages.
        pstmt.setString(1, login);
        rs = pstmt.executeQuery();
        // No matching row means an unknown user; the early return frees the statement here, and
        // the finally releases the connection.
        if (!rs.next()) {
          logger.info( "Bad user tried to login: " + login + " in table " + dbDataSource + "." + dbUser);
          try {
            rs.close();
          }
          catch (Exception ex2) {}
          try {
            pstmt.close();
          }
          catch (Exception ex2) {}
          addLog( -1, login, "LOGIN", ACx_User.AUTH_NOCHECK, LOGIN_FAILED_BADUSER, request);
          return LOGIN_FAILED_BADUSER;
        }
        //
        // user exists
        //
        user = new ACx_User();
        user.setUserOrigin(userOrigin); // store the origin
        // The query must return these columns by name: userid, email, greeting, login, languageid,
        // clientid, clientname, firstname, lastname and password.
        user.setUserid(rs.getInt("userid"));
        user.setEmail(rs.getString("email"));
        user.setGreeting(rs.getString("greeting"));
        user.setLogin(rs.getString("login"));
        user.setLanguageid(rs.getString("languageid"));
        user.setClientid(rs.getInt("clientid"));
        user.setClientname(rs.getString("clientname"));
        user.setFirstname(rs.getString("firstname"));
        user.setLastname(rs.getString("lastname"));
        //
        userPwd = rs.getString("password");
        rs.close();
        pstmt.clearParameters();
        pstmt.close();
        //
      }
      finally {
        // The per-origin connection is released here; profiles and rights are read through the
        // default connection.
        AppMain.getInstance().closeDBConnection("ACx_Ctrl", conn);
      }
      try {
        //
        // build user -> profiles
        //
        conn = AppMain.getInstance().getDBConnection("ACx_Ctrl");
        //
        user.clearProfiles();
        // MySQL has neither trunc(d,'DD') nor sysdate: there the same day checks use date() and curdate()
        boolean mysql = (AppMain.getInstance().getDBType() == AppMain.DB_MYSQL);
        // Keeps only rights whose date range covers today; a null fromdate or todate leaves that
        // end open.
        pstmt = conn.prepareStatement( (new StringBuffer("select profile_name from ac_user_right where userid=? and origin=? ")).append(mysql ? "and (date(fromdate) <= curdate() or fromdate is null) " : "and (trunc(fromdate,'DD') <= trunc(sysdate,'DD') or fromdate is null) ").append(mysql ? "and (date(todate) >= curdate() or todate is null)" : "and (trunc(todate,'DD') >= trunc(sysdate,'DD') or todate is null)").toString());
        pstmt.setInt(1, user.getUserid());
        // Origins are matched in upper case in ac_user_right, while the user object keeps the
        // lower-case form.
        pstmt.setString(2, userOrigin.toUpperCase());
        rs = pstmt.executeQuery();
        //
        while (rs.next()) {
          user.addProfile(rs.getString(1));
        }
        rs.close();
        pstmt.clearParameters();
        pstmt.close();
        //
        // build user -> authorisations
        //
        user.clearAuthorisations();
        // Joins the valid rights of the user to ac_authorisation through the profile name to get
        // area and right pairs.
        pstmt = conn.prepareStatement( (new StringBuffer("select area_name, right_name from ac_user_right r, ac_authorisation a where r.profile_name=a.profile_name and r.userid=? and r.origin=? ")).append(mysql ? "and (date(r.fromdate) <= curdate() or r.fromdate is null) " : "and (trunc(r.fromdate,'DD') <= trunc(sysdate,'DD') or r.fromdate is null) ").append(mysql ? "and (date(r.todate) >= curdate() or r.todate is null)" : "and (trunc(r.todate,'DD') >= trunc(sysdate,'DD') or r.todate is null)").toString());
        pstmt.setInt(1, user.getUserid());
        pstmt.setString(2, userOrigin.toUpperCase());
        rs = pstmt.executeQuery();
        //
        while (rs.next()) {
          user.addAuthorisation(rs.getString(1), rs.getString(2));
        }
        rs.close();
        pstmt.clearParameters();
        pstmt.close();
        //
        // check if logged
        //
        if ( (pwd != null) && (userPwd != null) && (pwd.equals(userPwd))) {
          user.setLogged(true);
        }
        else {
          user.setLogged(false);
        }
        //
        // update session
        //
        HttpSession session = request.getSession(true);
        if (session == null) {
          logger.error("Cannot create session");
          throw new Exception("Cannot create session");
        }
        session.setAttribute(userAttrName, user);
        // The timeout applies to this session only, in seconds.
        session.setMaxInactiveInterval(sessionTimeOut);
        // return status
        if (user.getLogged()) {
          // a new session id once logged in, so an id known before the login is worth nothing
          request.changeSessionId();
          logger.info( "User logged in: " + login);
          addLog(user.getUserid(), user.getLogin(), "LOGIN", ACx_User.AUTH_NOCHECK, LOGIN_SUCCESS, request);
          //
          return LOGIN_SUCCESS;
        }
        else {
          logger.info( "User tried to login with bad password: " + login);
          addLog(user.getUserid(), user.getLogin(), "LOGIN", ACx_User.AUTH_NOCHECK, LOGIN_FAILED_BADPWD, request);
        }
        // returning when bad password
        return LOGIN_FAILED_BADPWD;
        //
      }
      catch (Exception ex) {
        // Errors while loading rights or writing the session fall through to the technical failure
        // result.
        logger.error("Exception:", ex);
        //
        // clean-up
        //
        try {
          // rs and pstmt may be null or already closed here; each close is guarded by its own
          // empty catch.
          rs.close();
        }
        catch (Exception ex3) {}
        try {
          pstmt.close();
        }
        catch (Exception ex2) {}
        try {
          logger.error( "Was logged to DB " + conn.getMetaData().getURL() + " with user:" + conn.getMetaData().getUserName());
        }
        catch (Exception ex2) {}
        try {
          logger.error( "Login SQL: " + sqlUserLogin);
        }
        catch (Exception ex2) {}
      }
      finally {
        AppMain.getInstance().closeDBConnection("ACx_Ctrl", conn);
      }
      // when 'technical' error
      //
    }
    catch (Exception ex) {
      logger.error("Exception:", ex);
    }
    // Reached only after one of the catches; the row names no user.
    addLog( -1, "unknown", "LOGIN", ACx_User.AUTH_NOCHECK, LOGIN_FAILED_TECH, request);
    return LOGIN_FAILED_TECH;
  }

  //=================================
  // Login (quick version)
  //=================================
  public int login(HttpServletRequest request) {
    // Reads the form fields ac_login, ac_pwd and ac_origin; a missing ac_origin falls back to the
    // default origin.
    String login = request.getParameter("ac_login");
    String pwd = request.getParameter("ac_pwd");
    String userOrigin = request.getParameter("ac_origin");
    return login(login, pwd, userOrigin, request);
  }

  //=================================
  // Logout
  //=================================
  public void logout(HttpServletRequest request) {
    //
    HttpSession session = request.getSession();
    // Only the logged flag is cleared: the session and the user with its rights remain, so getUser
    // still returns it.
    if (session != null) {
      ACx_User user = (ACx_User) (session.getAttribute(userAttrName));
      if (user != null) {
        user.setLogged(false);
        session.setAttribute(userAttrName, user);
        // Written with the success status, as the logout itself never fails.
        addLog(user.getUserid(), user.getLogin(), "LOGOUT", ACx_User.AUTH_NOCHECK, LOGIN_SUCCESS, request);
      }
    }
  }

  //=================================
  // Get login page
  //=================================
  public String getLoginPage(HttpServletRequest request) {
    return getLoginPage(request, true);
  }

  public String getLoginPage(HttpServletRequest request, boolean fwd) {
    return getLoginPage(request, fwd, null);
  }

  /**
   * An empty or null loginPage falls back to the configured login page URL.
   */
  public String getLoginPage(HttpServletRequest request, boolean fwd, String loginPage) {
    //
    String url = loginPage;
    if ( (url == null) || (url.length() == 0))
      url = loginPageURL;
    // Rebuilds the requested page with its parameters as fwd. Example: /app/p.jsp with id=5 gives
    // "/login.jsp?fwd=%2Fapp%2Fp.jsp%3Fid%3D5".
    if (fwd) {
      //
      String targetUrl = request.getRequestURI();
      //
      String params = new String();
      String paramName = null;
      for (Enumeration names = request.getParameterNames(); names.hasMoreElements(); ) {
        paramName = (String) (names.nextElement());
        // Values are joined raw and only the whole target is encoded once; a multi-valued
        // parameter keeps its first value only.
        params += (params.length() > 0 ? "&" : "") + paramName + "=" + request.getParameter(paramName);
      }
      if (params.length() > 0)
        targetUrl += "?" + params;
      //
      if (url.indexOf('?') == -1) {
        // The single-argument URLEncoder.encode uses the platform default charset.
        url += "?" + "fwd=" + URLEncoder.encode(targetUrl);
        return url;
      }
      else {
        url += "&" + "fwd=" + URLEncoder.encode(targetUrl);
        return url;
      }
    }
    else {
      return url;
    }
  }

  //=================================
  // Get noAccess page
  //=================================
  public String getNoAccessPageURL(HttpServletRequest request) {
    return noAccessPageURL;
  }

  //=================================
  // HaveAccess(area,action)
  //=================================
  public boolean haveAccess(HttpServletRequest request, String area, String[] action) {
    return haveAccess(request, area, action, true);
  }

  /**
   * Does not create a session; every action must be allowed, and the loop stops at the first
   * refusal.
   */
  public boolean haveAccess(HttpServletRequest request, String area, String[] action, boolean pLogInDB) {
    boolean status = false;
    //
    HttpSession session = request.getSession(false);
    ACx_User user = null;
    if (session != null) {
      user = (ACx_User) (session.getAttribute(userAttrName));
      if (user != null) {
        int i = 0;
        status = true;
        while ( (i < action.length) && status) {
          // isAuthorized returns true for a null area or action, so such checks pass for any user
          // in the session.
          status = user.isAuthorized(area, action[i]);
          i++;
        }
        if (pLogInDB) {
          // An audit row is written only when the area is non-empty; the actions are joined with
          // '|'.
          if ( (area != null) && area.length() > 0)
            addLog(user.getUserid(), user.getLogin(), area, StringTools.flattenStrArray(action, '|'), (status ? LOGIN_SUCCESS : LOGIN_FAILED_BADPWD), request);
        }
        return status;
      }
    }
    // no session or no user
    if (pLogInDB) {
      // A missing session or user is logged under userid -1 as a refusal.
      if ( (area != null) && area.length() > 0)
        addLog( -1, "unknown", area, StringTools.flattenStrArray(action, '|'), LOGIN_FAILED_BADPWD, request);
    }
    return false;
  }

  //=================================
  // getUser
  //=================================
  public ACx_User getUser(HttpServletRequest request) {
    ACx_User user = null;
    // Returns whatever is stored, logged or not; null when there is no session or no user
    // attribute.
    HttpSession session = request.getSession(false);
    if (session != null) {
      user = (ACx_User) (session.getAttribute(userAttrName));
    }
    return user;
  }

  //=================================
  // store a user
  //=================================
  public void setUser(HttpServletRequest request, ACx_User user) {
    HttpSession session = request.getSession(false);
    // Without an existing session the user is not stored.
    if (session != null) {
      session.setAttribute(userAttrName, user);
    }
  }


}
