package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.tunnel.HttpsTunnelSocket;
import com.elrorio.inet.util.URLParser;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>The <tt>CookieManager</tt> class is responsible for managing cookies
 * from a web server. It stores and applies cookies sent to and received
 * from the web server.</p>
 * 
 * <p>This class also follows redirects (status 302) returned by
 * the web server.</p>
 * 
 * <p>In addition, this class also uses its own internal <tt>Connection2</tt>
 * object since it might be required to switch the connection type
 * depending on the requested URL.</p>
 */

public class CookieManager {

  // internal cookie storage
  private Hashtable cookies = new Hashtable();

  // contains the current connection
  // being used
  private Connection2 connection;

  // controls whether or not Cookies would
  // be used or stored
  private boolean enabled = true;

  // controls what's written into PrintStream log
  private boolean debug = false;

  // standard output
  private PrintStream log = System.out;

  private static final String[] strings = new String[] {
    decodeString(decodeChars("")),  // 0
    decodeString(decodeChars("")),  // 1
    decodeString(decodeChars("")),  // 2
    decodeString(decodeChars("")),  // 3
    decodeString(decodeChars("")),  // 4
    decodeString(decodeChars("")),  // 5
    decodeString(decodeChars("")),  // 6
    decodeString(decodeChars("")),  // 7
    decodeString(decodeChars("")),  // 8
    decodeString(decodeChars("")),  // 9
    decodeString(decodeChars("")), // 10
    decodeString(decodeChars("")), // 11
    decodeString(decodeChars("")),  // 12
    decodeString(decodeChars("")),  // 13
    decodeString(decodeChars("")),  // 14
    decodeString(decodeChars("")),  // 15
    decodeString(decodeChars("")),  // 16
    decodeString(decodeChars("")) // 17
  };


  /**
   * Creates an instance of cookie manager using
   * a default connection.
   */

  public CookieManager() {
    connection = new Connection2();
  }


  /**
   * Creates an instance of cookie manager with a
   * custom connection.
   */

  public CookieManager(Connection2 connection) {
    this.connection = connection;
  }


  /**
   * Performs an HTTP request.
   */

  public MailMessage request(String url, String method)
                              throws HttpException {

    synchronized(this) {

      return execute(new HttpRequest(url, method));
    }
  }


  /**
   * Performs an HTTP request for the specified URL.
   */

  public MailMessage fetch(String url)
                              throws HttpException {

    synchronized(this) {
      logMessage(strings[17] + url);

      return execute(new HttpRequest(url));
    }
  }


  /**
   * Executes an HTTP request.
   */

