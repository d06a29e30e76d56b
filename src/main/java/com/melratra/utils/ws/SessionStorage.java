/*
 * Wraps an HttpSession so that each stored value carries an absolute expiry time, computed from a
 * lifetime in minutes. Every method does nothing or returns null when the session is null. A
 * static call counter, shared by all instances, makes every eleventh getAttribute sweep expired
 * entries first. The logger is also static, so each new instance replaces it for all.
 */
package com.melratra.utils.ws;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Stores session attributes under NAME_PREFIX with an expiry time. getAttribute returns null for an
 * expired entry; rip removes expired entries from the session.
 */
public class SessionStorage {

    /**
     * SessionVar turns this into milliseconds as a long, so even this value does not overflow the
     * expiry.
     */
    public static final int LIVE_FOREVER = Integer.MAX_VALUE;
    public static final int LIVE_DEFAULT = 5;  //  5 minutes
    public static final int LIVE_HOUR = 60; //  1 hour
    public static final int LIVE_LONG = 60*24; //  24 hours
    public static final String NAME_PREFIX = "_SEST_";

    private HttpSession session = null;

    private static int calls = 0;
    private static Logger logger = null;

    public static class SessionVar implements java.io.Serializable {
        Object obj = null;
        long timeout = 5 * 60 * 1000;

        public SessionVar(Object obj, int timeout){
            this.obj = obj;
            // Stores the deadline, not the duration: a timeout of 5 gives now + 5*60*1000 = now +
            // 300000 ms.
            this.timeout = System.currentTimeMillis() + (timeout*60L*1000);
        }
    }

    public SessionStorage(HttpSession session, Logger logger) {
        this.session = session;
        SessionStorage.logger = logger;
    }

    public void setAttribute(String name, Object obj){
        setAttribute(name, obj, LIVE_DEFAULT);
    }
    public void setAttributeHour(String name, Object obj){
        setAttribute(name, obj, LIVE_HOUR);
    }
    public void setAttributeDay(String name, Object obj){
        setAttribute(name, obj, LIVE_LONG);
    }

    public void setAttribute(String name, Object obj, int timeout){
        if (session == null) return;
        SessionVar sv = new SessionVar(obj, timeout);
        session.setAttribute(NAME_PREFIX+name, sv);
        logger.info("Set attribute "+name+" in session");
    }

    public Object getAttribute(String name){
        if (session != null){
            // The counter reaches 11 on the eleventh call since the last reset, which triggers rip
            // before this lookup.
            calls++;
            if (calls > 10){
                rip();
                calls = 0;
            }
            logger.info("Get attribute "+name+" from session");
            SessionVar sv = (SessionVar)session.getAttribute(NAME_PREFIX+name);
            // An entry is still valid at exactly its deadline. An expired one returns null but
            // stays in the session until rip removes it.
            if (sv != null && System.currentTimeMillis() <= sv.timeout) return sv.obj;
        }
        return null;
    }

    public void removeAttribute(String name){
        if (session == null) return;
        session.removeAttribute(NAME_PREFIX+name);
    }

    public void rip(){
        if (session == null) return;
        String name = null;
        Enumeration e = session.getAttributeNames();
        while (e.hasMoreElements()){
            name = (String)e.nextElement();
            // Every prefixed attribute is cast to SessionVar, so other code must not use this
            // prefix.
            if (name.startsWith(NAME_PREFIX)){// It is one of ours...
                SessionVar sv = (SessionVar)session.getAttribute(name);
                if (System.currentTimeMillis() > sv.timeout) {// Dead...
                    session.removeAttribute(name);
                    if (logger != null) logger.info("Removed attribute "+name+" from session");
                }
            }
        }

    }

}
