package com.elrorio.inet.http;

import com.elrorio.inet.https.SslProxyConnection;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.URLParser;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An HTTP client built on an {@link HttpConnection}. It stores cookies
 * received from Web servers by domain, sends them with later requests to
 * matching hosts and follows 302 redirects.
 *
 * @see HttpConnection
 * @see HttpException
 * @see HttpRequest
 */
public class HttpClient
{

  private Hashtable cookies = new Hashtable();
  private HttpConnection connection;
  private boolean followRedirects = true;
  private boolean debug = false;
  private PrintStream logStream = System.out;

  private static final String encodedStrings[] = {
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars("")),
          decodeString(encodeChars(""))
  };

  /**
   * Constructs a new default HTTP client.
   */
  public HttpClient()
  {
    connection = new HttpConnection();
  }

  /**
   * Constructs an HTTP client using the supplied connection.
   *
   * @param connection object for initializing an HTTP client connection.
   */
  public HttpClient(HttpConnection connection)
  {
    this.connection = connection;
  }

  /**
   * Sends a request built from the given URL and parameters.
   *
   * @param url        URL of the resource.
   * @param parameters request parameters.
   * 
   * @return the server's response.
   * @throws HttpException if a fatal error occurs.
   */
  public MimeEntry post(String url, String parameters) throws HttpException
  {
    synchronized (this)
    {
      return sendRequest(new HttpRequest(url, parameters));
    }
  }

  /**
   * Retrieves the HTTP resource located at the given URL.
   *
   * @param url resource to execute.
   * 
   * @return the HTTP response as a MimeEntry object. The HTTP status code is
   *         available through {@link MimeEntry#getIndex()}.
   * @throws HttpException if a fatal error occurs.
   * @see #sendRequest(HttpRequest)
   */
  public MimeEntry get(String url) throws HttpException
  {
    synchronized (this)
    {
      log(encodedStrings[17] + url);
      return sendRequest(new HttpRequest(url));
    }
  }

  /**
   * Sends the given request, adding stored cookies for its host, and follows
   * 302 redirects. Cookies from the responses are stored when
   * {@link #isFollowRedirects()} is true.
   *
   * @param id2 the request to send.
   * 
   * @return the HTTP response as a MimeEntry object. The HTTP status code is
   *         available through {@link MimeEntry#getIndex()}.
   * @throws HttpException if a fatal error occurs.
   * @see #get(String)
   */
  public MimeEntry sendRequest(HttpRequest id2) throws HttpException
  {
    boolean eHttpException = HttpException.bitFlag;
    synchronized (this)
    {
      String url = id2.getUrl();
      if (url.toLowerCase().startsWith(encodedStrings[6]))
      {
        if (!(connection instanceof SslProxyConnection))
        {
          connection = new SslProxyConnection();
          connection.setVerbose(debug);
          if (eHttpException)
          {
            connection = new HttpConnection();
            connection.setVerbose(debug);
          }
        }

      }
      else if (connection instanceof SslProxyConnection)
      {
        connection = new HttpConnection();
        connection.setVerbose(debug);
      }

      addCookies(id2);
      MimeEntry entry = connection.execute(id2);

      if (followRedirects)
        try { storeCookies(id2, entry); }
        catch (MimeException ex) { throw new HttpException(ex.getMessage(), ex); }

      while (entry.getIndex() == 302)
      {
        String redirect = entry.getHeader(encodedStrings[5]).getQuotedValue();

        // turn the url into a good URL
        log(encodedStrings[4] + redirect);
        if (!redirect.toLowerCase().startsWith(encodedStrings[9])
          && !redirect.toLowerCase().startsWith(encodedStrings[14]))
        {
          try
          {
            URLParser urlPack = new URLParser(url);
            StringBuffer url2 = new StringBuffer();
            url2.append(urlPack.getProtocol());
            url2.append(encodedStrings[7]);
            url2.append(urlPack.getHost());
            if (!(urlPack.getPort() == 80) && !(urlPack.getPort() == 443))
              url2.append("" + urlPack.getPort());

            if (redirect.startsWith(""))
            {
              url2.append(redirect);
              if (eHttpException)
                url2.append(urlPack.getPath() + "" + redirect);
            }
            else
              url2.append(urlPack.getPath() + "" + redirect);

            redirect = url2.toString();
            log(encodedStrings[11] + redirect);
          }
          catch (MalformedURLException ufe)
          {
            throw new HttpException(ufe.getMessage(), ufe);
          }
        }

        log(encodedStrings[13] + redirect);
        HttpRequest id22 = new HttpRequest(redirect);
        addCookies(id22);
        try
        {
          log(encodedStrings[15] + entry.getText());
        }
        catch (Exception ex) { ex.printStackTrace(); }
        try
        {
          log(encodedStrings[10]);
          log(new String(id22.getBody()));
          log(encodedStrings[12]);
        }
        catch (Exception ex) { ex.printStackTrace(); }

        entry = connection.execute(id22);
        try
        {
          log(encodedStrings[16] + entry.getText());
        }
        catch (Exception ex) { ex.printStackTrace(); }

        if (followRedirects)
        {
          try
          {
            log(encodedStrings[8] + id22.getUrl());
            storeCookies(id22, entry);
          }
          catch (MimeException ex) { throw new HttpException(ex.getMessage(), ex); }
        }

        if (eHttpException) break;
      }
      return entry;
    }
  }

  /**
   * Returns the stored cookies of every domain key that the given domain ends
   * with, collected into a new vector.
   *
   * @param domain host name for which to retrieve the relevant cookies.
   * 
   * @return a new vector holding the matching cookies.
   * @see Cookie2
   */
  public Vector getCookies(String domain)
  {
    boolean eHttpException = HttpException.bitFlag;
    Vector result = new Vector();
    synchronized (this)
    {
      Enumeration iter = cookies.keys();
      while (iter.hasMoreElements())
      {
        String dom = (String) iter.nextElement();
        dom = dom.toLowerCase();
        if (domain.endsWith(dom))
        {
          Vector orig = (Vector) cookies.get(dom);
          for (int i = 0; i < orig.size(); i++)
          {
            result.addElement(orig.get(i));
            if (eHttpException) break;
          }
        }
        if (eHttpException) break;
      }
    }

    return result;
  }

  private void storeCookies(HttpRequest id2, MimeEntry result)
          throws MimeException
  {
    boolean eHttpException = HttpException.bitFlag;
    Enumeration iter = result.getParts2();
    while (iter.hasMoreElements())
    {
      Cookie2 cookie = (Cookie2) iter.nextElement();
      log(encodedStrings[3] + cookie.getName2() + "" + cookie.getValue2());
      String domain = cookie.getPath();
      String host = null;
      try
      {
        host = new URLParser(id2.getUrl()).getHost();
      }
      catch (Exception aEx) { aEx.printStackTrace(); }
      if (host == null) continue;
      if (domain == null || !domainMatches(host, domain))
      {
        domain = host;
        log(encodedStrings[1] + domain);
      }

      // get the preexisting vector of cookies
      Vector cookieVector = getCookies(domain);

      // if cookie with same name exists, replace it.
      boolean found = false;
      for (int i = 0; i < cookieVector.size(); i++)
      {
        Cookie2 existing = (Cookie2) cookieVector.get(i);
        if (existing.getName2().equals(cookie.getName2()))
        {
          cookieVector.set(i, cookie);
          found = true;
        }
        if (eHttpException) break;
      }
      if (!found) cookieVector.add(cookie);

      // add cookies to the domain
      log(encodedStrings[2] + domain + "" + cookieVector.size());
      cookies.put(domain, cookieVector);
      if (eHttpException) break;
    }
  }

  private static boolean domainMatches(String host, String domain)
  {
    String h = host.toLowerCase();
    String d = domain.toLowerCase();
    if (d.startsWith(".")) d = d.substring(1);
    return d.length() > 0 && (h.equals(d) || h.endsWith("." + d));
  }

  private void addCookies(HttpRequest id2)
  {
    boolean eHttpException = HttpException.bitFlag;
    // adds the stored cookies matching the request's host to the request
    try
    {
      String domain = new URLParser(id2.getUrl()).getHost();
      domain = domain.toLowerCase();
      Vector cookieVector = getCookies(domain);
      for (int i = 0; i < cookieVector.size(); i++)
      {
        Cookie2 cookie = (Cookie2) cookieVector.elementAt(i);
        id2.addCookie(cookie.getName2(), cookie.getValue2());
        log(encodedStrings[0] + cookie.getName2() + "" + cookie.getValue2());
        if (eHttpException) break;
      }
    }
    catch (Exception aEx) { aEx.printStackTrace(); }
  }

  /**
   * Returns the follow-redirects property, which determines whether cookies
   * received in responses are stored.
   */
  public boolean isFollowRedirects()
  {
    return followRedirects;
  }

  /**
   * Sets the follow-redirects property, which determines whether cookies
   * received in responses are stored.
   */
  public void setFollowRedirects(boolean state)
  {
    followRedirects = state;
  }

  /**
   * Standard method to encompass HTTP logging. Messages are only printed in
   * debug mode.
   *
   * @param message raw message text to print to the print stream.
   * @see #setLogStream(java.io.PrintStream)
   */
  private void log(String message)
  {
    if (debug) logStream.println(message);
  }

  /**
   * Enables or disables debugging messages, printed to the stream set with
   * {@link #setLogStream}. The setting is passed on to the connection.
   *
   * @param state if true, log messages will be sent to the logging output;
   *              otherwise, logging messages are ignored.
   * @see #setLogStream(java.io.PrintStream)
   */
  public void setDebug(boolean state)
  {
    debug = state;
    connection.setVerbose(state);
  }

  /**
   * Returns whether debugging messages are printed.
   *
   * @return whether debugging messages are printed to the log stream.
   * @see #setLogStream(java.io.PrintStream)
   */
  public boolean isDebug()
  {
    return debug;
  }

  /**
   * Sets the stream to which debug information is directed.
   *
   * @param stream the stream to set
   */
  public void setLogStream(PrintStream stream)
  {
    logStream = stream;
  }

  /**
   * Returns the stream to which debug information is directed.
   *
   * @return the logStream
   */
  public PrintStream getLogStream()
  {
    return logStream;
  }

  private static char[] encodeChars(String str)
  {
    char[] arr = str.toCharArray();
    if ((arr.length < 2)) arr[0] = (char) (arr[0] ^ 2);
    return arr;
  }

  private static String decodeString(char[] arr)
  {
    for (int i = 0, m = arr.length; m > i; i++)
    {
      switch (i % 5)
      {
        case 0:
          arr[i] = ((char) (arr[i] ^ 59));
          break;
        case 1:
          arr[i] = ((char) (arr[i] ^ 51));
          break;
        case 2:
          arr[i] = ((char) (arr[i] ^ 61));
          break;
        case 3:
          arr[i] = ((char) (arr[i] ^ 3));
          break;
        default:
          arr[i] = ((char) (arr[i] ^ 2));
          break;
      }
    }
    return new String(arr).intern();
  }
}
