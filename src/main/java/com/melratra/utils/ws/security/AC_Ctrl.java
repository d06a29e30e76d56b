package com.melratra.utils.ws.security;

import com.melratra.utils.StringTools;
import com.melratra.utils.ws.AppMain;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * <p>Singleton providing security services to a webapp: login, logout,
 *  login checks and area/action authorisation checks for the session user.</p>
 * <p>The user and authorisation queries, page URLs and session timeout can be
 *  overridden in the config file (AC.* properties). When AC.logInDB is true,
 *  every check is also logged in the AC_LOG table, which is created if missing.</p>
 */
public class AC_Ctrl {

	private static AC_Ctrl instance = null;


	private Logger logger = null;


    private String sqlUserLogin = "SELECT userid, firstname, lastname, greeting, languageid, "+
        "email, login, password, clientid, clientname " +
        "FROM contact WHERE login=?";
    private String sqlUserAuth = "SELECT area, cre, rea, upd, del "+
        "FROM authorisations WHERE contactid=?";

    private String loginPageURL = "/login.jsp";
    private String noAccessPageURL = "/error.jsp?errnum=5";

    private boolean logInDB = false;

    private int sessionTimeOut = 1800;
    private int numDaysToKeepInAcLog = 30;

    private String sqlLogCreateTbl = "CREATE TABLE ac_log (" +
    		"userid number(9,0), " +
    		"login varchar(15), " +
    		"area varchar(20), " +
    		"action number(2), " +
    		"status number(2), " +
    		"ip varchar(15), " +
    		"url varchar(200), " +
    		"createdon date default sysdate)";
    private String sqlLogCreateTbl_MySQL = "CREATE TABLE ac_log (" +
    		"userid int(9), " +
    		"login varchar(15), " +
    		"area varchar(20), " +
    		"action int(2), " +
    		"status int(2), " +
    		"ip varchar(15), " +
    		"url varchar(200), " +
    		"createdon timestamp NOT NULL default CURRENT_TIMESTAMP)";
    private String sqlLogCreateIdx = "CREATE INDEX ac_log_userdate ON ac_log(userid, createdon)";
    private String sqlLogCreateIdx2 = "CREATE INDEX ac_log_createdon ON ac_log(createdon)";
    private String sqlLogIns = "INSERT INTO ac_log (userid, login, area, action, status, ip, url) VALUES (?,?,?,?,?,?,?)";

    private final static String userAttrName = "ac_user";

    public final static int LOGIN_SUCCESS = 1;
    public final static int LOGIN_FAILED_BADPWD = -1;
    public final static int LOGIN_FAILED_BADUSER = -2;
    public final static int LOGIN_FAILED_TECH = -3;


    /**
     * Loads the settings from the config file.
     * @throws Exception
     */
    private AC_Ctrl() throws Exception {

    	logger = AppMain.getInstance().getLogger("AC");
    	Properties config = AppMain.getInstance().getProperties();
    	sqlUserLogin = config.getProperty("AC.sqlUserLogin", sqlUserLogin);
    	sqlUserAuth = config.getProperty("AC.sqlUserAuth", sqlUserAuth);
    	loginPageURL = config.getProperty("AC.loginPageURL", loginPageURL);
    	noAccessPageURL = config.getProperty("AC.noAccessPageURL", noAccessPageURL);
    	logInDB = Boolean.valueOf(config.getProperty("AC.logInDB", "false")).booleanValue();
    	sessionTimeOut = Integer.parseInt(config.getProperty("AC.sessionTimeOut", Integer.toString(sessionTimeOut)));
    	numDaysToKeepInAcLog = Integer.parseInt(config.getProperty("AC.numDaysToKeepInAcLog", Integer.toString(numDaysToKeepInAcLog)));

       	if (logInDB) {
       		logger.info("AC will log actions in DB.");

       		dbCheckTable();
       	} else {
       		logger.info("AC will NOT log actions in DB.");
       	}

    	logger.info("AC instance loaded.");

    }

    /**
     * Used to start the class.
     *
     * @return
     * @throws Exception
     */
    public static synchronized AC_Ctrl getInstance() throws Exception {

        if (instance == null) {

            instance = new AC_Ctrl();
        }

        return instance;
    }