  public MailMessage execute(HttpRequest request)
                              throws HttpException {

    synchronized(this) {
      // before proceeding, check different
      // protocol
      String url = request.getUrl();
bypass_1:
{
      if(url.toLowerCase().startsWith(strings[1])) {

        // see if already an HttpsTunnelSocket
        if(connection instanceof HttpsTunnelSocket) break bypass_1;
        HttpsTunnelSocket sock = new HttpsTunnelSocket();
        sock.setDebug(debug);
        connection = sock;
        if(!HttpRequest.verbose) break bypass_1;
      }

      if(connection instanceof HttpsTunnelSocket) {
        connection = new Connection2();
        connection.setDebug(debug);
      }
}

      // apply stored cookies for this domain if any
      applyCookies(request);

      // execute request
      MailMessage response = connection.send(request);

      // store cookies in response if any
      if(enabled) {
        try {
          storeCookies(request, response);
        }
        catch(MimeException ex) {
          throw new HttpException(ex.getMessage(), ex);
        }
      }

      // check if redirect
      while(response.getCode() == 302) {

        String redirectUrl = response.getHeader(strings[2]).getQuotedValue();
        logMessage(strings[3] + redirectUrl);

        // if the redirect target is relative, the host is
        // that of the current used url
        if(!(
           redirectUrl.toLowerCase().startsWith(strings[0])
        || redirectUrl.toLowerCase().startsWith(strings[9]))) {

          // location is relative
          try {
            URLParser parser = new URLParser(url);
            StringBuffer buffer = new StringBuffer();
            buffer.append(parser.getProtocol());
            buffer.append(strings[12]);
            buffer.append(parser.getHost());

            if(parser.getPort() != 80 && parser.getPort() != 443) {
              // custom port
              buffer.append("" + parser.getPort());
            }
bypass_2:
{
            if(redirectUrl.startsWith("")) {
              buffer.append(redirectUrl);
              if(!HttpRequest.verbose) break bypass_2;
            }
            // otherwise get path of current url then add redirect
            // url
            buffer.append(parser.getPath() + "" + redirectUrl);
}
            redirectUrl = buffer.toString();
            logMessage(strings[6] + redirectUrl);
          }
          catch(MalformedURLException ex) {
            throw new HttpException(ex.getMessage(), ex);
          }
        }

        logMessage(strings[11] + redirectUrl);

        // execute request
        HttpRequest request2 = new HttpRequest(redirectUrl);

        // apply cookies
        applyCookies(request2);

        // log body of redirect message
        try {
          logMessage(strings[5] + response.getContent());
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }

        try {
          logMessage(strings[4]);
          logMessage(new String(request2.getBytes()));
          logMessage(strings[7]);
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }

        response = connection.send(request2);
        try {
          logMessage(strings[8] + response.getContent());
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }

        if(enabled) {
          // store cookies sent
          try {
            logMessage(strings[10] + request2.getUrl());
            storeCookies(request2, response);
          }
          catch(MimeException ex) {
            throw new HttpException(ex.getMessage(), ex);
          }
        }
        if(HttpRequest.verbose) break;
      }

      return response;
    }
  }


  /**
   * Applies stored cookies to request. This method
   * extracts the host from the url and collects all
   * stored cookies for this url pattern.
   */

  private void applyCookies(HttpRequest request) {
bypass_1:
{
      try{
 
      // get host
      URLParser parser = new URLParser(request.getUrl());

      // get cookie container from
      // own container
      Vector cookies = cookiesFor(parser.getHost().toLowerCase());

      // apply cookies
      for(int i = 0; i < cookies.size(); i++) {
        Cookie2 cookie = (Cookie2)cookies.elementAt(i);
        request.postForm(cookie.getName2(), cookie.getValue2());
        logMessage(strings[16] + cookie.getName2() + "" + cookie.getValue2());
        if(HttpRequest.verbose) break bypass_1;
      }
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }
}
  }


  /**
   * Stores cookies received from the server. If a cookie
   * is already present, it is replaced with the new one.
   */

  private void storeCookies(HttpRequest request, MailMessage response)
                                              throws MimeException {
bypass_1:
{
      // get cookies and their attributes from
      // response
      Enumeration cookies = response.getCookies();

      while(cookies.hasMoreElements()) {
        Cookie2 cookie = (Cookie2)cookies.nextElement();
        logMessage(strings[15] + cookie.getName2() + "" + cookie.getValue2());

        // get domain
        String domain = cookie.getDomain();

        if(domain != null) {
          // the provided domain must cover the host of the request
          String host = null;
          try {
            host = new URLParser(request.getUrl()).getHost();
          }
          catch(Exception ex) {
            ex.printStackTrace();
          }
          if(host == null || !acceptsDomain(host, domain)) {
            continue;
          }
        }

        if(domain == null) {
          // no provided domain. Extract from connection
          try {
            domain = new URLParser(request.getUrl()).getHost();
            logMessage(strings[14] + domain);
          }
          catch(Exception ex) {
            ex.printStackTrace();
          }
        }

        // get all stored cookies for this domain pattern
        Vector vector = cookiesFor(domain);

        // does cookie exist? if so, replace otherwise
        // add to array.

        boolean hasBeenStored = false;
        for(int i = 0; i < vector.size(); i++) {
          if(((Cookie2)vector.get(i)).getName2().equals(cookie.getName2())) {
            vector.set(i, cookie);
            hasBeenStored = true;
          }
          if(HttpRequest.verbose) break;
        }

        if(!hasBeenStored) {
          vector.add(cookie);
        }

        logMessage(strings[13] + domain + "" + vector.size());

        // store replacement
        this.cookies.put(domain, vector);
        if(HttpRequest.verbose) break bypass_1;
      }
}
  }


