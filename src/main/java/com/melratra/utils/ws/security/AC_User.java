/*
 * Holds a user's identity fields, a logged flag and a table of rights per area. addAuthorisation
 * stores four booleans under the area's upper-cased name, and isAuthorized reads them back with
 * the action constant as the array index, so area names match in any case. The table is a
 * Hashtable, so each single put, get or clear is synchronized, though a read may still see rights
 * from before or after a concurrent clear.
 */
package com.melratra.utils.ws.security;

import java.util.Hashtable;

/**
 * Class representing a user (used internally by AC_Ctrl, kept in the session as "ac_user")
 * @see AC_Ctrl
 */
public class AC_User {
  //
  // authorisations: the actions, in the order of the authorisations table's columns
  //
  public static final int AUTH_CREATE = 0;
  /**
   * The values 0 to 3 are indexes into the array {cre, rea, upd, del} that addAuthorisation
   * builds: create 0, read 1, update 2, delete 3.
   */
  public static final int AUTH_READ = 1;
  public static final int AUTH_UPDATE = 2;
  public static final int AUTH_DELETE = 3;
  /**
   * 4 lies outside that array; isAuthorized returns true for it before looking up any area.
   */
  public static final int AUTH_NOCHECK = 4;
  // internal attributes
  private boolean logged = false;
  /**
   * userid and clientid hold -1 until set, and the string fields start empty rather than null.
   */
  private int userid = -1;
  private String login = new String();
  private String languageid = new String();
  private String firstname = new String();
  private String lastname = new String();
  private String greeting = new String();
  private String email = new String();
  private Hashtable authorisations = new Hashtable();
  // adjustable fields
  private int clientid = -1;
  private String clientname = "";

  //=================================
  // clearAuthorisations
  //=================================
  public void clearAuthorisations() {
    // Afterwards isAuthorized refuses every non-null area for actions 0 to 3, while a null area
    // and AUTH_NOCHECK still pass.
    authorisations.clear();
  }

  //=================================
  // addAuthorisation(area,cre,rea,upd,del)
  //=================================
  public void addAuthorisation(String area, boolean cre, boolean rea, boolean upd, boolean del) {
    // A null area is dropped without error. Adding an area again, in any case, replaces its
    // earlier rights because the key is upper-cased.
    if (area != null)
      authorisations.put(area.toUpperCase(), new boolean[] {cre, rea, upd, del});
  }

  //=================================
  // isAuthorized(area,action)
  //=================================
  public boolean isAuthorized(String area, int action) {
    // A null area or AUTH_NOCHECK grants access without reading the table, so this holds even when
    // no rights were added.
    if ( (area == null) || (action == AUTH_NOCHECK) ) {
      return true;
    }
    boolean[] rights = (boolean[]) (authorisations.get(area.toUpperCase()));
    // An unknown area or an action outside 0 to 3, such as -1 or 7, is refused. After
    // addAuthorisation("orders", false, true, false, false), isAuthorized("ORDERS", AUTH_READ)
    // returns rights[1], which is true, and AUTH_UPDATE returns false.
    if ( (rights == null) || (action < AUTH_CREATE) || (action > AUTH_DELETE) )
      return false;
    return rights[action];
  }

  //=================================
  // GETTERS / SETTERS
  //=================================
  public int getUserid() {
    return userid;
  }

  public void setUserid(int userid) {
    this.userid = userid;
  }

  public String getLogin() {
    return login;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  public String getGreeting() {
    return greeting;
  }

  public void setGreeting(String greeting) {
    this.greeting = greeting;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public int getClientid() {
    return clientid;
  }

  public void setClientid(int clientid) {
    this.clientid = clientid;
  }

  public boolean getLogged() {
    return logged;
  }

  public void setLogged(boolean logged) {
    this.logged = logged;
  }

  public String getLanguageid() {
    return languageid;
  }

  public void setLanguageid(String languageid) {
    this.languageid = languageid;
  }

  public String getFirstname() {
    return firstname;
  }

  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  public String getLastname() {
    return lastname;
  }

  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  public String getClientname() {
    return clientname;
  }

  public void setClientname(String clientname) {
    this.clientname = clientname;
  }

}