    private void dbCheckTable() throws Exception {
    	Connection conn = null;
    	ResultSet res = null;

    	try {
    		conn = AppMain.getInstance().getDBConnection("AC_CTRL");

            DatabaseMetaData meta = conn.getMetaData();
            res = meta.getTables(conn.getCatalog(), meta.getUserName().trim(), "AC_LOG", null);
            if (!res.next()) {
                Statement stmt = conn.createStatement();

                stmt.execute(AppMain.getInstance().getDBType() == AppMain.DB_MYSQL ? sqlLogCreateTbl_MySQL : sqlLogCreateTbl);
                stmt.execute(sqlLogCreateIdx);
                stmt.execute(sqlLogCreateIdx2);
                stmt.close();

                logger.info("Table AC_LOG did not exist. Created it.");
            }

            res.close();
    	} catch (Exception e) {
    		logger.error("Error creating table AC_LOG: "+e.getMessage());
    		try {
    			res.close();
    		} catch (Exception e2) {}
    	} finally {
    		AppMain.getInstance().closeDBConnection("AC_CTRL", conn);
    	}

    }

    private void addLog(int userid, String login, String area, int action, int status, HttpServletRequest request) {
    	if (logInDB) {
        	Connection conn = null;
        	PreparedStatement pstmt = null;

        	try {
            	conn = AppMain.getInstance().getDBConnection("AC_CTRL");

            	pstmt = conn.prepareStatement(sqlLogIns);

            	pstmt.setInt(1, userid);
            	if (login != null) {
            		pstmt.setString(2, login);
            	} else {
            		pstmt.setNull(2, Types.INTEGER);
            	}
            	if (area != null) {
            		pstmt.setString(3, area);
            	} else {
            		pstmt.setNull(3, Types.INTEGER);
            	}
                pstmt.setInt(4, action);
                pstmt.setInt(5, status);
                pstmt.setString(6, request.getRemoteAddr());
                pstmt.setString(7, StringTools.truncR(AppMain.getInstance().getCurUrl(request), 200));

            	pstmt.executeUpdate();

            	pstmt.close();
        	} catch (Exception e) {
        		logger.error("Error writing in table AC_LOG: ", e);
        		try {
        			pstmt.close();
        		} catch (Exception e2) {}
        	} finally {
        		AppMain.getInstance().closeDBConnection("AC_CTRL", conn);
        	}
    	}
    }

    /**
     * Check if the session user of a request is logged in.
     * @param request
     * @return
     */
    public boolean isLogged(HttpServletRequest request) {
    	return isLogged(request, true);
    }

    /**
     * Check if the session user of a request is logged in.
     * @param request
     * @param logOperationInDB
     * @return
     */
    public boolean isLogged(HttpServletRequest request, boolean logOperationInDB) {
        boolean logged = false;
        HttpSession session = request.getSession();
        AC_User user = null;

        // Check the session attribute "user"
        if (session != null) {
            user = (AC_User) session.getAttribute(userAttrName);
            if (user != null) {
                logged = user.getLogged();

                if (logOperationInDB) {
                	addLog(user.getUserid(), user.getLogin(), "CHKLOGIN", AC_User.AUTH_NOCHECK, (logged ? LOGIN_SUCCESS : LOGIN_FAILED_BADPWD), request);
                }
            } else {
            	if (logOperationInDB) {
            		addLog(-1, "unknown", "CHKLOGIN", AC_User.AUTH_NOCHECK, LOGIN_FAILED_BADPWD, request);
            	}
            }
        } else {
        	if (logOperationInDB) {
        		addLog(-1, "unknown", "CHKLOGIN", AC_User.AUTH_NOCHECK, LOGIN_FAILED_BADPWD, request);
        	}
        }

        return logged;
    }

