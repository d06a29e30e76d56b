package com.melratra;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * A Jetty container on 127.0.0.1 that serves one servlet under /wa, and a client that keeps
 * cookies. The container's init parameters are the given pairs (configfile, ...).
 */
public class WebServer {

  public Server server;
  public int port;
  public int code;
  public String location;
  static CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

  public WebServer(HttpServlet servlet, String servletPath, String[] initParams) throws Exception {
    CookieHandler.setDefault(cookies);
    server = new Server();
    // The connector is given no port, so it takes a free one when the server starts; port can only
    // be read after start().
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/wa");
    // Pairs are read two at a time, so {"configfile", "x.properties"} sets configfile to
    // x.properties. An array of odd length throws ArrayIndexOutOfBoundsException on its last name.
    for (int i = 0; i < initParams.length; i += 2) context.setInitParameter(initParams[i], initParams[i + 1]);
    context.addServlet(new ServletHolder(servlet), servletPath);
    server.setHandler(context);
    server.start();
    port = connector.getLocalPort();
  }

  /** Sends a cookie with the next requests. */
  public void cookie(String name, String value) throws Exception {
    HttpCookie c = new HttpCookie(name, value);
    c.setPath("/");
    // Version 0 keeps the cookie in the original Netscape form, and path / sends it for every
    // path, including /wa.
    c.setVersion(0);
    cookies.getCookieStore().add(new URI("http://127.0.0.1:" + port + "/"), c);
  }

  public void clearCookies() {
    cookies.getCookieStore().removeAll();
  }

  /** GETs a path under the server; code and location keep the status and any redirect. */
  public String get(String path) throws Exception {
    HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    // Redirects are not followed, so a redirect leaves its own status in code and its target in
    // location.
    conn.setInstanceFollowRedirects(false);
    code = conn.getResponseCode();
    location = conn.getHeaderField("Location");
    // For a status of 400 or more the body comes from the error stream, which can be null; the
    // loop's null check then yields an empty string.
    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    for (int n; in != null && (n = in.read(b)) != -1;) out.write(b, 0, n);
    conn.disconnect();
    return out.toString("UTF-8");
  }

  public void stop() throws Exception {
    server.stop();
  }
}
