/*
 * Holds one user's identity fields, logged flag, profile set and a map from area to granted
 * rights, all filled in by ACx_Ctrl.login. Profile, area and right names are stored and looked up
 * in upper case, so checks ignore case. A null profile, area or right passed to the checks means
 * no restriction and returns true.
 */
package com.melratra.utils.ws.security;

import java.util.Hashtable;

/**
 * Class representing a user (used internally by ACx_Ctrl)
 * @see ACx_Ctrl
 */
public class ACx_User extends AC_User {
  //
  // authorisations
  //
  public static final String AUTH_NOCHECK = null;
  /**
   * Right names are compared upper-cased, so the rights table may hold them in any case.
   */
  public static final String AUTH_CREATE = "CREATE";
  public static final String AUTH_READ = "READ";
  public static final String AUTH_UPDATE = "UPDATE";
  public static final String AUTH_DELETE = "DELETE";
  public static final String AUTH_PUBLISH = "PUBLISH";
  // internal attributes
  private boolean logged = false;
  /**
   * Stays -1 until set; ACx_Ctrl also logs -1 for an unknown user.
   */
  private int userid = -1;
  private String login = new String();
  private String userOrigin = null;
  private String languageid = new String();
  private String firstname = new String();
  private String lastname = new String();
  private String greeting = new String();
  private String email = new String();
  /**
   * Used as a set: upper-case profile names mapped to an empty string.
   */
  private Hashtable profiles = new Hashtable();
  /**
   * Maps each upper-case area to a Hashtable whose keys are its upper-case rights.
   */
  private Hashtable authorisations = new Hashtable();
  private Hashtable extFields = new Hashtable();
  // adjustable fields
  private int clientid = -1;
  private String clientname = "";

  //=================================
  // clearProfiles
  //=================================
  public void clearProfiles() {
    profiles.clear();
  }

  //=================================
  // addProfile
  //=================================
  public void addProfile(String profile) {
    // Null is skipped, since Hashtable rejects null keys.
    if (profile != null)
      profiles.put(profile.toUpperCase(), "");
  }

  //=================================
  // haveProfile
  //=================================
  public boolean haveProfile(String profile) {
    if (profile != null)
      profile = profile.toUpperCase();
    //
    if (profile == null) {
      // A null profile means no profile is required, so it passes.
      return true;
    }
    if (profiles.containsKey(profile))
      return true;
    return false;
  }

  //=================================
  // clearAuthorisations
  //=================================
  public void clearAuthorisations() {
    authorisations.clear();
  }

  //=================================
  // addAuthorisation(area,auth)
  //=================================
  public void addAuthorisation(String area, String auth) {
    if (area != null)
      area = area.toUpperCase();
    if (auth != null)
      auth = auth.toUpperCase();
    // A null area is ignored, while a null right still creates the area with no rights.
    if (area != null) {
      Hashtable ht = (Hashtable) (authorisations.get(area));
      if (ht == null)
        ht = new Hashtable();
      if (auth != null)
        ht.put(auth, "");
      authorisations.put(area, ht);
    }
  }

  //=================================
  // isAuthorized(area,auth)
  //=================================
  public boolean isAuthorized(String area, String auth) {
    if (area != null)
      area = area.toUpperCase();
    if (auth != null)
      auth = auth.toUpperCase();
    //
    if ( (area == null) || (auth == null) || (auth.equals(AUTH_NOCHECK)) ) {
      // Example: after addAuthorisation("news","read"), isAuthorized("NEWS","Read") is true and
      // isAuthorized("NEWS","UPDATE") is false.
      return true;
    }
    Hashtable ht = (Hashtable) (authorisations.get(area));
    // An area with no entry at all refuses every right.
    if (ht == null)
      return false;
    if (ht.containsKey(auth))
      return true;
    return false;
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

  public String getUserOrigin() {
    return userOrigin;
  }

  public void setUserOrigin(String userOrigin) {
    this.userOrigin = userOrigin;
  }


}