    /**
     * Tries to login the user, should be called when you need to REALLY login a user.
     * @param request
     * @return status of the login try:
     *      LOGIN_SUCCESS = login succeeded
     *      LOGIN_FAILED_BADPWD = login failed because we have a wrong password
     *      LOGIN_FAILED_BADUSER = login failed because we have a wrong login
     *      LOGIN_FAILED_TECH = login failed because of an error
     */
    public int login(HttpServletRequest request) {
    	AC_User user = null;
    	Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;

    	try {
            String login = request.getParameter("ac_login");
            if (login == null) {
            	logger.error("Missing parameter 'ac_login' from login FORM.");
        		addLog(-1, "unknown", "LOGIN", AC_User.AUTH_NOCHECK, LOGIN_FAILED_TECH, request);
                return LOGIN_FAILED_TECH;
            }

            String pwd = request.getParameter("ac_pwd");
            String userPwd = null;

            if (pwd == null) {
            	logger.error("Missing parameter 'ac_pwd' from login FORM.");
        		addLog(-1, login, "LOGIN", AC_User.AUTH_NOCHECK, LOGIN_FAILED_TECH, request);
            	return LOGIN_FAILED_TECH;
            }

        	conn = AppMain.getInstance().getDBConnection("AC_CTRL");

        	try {
        		Statement delstmt = conn.createStatement();
        		if (AppMain.getInstance().getDBType() == AppMain.DB_MYSQL) {
        			delstmt.executeUpdate("delete from ac_log where TO_DAYS(NOW()) - TO_DAYS(createdon) >"+numDaysToKeepInAcLog);
        		} else {
        			delstmt.executeUpdate("delete ac_log where createdon < sysdate-"+numDaysToKeepInAcLog);
        		}
        		logger.info("Cleaned ac_log table: delete ac_log where createdon < sysdate-"+numDaysToKeepInAcLog);
        		delstmt.close();
        	} catch (Exception e) {
        		logger.error("Error cleaning table ac_log: ", e);
        	}

            pstmt = conn.prepareStatement(sqlUserLogin);

            login = login.trim();
            if (login.length()>15) {
            	login = login.substring(0, 15);
            }
            pstmt.setString(1, login);

            rs = pstmt.executeQuery();
            if (rs.next()) {
                user = new AC_User();

                user.setUserid(rs.getInt("userid"));
                user.setEmail(rs.getString("email"));
                user.setGreeting(rs.getString("greeting"));
                user.setLogin(rs.getString("login"));
                user.setLanguageid(rs.getString("languageid"));
                user.setClientid(rs.getInt("clientid"));
                user.setClientname(rs.getString("clientname"));
                user.setFirstname(rs.getString("firstname"));
                user.setLastname(rs.getString("lastname"));

                userPwd = rs.getString("password");

                rs.close();
                pstmt.clearParameters();
                pstmt.close();

                user.clearAuthorisations();

                pstmt = conn.prepareStatement(sqlUserAuth);

                pstmt.setInt(1, user.getUserid());

                rs = pstmt.executeQuery();
                while (rs.next()) {
                    user.addAuthorisation(rs.getString(1), rs.getBoolean(2), rs.getBoolean(3), rs.getBoolean(4), rs.getBoolean(5));
                }

                rs.close();
				pstmt.clearParameters();
				pstmt.close();

				if (pwd != null && userPwd != null
						&& MessageDigest.isEqual(pwd.getBytes("UTF-8"), userPwd.getBytes("UTF-8"))) {
					user.setLogged(true);
				} else {
					user.setLogged(false);
				}

				HttpSession session = request.getSession(true);
				if (session != null) {
					session.setAttribute(userAttrName, user);
					session.setMaxInactiveInterval(sessionTimeOut);
				} else {
					logger.error("Cannot create session");
					throw new Exception("Cannot create session");
				}

				if (user.getLogged()) {
					// a new session id once logged in, so an id known before the login is worth nothing
					request.changeSessionId();
					logger.info("User logged in: "+login);
            		addLog(user.getUserid(), user.getLogin(), "LOGIN", AC_User.AUTH_NOCHECK, LOGIN_SUCCESS, request);
            		return LOGIN_SUCCESS;
            	} else {
            		logger.info("User tried to login with bad password: "+login);
            		addLog(user.getUserid(), user.getLogin(), "LOGIN", AC_User.AUTH_NOCHECK, LOGIN_FAILED_BADPWD, request);
            		return LOGIN_FAILED_BADPWD;
            	}

            } else {
            	logger.info("Bad user tried to login: "+login);
        		try { rs.close(); } catch (Exception e) {};
        		try { pstmt.close(); } catch (Exception e) {};
        		addLog(-1, login, "LOGIN", AC_User.AUTH_NOCHECK, LOGIN_FAILED_BADUSER, request);
            	return LOGIN_FAILED_BADUSER;
            }
        } catch (Exception e) {
            logger.error("Exception:", e);
    		try { rs.close(); } catch (Exception e2) {};
    		try { pstmt.close(); } catch (Exception e2) {};

    		try { logger.error("Was logged to DB "+conn.getMetaData().getURL()+" with user:"+conn.getMetaData().getUserName()); } catch (Exception e2) {};
    		try { logger.error("Login SQL: "+sqlUserLogin); } catch (Exception e2) {};
        } finally {
    		AppMain.getInstance().closeDBConnection("AC_CTRL", conn);
        }

		addLog(-1, "unknown", "LOGIN", AC_User.AUTH_NOCHECK, LOGIN_FAILED_TECH, request);
        return LOGIN_FAILED_TECH;
    }