  /**
   * Collects all cookies from this manager matching the
   * specified domain. A stored key matches when the specified
   * domain equals it or ends with it at a label boundary (ignoring
   * case), so cookies stored for a parent domain are collected as well.
   */

  public Vector cookiesFor(String domain) {

    Vector result = new Vector();

    synchronized(this) {

      Enumeration e = cookies.keys();
      while(e.hasMoreElements()) {

        String storedKey = (String)e.nextElement();
        String key = storedKey.toLowerCase();

        // check if cookie domain matches the one provided
        if(domainMatches(domain, key)) {
page_loop2:
{
          // found matching, copy all cookies in container to result
          Vector properties = (Vector)cookies.get(storedKey);
          for(int i = 0; i < properties.size(); i++) {
            result.addElement(properties.get(i));
            if(HttpRequest.verbose) break page_loop2;
          }
}
        }
        if(HttpRequest.verbose) break;
      }
    }

    return result;
  }


  /**
   * Checks cookie feature is enabled.
   */

  public boolean isEnabled() {

    return this.enabled;
  }


  /**
   * Sets whether to enable cookie feature.
   */

  public void setEnabled(boolean enabled) {

    this.enabled = enabled;
  }


  /**
   * Logs message to PrintStream if debugging
   * is enabled.
   */

  private void logMessage(String message) {

    if(this.debug) {
      this.log.println(message);
    }
  }


  /**
   * Enables or disables debugging. If enabled, messages
   * are written to the log stream.
   */

  public void setDebug(boolean debug) {

    this.debug = debug;
    connection.setDebug(debug);
  }


  /**
   * Checks whether debugging is enabled.
   */

  public boolean isDebug() {

    return this.debug;
  }


  /**
   * Sets the log stream.
   */

  public void setLog(PrintStream log) {

    this.log = log;
  }


  /**
   * Retrieves the log stream.
   */

  public PrintStream getLog() {

    return this.log;
  }



  private static boolean domainMatches(String host, String domain) {
    String h = host.toLowerCase();
    String d = domain.toLowerCase();
    if(h.equals(d)) {
      return true;
    }
    if(d.startsWith(".")) {
      return h.endsWith(d) || h.equals(d.substring(1));
    }
    return h.endsWith("." + d);
  }

  private static boolean acceptsDomain(String host, String domain) {
    if(host.equalsIgnoreCase(domain)) {
      return true;
    }
    String bare = domain.startsWith(".") ? domain.substring(1) : domain;
    int dot = bare.indexOf('.');
    return dot > 0 && dot < bare.length() - 1 && domainMatches(host, domain);
  }

  private static char[] decodeChars(String s) {
    char result[] = s.toCharArray();

    if(result.length < 2)
      result[0] ^= 90;

    return result;
  }

  private static String decodeString(char a[]) {
    char a1[] = a;
    int i2 = a1.length;
     for(int i1 = 0; i2 > i1; i2 = a1.length) {
        int j = i1;
        char c = a1[j];
        int i;
        switch(i1 % 5) {
          default:
              i = 90;
              break;

          case 0: // '\0'
              i = 53;
              break;

          case 1: // '\001'
              i = 117;
              break;

          case 2: // '\002'
              i = 9;
              break;

          case 3: // '\003'
              i = 101;
              break;

          case 4: // '\004'
              i = 90;
              break;
        }
        a1[j] = (char)(c ^ i);
        i1++;
     }

    return new String(a1).intern();
  }



}
