package com.elrorio.inet;

import com.elrorio.util.ByteArray;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents an HTTP request sent to a server, made up of a URL, a method, header fields,
 * parameters and parts.
 */
public
class UrlRequest extends MimePart implements Serializable {

  private static final byte CR = 13;
  private static final byte LF = 10;
  private Hashtable cookies = new Hashtable();
  private Vector parameters = new Vector();
  private String method = strings[22];
  private String url;
  private int timeout;
  private String proxy;
  private String username;
  private String password;
  private String suffix = strings[23];
  private boolean urlEncoding = true;
  private static final String[] hexTable;
  public static int guard;
  private static final String[] strings;

  static {
    strings = new String[]{
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),//1
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),//3
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), //5
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), //7
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), //9
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), //11
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),//13
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),//15
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), //17
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), //19
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), //21
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), //23
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")) //25
    };

  }

  /**
   * Creates a <code>UrlRequest</code> with the specified URL and the default request method.
   *
   * @param url the URL used to send HTTP requests to a server.
   */
  public
  UrlRequest(String url) throws UrlException {
    this(url, strings[22]);
  }

  /**
   * Creates a <code>UrlRequest</code> with the specified URL and HTTP method.
   *
   * @param url  the URL used to send HTTP requests to a server.
   * @param method the HTTP request method, converted to upper case.
   */
  public
  UrlRequest(String url, String method) throws UrlException {

    // cache the method, converting it to uppercase
    this.method = method.toUpperCase();
    try {
      setUrl(url);

      // set a default header field
      setHeader(strings[25], strings[24]);

      // verify the url that was supplied by actually
      // constructing an ParsedUrl object with it -- this
      // will throw an Exception if the url is malformed
      new ParsedUrl(url);

      // set the Host header field
      setHostHeader();

    }
    catch(MalformedURLException e) {
      throw new UrlException(e.getMessage(),e);
    }
    catch(MessageException sb1) {
      throw new UrlException(sb1.getMessage(),sb1);
    }
  }

  /**
   * Sets the proxy that is used to send the request.
   *
   * @param proxy the proxy used to send the request.
   */
  public synchronized
  void setProxy(String proxy) {
    this.proxy = proxy;
    try {
      setHostHeader();
    }
    catch(Exception ex) {
    }
  }

  /**
   * Returns the proxy used to send the request.
   *
   * @return the proxy used to send the request.
   */
  public
  String getProxy() {
    return proxy;
  }

  /**
   * Sets the timeout value.
   *
   * @param timeout  the timeout value.
   */
  public
  void setTimeout(int timeout) {
  this.timeout = timeout;
}

  /**
   * Returns the timeout value.
   *
   * @return  the timeout value.
   */
  public
  int getTimeout() {
    return timeout;
  }

  /**
   * Return the username (if any) associated with the request
   */
  public
  String getUsername() {
    return username;
  }

  /**
   * Sets the authentication credentials used to connect to the proxy server.
   *
   * @param username the username used to connect to the proxy, if any.
   * @param password the password used to connect to the proxy, if any.
   */
  public synchronized
  void setCredentials(String username, String password) {
    this.username = username;
    this.password = password;
  }

  /**
   * Adds the specified cookie to the header.
   *
   * @param name   the cookie name.
   * @param value   the cookie value.
   */
  public
  void addCookie(String name, String value) {
    cookies.put(name, value);
    try {
      MimeMessage2 msg = new MimeMessage2();
      msg.setType(strings[15]);
      StringBuffer body = new StringBuffer();
      Enumeration enumeration = cookies.keys();
      while(enumeration.hasMoreElements()) {
        name = (String)enumeration.nextElement();
        value = (String)cookies.get(name);
        body.append(name);
        body.append("");
        body.append(value);
        if(enumeration.hasMoreElements()) {
          body.append(strings[14]);
        }
      }
      msg.setBody(body.toString());
      setHeader(msg);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds a MIME field to the HTTP request, with line folding disabled.
   *
   * @param message a <code>MimeMessage2</code> object representing the MIME field to be added.
   *
   * @see MimeMessage2
   */
  @Override
  public
  void addHeader(MimeMessage2 message) {
    message.setLineFolding(false);
    super.addHeader(message);
  }

  /**
   * Adds a MIME field to the HTTP request, with line folding disabled.
   *
   * @param name   the name of the header.
   * @param body   the header's value.
   *
   * @see MimeMessage2
   */
  @Override
  public
  void addHeader(String name, String body) throws MessageException {
    MimeMessage2 message = new MimeMessage2(name, body);
    message.setLineFolding(false);
    super.addHeader(message);
  }

  /**
   * Sets a MIME field of the HTTP request, with line folding disabled.
   *
   * @param message  a <code>MimeMessage2</code> object representing the MIME field to be set.
   *
   * @see MimeMessage2
   */
  @Override
  public
  void setHeader(MimeMessage2 message) {
    message.setLineFolding(false);
    super.setHeader(message);
  }

  /**
   * Sets a MIME field of the HTTP request, with line folding disabled.
   *
   * @param name    the name of the header.
   * @param body  the header's value.
   *
   * @see MimeMessage2
   */
  @Override
  public
  void setHeader(String name, String body) throws MessageException {
    MimeMessage2 message = new MimeMessage2(name, body);
    message.setLineFolding(false);
    super.setHeader(message);
  }

  /**
   * Adds a parameter to the request.
   *
   * @param p the reperesentation of the parameter
   *
   * @see     Parameter
   */
  public
  void addParameter(Parameter p) {
    parameters.add(p);
  }

  /**
   * Add a parameter, or replace it if a parameter of the same name already
   * exists.
   *
   * @param p   the parameter.
   *
   */
  public
  void putParameter(Parameter p) {

    boolean added = false;
    String n = p.getName();
    for (int i=0; i<parameters.size(); i++) {
      Parameter op = (Parameter)parameters.get(i);
      if (op.getName().equals(n)) {
        parameters.set(i, p);
        added=true;
      }
    }
    if (!added) {
      addParameter(p);
    }
  }

  /**
   * Add a parameter, or replace it if a parameter of the same name already
   * exists.
   *
   * @param name    the name of the parameter.
   * @param value   the parameter's value.
   *
   */

  public
  void setParameter(String name, String value) {
    putParameter(new Parameter(name, value));
  }

  /**
   * Adds a parameter to the request.
   *
   * @param name    the name of the parameter.
   * @param value   the parameter's value.
   *
   * @see     Parameter
   */
  public
  void addParameter(String name, String value) {
    addParameter(new Parameter(name, value));
  }

  /**
   * Removes all parameters from the request
   */

  public
  void clearParameters() {
    parameters.clear();
  }

  public void clearCookies() {
    cookies.clear();
  }

  /**
   * Returns an <code>Enumeration</code> of <code>Parameter</code> objects. Each element of the
   * enumeration represents one parameter whose fields can be accessed with the accessors of
   * <code>Parameter</code>.
   */

  public
  Enumeration getParameters() {
    return parameters.elements();
  }

  /**
   * Sets HTTP Basic authentication.
   *
   * @param username the user name
   * @param password the password
   */
  public synchronized
  void setBasicAuth(String username, String password) throws UrlException {
    try {
      String auth = username + ':' + password;
      Base64Codec codec = new Base64Codec();
      setHeader(new MimeMessage2(strings[3], strings[2] + new String(codec.encode(auth.getBytes(StandardCharsets.UTF_8)))));
    }
    catch(MessageException sb1) {
      throw new UrlException(sb1.getMessage(),sb1);
    }
  }

  /**
   * Sets the value of a header field.
   * @param value the field's value.
   */
  public
  void setContentType2(String value) throws UrlException {
    try {
      setHeader(new MimeMessage2(strings[0], value));
    }
    catch(MessageException sb1) {
      throw new UrlException(sb1.getMessage(),sb1);
    }
  }

  /**
   * Returns the value of the header field set by {@link #setContentType2(String)}.
   * @return the field's value, or null if it is not set.
   */
  public
  String getContentType3() {
    MimeMessage2 msg = getHeader(strings[0]);
    if(msg == null) {
      return null;
    }

    return msg.getQuotedBody();
  }

  /**
   * Set the UrlRequest method type. Null values are ignored.
   * @param method the method, converted to upper case
   */
  public
  void setMethod(String method) {
    if(method != null) {
      synchronized(this) {
        this.method = method.toUpperCase();
      }
    }
  }

  /**
   * Returns the method associated with this request.
   *
   * @return  the method associated with this request.
   */
  public
  String getMethod() {
    return method;
  }

  /**
   * Sets the URL to send the request to.
   * @param url  the URL requests are sent to
   */
  public synchronized
  void setUrl(String url) {
    // parse the url; parse errors are ignored here
    try {
      new ParsedUrl(url).getQuery();
    }
    catch(Exception ex) {
    }

    this.url = url;

    // update the Host header
    try {
      setHostHeader();
    }
    catch(Exception e) {
    }
  }

  /**
   * Returns the URL for the request.
   * @return the URL for the request.
   */
  public
  String getUrl() {
    return url;
  }

  /**
   * returns the url to use in the request, accounting for proxy if neccesary.
   */
  private
  String resolveUrl() {
    if(getProxy() != null) {
      try {
        // if using a proxy then replace the prefix of urls with a matching protocol
        ParsedUrl parsedUrl = new ParsedUrl(url);
        if(parsedUrl.getProtocol().equalsIgnoreCase(strings[12])) {
          return strings[13] + parsedUrl.getUrl().substring(8);
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }

    return url;
  }

  /**
   * Sets the "Host" MIME field based on the current URL.
   */
  private
  void setHostHeader() throws MalformedURLException, MessageException {
    ParsedUrl purl = new ParsedUrl(resolveUrl());
    if(purl.getPort() != 80) {
      setHeader(strings[1], purl.getHost() + "" + purl.getPort());
      return;
    }

    setHeader(strings[1], purl.getHost());
  }

  /**
   * Builds the first line of the request from the method, the URL and the parameters.
   */

  protected
  String buildQuery() throws MalformedURLException {
    StringBuffer query;

    query = new StringBuffer();

    // for the default method, place the parameters into the url
    if(getMethod().equals(strings[22])) {
      String u = resolveUrl();
      // create a new StringBuffer to hold the url + parameters that are part of them
      StringBuffer full = new StringBuffer(u);

      // Place the 'parameters' into the query string
      Enumeration params = parameters.elements();
      if(params.hasMoreElements()) {
        if(url.indexOf("") == -1) {
          full.append("");
          if (guard != 0) {
            full.append("");
          }
        } else {
          full.append("");
        }
      }
      while(params.hasMoreElements()) {

        Parameter p = (Parameter)params.nextElement();

        full.append(p.isEncoded()?p.getName():urlEncode(p.getName()));
        full.append("");

        // a parameter without a value is written by name only
        if(p.getValue() != null) {
          full.append(p.isEncoded()?p.getValue():urlEncode(p.getValue()));
        }

        // append the separator if there are more parameters to go
        if(params.hasMoreElements()) {
          full.append("");
        }
      }

      // Now create a url from this query string so that certain parts
      // of the url can be appended individually, thus allowing for a
      // specific ordering of url elements.
      ParsedUrl parsedUrl = new ParsedUrl(full.toString());

      query.append(strings[19]);

      // if we are using a proxy, then append the entire URL,
      // however, if we aren't, do not simply append the url,
      // but simply rebuild it from the existing url
      if (getProxy() != null) {
        query.append(parsedUrl.getUrl());
      }
      else {
        // append the directory, adding a leading separator if missing
        if(!parsedUrl.getDirectory().startsWith("")) {
          query.append("");
        }
        query.append(parsedUrl.getDirectory());

        // append the query, if any
        String queryStr = parsedUrl.getQuery();
        if(queryStr != null) {
          query.append("");
          query.append(queryStr);
        }
      }

    }
    else if (getMethod().equals(strings[10])) {

      String u = getUrl();
      // create a new StringBuffer to hold the url
      StringBuffer full = new StringBuffer(u);
      ParsedUrl parsedUrl = new ParsedUrl(full.toString());

      query.append(strings[17]);

      // if we are using a proxy, then append the entire URL
      if(getProxy() != null) {
        query.append(parsedUrl.getUrl());
      }
      else {
        // append the directory, adding a leading separator if missing
        if(!parsedUrl.getDirectory().startsWith("")) {
          query.append("");
        }
        query.append(parsedUrl.getDirectory());

        // append the query, if any
        String queryStr = parsedUrl.getQuery();
        if(queryStr != null) {
          query.append("");
          query.append(queryStr);
        }
      } // end of proxy else
    }
    else {
      if(getMethod().equals(strings[20])) {
        String u = resolveUrl();
        // create a new StringBuffer to hold the url + parameters that are part of them
        StringBuffer full = new StringBuffer(u);

        // Place the 'parameters' into the query string
        Enumeration params = parameters.elements();
        if(params.hasMoreElements()) {
          if(url.indexOf("") == -1) {
            full.append("");
            if(guard != 0) {
              full.append("");
            }
          }
          else {
            full.append("");
          }
        }
        while(params.hasMoreElements()) {

          Parameter p = (Parameter)params.nextElement();

          full.append(p.isEncoded()?p.getName():urlEncode(p.getName()));
          full.append("");

          // a parameter without a value is written by name only
          if(p.getValue() != null) {
            full.append(p.isEncoded()?p.getValue():urlEncode(p.getValue()));
          }

          // append the separator if there are more parameters to go
          if(params.hasMoreElements()) {
            full.append("");
          }
        }

        // Now create a url from this query string so that certain parts
        // of the url can be appended individually, thus allowing for a
        // specific ordering of url elements.
        ParsedUrl parsedUrl = new ParsedUrl(full.toString());

        query.append(strings[21]);

        // if we are using a proxy, then append the entire URL,
        // however, if we aren't, do not simply append the url,
        // but simply rebuild it from the existing url
        if(getProxy() != null) {
          query.append(parsedUrl.getUrl());
        }
        else {
          // append the directory, adding a leading separator if missing
          if(!parsedUrl.getDirectory().startsWith("")) {
            query.append("");
          }
          query.append(parsedUrl.getDirectory());

          // append the query, if any
          String queryStr = parsedUrl.getQuery();
          if(queryStr != null) {
            query.append("");
            query.append(queryStr);
          }
        }

      }
    }

    query.append(strings[18] + suffix);
    return query.toString();
  }

  protected
  String buildFormBody() throws UrlException {
    StringBuffer content = new StringBuffer();

    synchronized(this) {
      try {
        // join the parameters into an url encoded body
        Enumeration params = parameters.elements();
        if(params.hasMoreElements()) {
          if(method.equals(strings[22])) {
            content.append("");
          }
          while(params.hasMoreElements()) {
            Parameter p = (Parameter)params.nextElement();
            content.append(urlEncode(p.getName()));

            // a parameter without a value is written by name only
            String value = p.getValue();
            if(value != null) {
              content.append("");
              content.append(urlEncode(value));
            }

            // append the separator if there are more parameters to go
            if(params.hasMoreElements()) {
              content.append("");
            }
          }
        }
      }
      catch(Exception e) {
        throw new UrlException(e.getMessage(),e);
      }
    }
    return content.toString();
  }

  /**
   * Adds the proxy credentials header if credentials were set
   */
  private
  void addAuthHeader() throws MessageException {
    if(username != null) {
      String auth = username + "" + password;
      Base64Codec codec = new Base64Codec();
      setHeader(strings[16], strings[2] + new String(codec.encode(auth.getBytes(StandardCharsets.UTF_8))));
    }
  }
  /**
   * Converts the request to a MIME byte stream that can be sent to the server
   * through a socket.
   *
   * @return a byte array representing the serialized request.
   */

  @Override
  public
  byte[] serialize() throws MessageException {
    long contentLength = 0;

    if(method.equals(strings[10])) {

      try {
        // place all the HTTP form fields into the message
        // body (if there are any, that is)
        String body = buildFormBody();
        if(body != null && body.length() > 0) {
          setText(body);
        }

        // measure the serialized message from the end of the marker onwards
        byte ret[] = super.serialize();
        ByteArray buffer = new ByteArray(ret);
        byte end[] = new byte[]{};
        int length = buffer.indexOf(end) + end.length;
        byte tmp[] = buffer.subArray(length).toByteArray();
        contentLength = tmp.length;

        // add the length of the first part that has a file
        for(int i = 0;i < parts.size();i++) {
          MimePart mp = (MimePart)parts.get(i);

          if(mp.getFile() != null) {
            contentLength = contentLength + mp.getFile().length() - strings[9].getBytes(StandardCharsets.US_ASCII).length;
            break;
          }
        }

        // set a default header value if it hasn't been set already
        if(getHeader(strings[5]) == null) {
          setHeader(new MimeMessage2(strings[5], strings[8]));
        }

        // set the computed length if it hasn't been set already
        if(getHeader(strings[4]) == null) {
          setHeader(new MimeMessage2(strings[4], Long.toString(contentLength)));
        }

      }
      catch(UrlException rb1) {
        throw new MessageException(rb1.getMessage(),rb1);
      }
    }

    if(proxy != null) {
      addAuthHeader();
      setHeader(strings[11], strings[7]);
      if(guard != 0) {
        setHeader(strings[6], strings[7]);
      }
    }
    else {
      setHeader(strings[6], strings[7]);
    }

    return super.serialize();
  }


  /**
   * Returns the url suffix.
   */
  public
  String getSuffix() {
    return suffix;
  }


  /**
   * Sets the suffix appended at the end of the request line.
   * @param value the URL request suffix.
   */
  public
  void setSuffix(String value) {
    suffix = value;
  }

  /**
   * URLEncode the supplied string
   */

  private
  String urlEncode(String str) {
    if (!this.urlEncoding) {
      try {
        return URLEncoder.encode(str, Charset.defaultCharset().name());
      } catch (UnsupportedEncodingException ex) {
        throw new RuntimeException(ex);
      }
    }


    StringBuilder buf = new StringBuilder();
    int len = str.length();
    for(int i = 0;i < len;i++) {
      char ch = str.charAt(i);
      if('A' <= ch && ch <= 'Z') { // 'A'..'Z' (ユーザ名、パスワード、クエリ)
        buf.append((char)ch);
      }
      else if('a' <= ch && ch <= 'z') { // 'a'..'z' (ユーザ名、パスワード、クエリ)
        buf.append((char)ch);
      }
      else if('0' <= ch && ch <= '9') { // '0'..'9' (ユーザ名、パスワード、クエリ)
        buf.append((char)ch);
      }
      else if(ch == ' ') { // ' ' => '+' (特別　クエリ)
        buf.append('+');
      }
      else if(ch == '-' || ch == '_' // unreserved (ユーザ名、パスワード、クエリ)
        || ch == '.' || ch == '!' // unreserved (ユーザ名、パスワード、クエリ)
        || ch == '~' || ch == '*' // unreserved (ユーザ名、パスワード、クエリ)
        || ch == '\'' || ch == '(' // unreserved (ユーザ名、パスワード、クエリ)
        || ch == ')') { // unreserved (ユーザ名、パスワード、クエリ)
        buf.append((char)ch);
      }
      else if(ch <= 0x007f) { // other ASCII
        buf.append(hexTable[ch]);
      }
      else if(ch <= 0x07FF) { // 非 ASCII
        buf.append(hexTable[0xc0 | (ch >> 6)]);
        buf.append(hexTable[0x80 | (ch & 0x3F)]);
        if (guard != 0) {
          buf.append(hexTable[0xe0 | (ch >> 12)]);
          buf.append(hexTable[0x80 | ((ch >> 6) & 0x3F)]);
          buf.append(hexTable[0x80 | (ch & 0x3F)]);
        }
      }
      else { // 非 ASCII
        buf.append(hexTable[0xe0 | (ch >> 12)]);
        buf.append(hexTable[0x80 | ((ch >> 6) & 0x3F)]);
        buf.append(hexTable[0x80 | (ch & 0x3F)]);
      }
    }
    return (buf.toString());
  }

  static {
    hexTable = new String[]{
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")),
      xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars("")), xorDecode(stringToXorChars(""))};
  }

  public

  boolean isUrlEncoding() {
    return urlEncoding;
  }


  public

  void setUrlEncoding(boolean urlEncoding) {
    this.urlEncoding = urlEncoding;
  }
  private static char[] stringToXorChars(String str) {
    char chars[] = str.toCharArray();
    if(chars.length < 2)
      chars[ 0] ^= 27;
    return chars;
  }

  private static String xorDecode(char xorChars[]) {
    int xorChars_length = xorChars.length;
    for(int i = 0; xorChars_length > i; i++) {
      char xorChars_i = xorChars[ i];
      char xorTable;
      switch(i % 5) {
      case 0: // '\0'
        xorTable = '\u0073';
        break;

      case 1: // '\001'
        xorTable = '\b';
        break;

      case 2: // '\002'
        xorTable = '\n';
        break;

      case 3: // '\003'
        xorTable = 'R';
        break;

      case 4: // '\004'
      default:
        xorTable = '\033';
        break;
      }
      xorChars_i ^= xorTable;
      xorChars[ i] = xorChars_i;
    }

    return (new String(xorChars)).intern();
  }
}