    /**
     * Logout the user. This method will only reset the LOGGED status to FALSE
     * but does not invalidate nor destroy session.
     * @param request
     */
    public void logout(HttpServletRequest request) {
        HttpSession session = request.getSession();
        AC_User user = null;

        // Check the session attribute "user"
        if (session != null) {
            user = (AC_User) session.getAttribute(userAttrName);
            if (user != null) {
                user.setLogged(false);

                session.setAttribute(userAttrName, user);
            	addLog(user.getUserid(), user.getLogin(), "LOGOUT", AC_User.AUTH_NOCHECK, LOGIN_SUCCESS, request);
            }
        }
        return;
    }

    /**
     * Return the login page URL, defined in the config file, optionally with a
     * "fwd" parameter holding the current request URL.
     * @param request
     */
	public String getLoginPage(HttpServletRequest request) {
		return getLoginPage(request, true, null);
	}

	public String getLoginPage(HttpServletRequest request, boolean fwd) {
		return getLoginPage(request, fwd, null);
	}
	public String getLoginPage(HttpServletRequest request, boolean fwd, String loginPage) {
		String url = loginPage;
		if (url == null || url.length() == 0) {
			url = loginPageURL;
		}
		if (fwd) {
            String targetUrl = request.getRequestURI();
            String params = new String();
            String paramName = null;
            for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); ) {
                paramName = (String) e.nextElement();
                params += (params.length()>0 ? "&" : "") + paramName+"="+request.getParameter(paramName);
            }
            if (params.length()>0) {
                targetUrl += "?"+params;
            }
			if (url.indexOf('?') == -1 ) {
				url += "?"+"fwd="+URLEncoder.encode(targetUrl);
			} else {
				url += "&"+"fwd="+URLEncoder.encode(targetUrl);
			}
		}
        return url;
	}

    /**
     * Return the no-access page URL, defined in the config file.
     * @param request
     */
    public String getNoAccessPageURL(HttpServletRequest request) {
        return noAccessPageURL;
    }

    /**
     * Check if a session user has access to a particular area and action.
     * @param request
     * @param area
     * @param action
     * @return true if authorized, false otherwise
     */
    public boolean haveAccess(HttpServletRequest request, String area, int action) {
    	return haveAccess(request, area, action, true);
    }

    /**
     * Check if a session user has access to a particular area and action.
     * @param request
     * @param area
     * @param action
     * @param logOperationInDB
     * @return true if authorized, false otherwise
     */
    public boolean haveAccess(HttpServletRequest request, String area, int action, boolean logOperationInDB) {
        HttpSession session = request.getSession(false);
        AC_User user = null;

        // Check the session attribute "user"
        if (session != null) {
            user = (AC_User) session.getAttribute(userAttrName);

            if (user != null) {
            	boolean status = user.isAuthorized(area, action);

            	// log the check in DB
            	if (logOperationInDB && area != null && area.length() > 0) {
            		addLog(user.getUserid(), user.getLogin(), area, action, (status ? LOGIN_SUCCESS : LOGIN_FAILED_BADPWD), request);
            	}
            	return status;
            }

        }

    	if (logOperationInDB && area != null && area.length() > 0) {
    		addLog(-1, "unknown", area, action, LOGIN_FAILED_BADPWD, request);
    	}
        return false;
    }

	/**
	 * Return the current user definition.
	 * @param request
	 * @return
	 */
	public AC_User getUser(HttpServletRequest request) {
		AC_User user = null;

        HttpSession session = request.getSession(false);

        // Get the session attribute "user"
        if (session != null) {
            user = (AC_User) session.getAttribute(userAttrName);
        }

        return user;
	}

	/**
	 * Replace the current user definition with the one passed.
	 * @param request
	 * @param user
	 */
	public void setUser(HttpServletRequest request, AC_User user) {
        HttpSession session = request.getSession(false);

        // Set the session attribute "user"
        if (session != null) {
            session.setAttribute(userAttrName, user);
        }
	}

}
