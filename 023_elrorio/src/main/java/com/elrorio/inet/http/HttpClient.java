package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.ssl2.ProxySslClient;
import com.elrorio.inet.util.URLParser;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  * Sends HTTP requests through an <code>HttpConnection</code>, following
  * redirects (302) and keeping received cookies per domain.
  * All request methods throw <code>HttpException</code> if any errors occur.
  */
public class HttpClient {
  private HttpConnection connection;
  private Hashtable cookies = new Hashtable();  // domain -> vector of cookie headers
  private boolean followRedirects = true;
  private boolean debug = false;
  private PrintStream logStream = System.out;

  public HttpClient() {
    connection = new HttpConnection();
  }
  
  public HttpClient(HttpConnection connection) {
  	this.connection = connection;
  }
  
  /**
   * Sends a request built from the given url and string.
   * @param url the url to send the request to
   * @param s passed on to the request
   * @return the response.
   * @throws HttpException if an http error occurs
   */
  public MailMessage request (String url, String s) throws HttpException {
    synchronized(this) {
      return execute(new HttpRequest (url, s));
    }
  }

  /**
   * Simple get request.
   * @param url the url to send the request to
   * @return the response.
   * @throws HttpException if an http error occurs
   */
  public MailMessage get (String url) throws HttpException {
    synchronized(this) {
      log(stringTable[16] + url);
      return execute(new HttpRequest (url));
    }
  }
  
  /**
   * Sends the request and processes the response.  Redirects (302) are
   * followed automatically; received cookies are stored only if
   * followRedirects is true.
   * @param req the request to send
   * @return the response
   * @throws HttpException if an http error occurs
   */
  public MailMessage execute(HttpRequest req) throws HttpException {
    synchronized(this) {
      String url = req.getUrl();
      if (url.toLowerCase().startsWith(stringTable[1])) {
        if (connection instanceof ProxySslClient == false) {
          connection = new ProxySslClient();
          connection.setDebug(debug);
          if (HttpException.breakLoops) {
            connection = new HttpConnection();
            connection.setDebug(debug);
          }
        }
      }
      else if (connection instanceof ProxySslClient) {
        connection = new HttpConnection();
        connection.setDebug(debug);
      }
      applyCookies(req);
      MailMessage resp = connection.execute(req);
      if (followRedirects) {
        try {
          storeCookies(req, resp);
        }
        catch (MimeException e) {
          throw new HttpException(e.getMessage(), e);
        }
      }
      // follow redirects
      while (resp.getSize() == 302) {
        String u = resp.getHeader(stringTable[12]).getValue();
        log(stringTable[8] + u);
        if (!u.toLowerCase().startsWith(stringTable[2]) &&
          !u.toLowerCase().startsWith(stringTable[0])) {
          try {
            URLParser parser = new URLParser(url);
            StringBuffer buf = new StringBuffer();
            buf.append(parser.getProtocol());
            buf.append(stringTable[9]);
            buf.append(parser.getHost());
            if (parser.getPort() != 80 && parser.getPort() != 443) buf.append(parser.getPort() + "");
            if (u.startsWith("")) {
              buf.append(u);
              if (HttpException.breakLoops) buf.append(parser.getPath() + "" + u);
            }
            else buf.append(parser.getPath() + "" + u);
            u = buf.toString();
            log(stringTable[3] + u);
          }
          catch (MalformedURLException e) {
            throw new HttpException(e.getMessage(), e);
          }
        }
        log(stringTable[6] + u);
        req = new HttpRequest (u);
        applyCookies(req);
        try {
          log(stringTable[10] + resp.getText());
        }
        catch (Exception e) {e.printStackTrace();}
        try {
        	log(stringTable[7]);
          log(new String(req.getBody()));
          log(stringTable[11]);
        }
        catch (Exception e) {e.printStackTrace();}
        resp = connection.execute(req);
        try {
          log(stringTable[5] + resp.getText());
        }
        catch (Exception e) {e.printStackTrace();}
        if (followRedirects) {
        try {
          log(stringTable[4] + req.getUrl());
          storeCookies(req, resp);
        }
        catch (MimeException e) {
          throw new HttpException(e.getMessage(), e);
        }
        }
      if (HttpException.breakLoops) break;
      }
      return resp;
    }
  }

  // adds the stored cookies for the request's host to the request
  private void applyCookies(HttpRequest req) {
    try {
      URLParser up = new URLParser(req.getUrl());
      Vector v = getCookies(up.getHost().toLowerCase());
      for (int i = 0; i < v.size(); i++) {
        RecordParser parser = (RecordParser)v.elementAt(i);
        req.putCookie(parser.getName4(), parser.getValue2());
        log(stringTable[17] + parser.getName4() + "" + parser.getValue2());
        if (HttpException.breakLoops) break;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void storeCookies(HttpRequest req, MailMessage resp) throws MimeException {
    Enumeration reg = resp.getAttachments();
    while (reg.hasMoreElements()) {
      RecordParser parser = (RecordParser)reg.nextElement();
      log(stringTable[15] + parser.getName4() + "" + parser.getValue2());
      String pd = parser.getUrl();
      String host = null;
      try {
        URLParser up = new URLParser(req.getUrl());
        host = up.getHost();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      if (pd == null || !domainMatches(host, pd)) {
        pd = host;
        log(stringTable[13] + pd);
      }
      Vector existing = getCookies(pd);
      boolean overwrote = false;
      for (int i = 0; i < existing.size(); i++) {
        RecordParser current = (RecordParser)existing.get(i);
        if (current.getName4().equals(parser.getName4())) {
          overwrote = true;
          existing.set(i, parser);  // overwrite old value
        }
        if (HttpException.breakLoops) break;
      }
      if (!overwrote) existing.add(parser);
      log(stringTable[14] + pd + "" + existing.size());
      cookies.put(pd, existing);
    if (HttpException.breakLoops) break;
    }
  }
  
  public Vector getCookies(String domain) {
    Vector ret = new Vector();
    synchronized(this) {
      Enumeration reg = cookies.keys();
      while (reg.hasMoreElements()) {
        String key = (String)reg.nextElement();
        String paramDomain = key.toLowerCase();
          if (domainMatches(domain, paramDomain)) {
            Vector v = (Vector)cookies.get(key);
            for (int i = 0; i < v.size(); i++) {
              ret.addElement(v.get(i));
              if (HttpException.breakLoops) break;
            }
          }
       if (HttpException.breakLoops) break;
      }
    }
    return ret;
  }
  
  // true if the host is the cookie domain itself or lies below it
  private static boolean domainMatches(String host, String domain) {
    if (host == null || domain == null) return false;
    host = host.toLowerCase();
    domain = domain.toLowerCase();
    if (domain.startsWith(".")) domain = domain.substring(1);
    if (host.equals(domain)) return true;
    return domain.indexOf('.') > 0 && host.endsWith("." + domain);
  }

  public boolean isFollowRedirects() {
    return followRedirects;
  }

  public void setFollowRedirects(boolean followRedirects) {
    this.followRedirects = followRedirects;
  }

  private void log(String s) {
    if (debug) logStream.println(s);
 }
  
  public void setDebug(boolean debug) {
    this.debug = debug;
    connection.setDebug(debug);
  }
  
  public boolean isDebug() {
    return debug;
  }
  
  public void setLogStream(PrintStream logStream) {
    this.logStream = logStream;
  }
  
  public PrintStream getLogStream() {
    return logStream;
  }
  
  private static String xorDecode(char chars[]) {
    for (int i = 0; i < chars.length; i++) {
        char _char = chars[i];
        switch (i%5) {
          case 0: {
            _char = (char)(_char^0x33);
            break;
          }
          case 1: {
            _char = (char)(_char^0xE);
            break;
          }
          case 2: {
            _char = (char)(_char^0x16);
            break;
          }
          case 3: {
            _char = (char)(_char^0x4C);
            break;
          }
          default: {
            _char = (char)(_char^0x9);
            break;
          }
        }
        chars[i] = _char;
    }
    return new String(chars).intern();
  }
  
  private static char[] toXorChars(String s) {
    char chars[] = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x9;
    }
    return chars;
  }
	

  private static final String stringTable[] = {
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  	xorDecode(toXorChars("")),
  };


}
