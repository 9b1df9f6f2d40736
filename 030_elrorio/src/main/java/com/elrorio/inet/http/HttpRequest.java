package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.Base64Encoder;
import com.elrorio.inet.util.UrlParts;
import com.elrorio.util.ByteArray;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpRequest extends MimeMessage implements Serializable
{
  private static final byte CR = 13;
  private static final byte LF = 10;
  private Hashtable headers2 = new Hashtable();
  private Vector entries = new Vector();
  private String mode = VALUES[1];
  private String url;
  private int timeout;
  private String proxy;
  private String username;
  private String password;
  private String separator = VALUES[10];
  private boolean encodeParams = true;
  public static int counter;
  static final String[] escapeTable;
  private static final String[] VALUES;

  public HttpRequest(String url)
    throws RequestException
  {
    this(url, VALUES[1]);
  }

  public HttpRequest(String url, String mode)
    throws RequestException
  {
    this.mode = mode.toUpperCase();

    try
    {
      setUrl(url);

      setHeader(VALUES[11], VALUES[12]);
      // fails early on a malformed URL
      new UrlParts(url);

      updateHost();
    }
    catch (MalformedURLException e)
    {
      throw new RequestException(e.getMessage(), e);
    }
    catch (MimeException e) {
      throw new RequestException(e.getMessage(), e);
    }
  }

  public void setProxy(String proxy)
  {
    synchronized (this) {
      this.proxy = proxy;
      try {
        updateHost();
      } catch (Exception e) {
      }
    }
  }

  public String getProxy() {
    return this.proxy;
  }

  public void setTimeout(int timeout) { this.timeout = timeout; }

  public int getTimeout() { return this.timeout; }

  public String getUsername() { return this.username; }

  public void setCredentials(String username, String password) {
    synchronized (this) {
      this.username = username;
      this.password = password;
    }
  }

  public void addHeader2(String header, String value) {
    int val = counter;
    this.headers2.put(header, value);
    try {
      MimeHeader header2 = new MimeHeader();
      header2.setName(VALUES[14]);
      Enumeration en = this.headers2.keys();
      StringBuffer buf = new StringBuffer();
      while (en.hasMoreElements()) {
        String key = (String)en.nextElement();
        String _value = (String)this.headers2.get(key);
        buf.append(key);
        buf.append("");
        buf.append(_value);
        if ((val == 0) && ((val == 0) &&
          (en.hasMoreElements())))
        {
          buf.append(VALUES[13]);
        }
        if (val != 0) break;
      }
      header2.setValue(buf.toString());
      setHeader(header2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void addHeader(MimeHeader header)
  {
    header.setFolding(false);
    super.addHeader(header);
  }

  @Override
  public void addHeader(String name, String value)
    throws MimeException
  {
    MimeHeader header = new MimeHeader(name, value);
    header.setFolding(false);
    super.addHeader(header);
  }

  @Override
  public void setHeader(MimeHeader header)
  {
    header.setFolding(false);
    super.setHeader(header);
  }

  @Override
  public void setHeader(String name, String value)
    throws MimeException
  {
    MimeHeader header = new MimeHeader(name, value);
    header.setFolding(false);
    super.setHeader(header);
  }

  public void addEntry(NameValue entry)
  {
    this.entries.add(entry);
  }

  public void putEntry(NameValue entry) {
    int val = counter;
    String entryName = entry.getName();
    boolean found = false;
    int i = 0;
    boolean matched;
    while (true) {
      if (i < this.entries.size()) {
        NameValue nv = (NameValue)this.entries.get(i);
        if (val == 0) {
          matched = nv.getName().equals(entryName);
          if (val != 0) break;
          if (matched) {
            this.entries.set(i, entry);
            found = true;
          }
          i++;
        }
        if (val == 0) continue;
      }
      matched = found;
      break;
    }

    if (!matched)
    {
      addEntry(entry);
    }
  }

  public void setEntry(String name, String value) {
    NameValue nv = new NameValue(name, value);
    putEntry(nv);
  }

  public void appendEntry(String name, String value) {
    NameValue nv = new NameValue(name, value);
    addEntry(nv);
  }

  public void clearEntries() { this.entries.clear(); }

  public void clearHeaders() { this.headers2.clear(); }

  public Enumeration getEntries() { return this.entries.elements(); }

  public void setBasicAuth(String username, String password)
    throws RequestException
  {
    synchronized (this) {
      try {
        String src = username + ':' + password;

        Base64Encoder b64 = new Base64Encoder();

        String credentials = new String(b64.encode(src.getBytes()));
        MimeHeader header = new MimeHeader(VALUES[25], VALUES[23] + credentials);

        setHeader(header);
      }
      catch (MimeException e)
      {
        throw new RequestException(e.getMessage(), e);
      }
    }
  }

  public void setContentType(String type) throws RequestException {
    try {
      MimeHeader header = new MimeHeader(VALUES[7], type);

      setHeader(header);
    }
    catch (MimeException e)
    {
      throw new RequestException(e.getMessage(), e);
    }
  }

  public String getContentType2() {
    MimeHeader header = getHeader(VALUES[7]);
    if ((counter == 0) && (header == null)) {
      return null;
    }
    return header.getQuotedValue();
  }

  public void setMode(String mode)
  {
    if (mode != null)
      synchronized (this) {
        this.mode = mode.toUpperCase();
      }
  }

  public String getMode()
  {
    return this.mode;
  }

  public void setUrl(String url) {
    synchronized (this) {
      // parse errors are ignored here
      try {
        new UrlParts(url).getQuery();
      }
      catch (Exception ex)
      {
      }

      this.url = url;
      try {
        updateHost();
      } catch (Exception e) {
      }
    }
  }

  public String getUrl() { return this.url; }

  private String getRequestUrl()
  {
    int val = counter;
    String url = getProxy();
    if (val == 0) {
      if (url != null) {
        UrlParts urlPart = null;
        try {
          urlPart = new UrlParts(this.url);
        } catch (Exception e) {
          e.printStackTrace();
        }

        String uProtocol = urlPart.getProtocol();
        if (val == 0) {
          if (uProtocol.equalsIgnoreCase(VALUES[8])) {
            String u = urlPart.getFullUrl();

            return VALUES[9] + u.substring(8);
          }
          return this.url;
        }
        return uProtocol;
      }
      url = this.url;
    }
    return url;
  }

  private void updateHost() throws MalformedURLException, MimeException
  {
    int val = counter;
    UrlParts urlPart = new UrlParts(getRequestUrl());
    if (val == 0) {
      if (urlPart.getPort() == 80) {
        setHeader(VALUES[22], urlPart.getHost());
        return;
      }
      setHeader(VALUES[22], urlPart.getHost() + "" + urlPart.getPort());
    }

    if (val == 0) return;

    setHeader(VALUES[22], urlPart.getHost());
  }

  protected String buildRequestText() throws MalformedURLException
  {
    int val = counter;
    StringBuffer b = new StringBuffer();

    boolean add = getMode().equals(VALUES[1]);

    if (val == 0) {
      if (add) {
        String u = getRequestUrl();

        StringBuffer URL = new StringBuffer(u);

        Enumeration en = this.entries.elements();

        if (en.hasMoreElements())
        {
          if (this.url.indexOf("") == -1)
          {
            URL.append("");
          }
          else URL.append("");
        }

        while (en.hasMoreElements()) {
          NameValue nv = (NameValue)en.nextElement();

          URL.append(nv.isEncoded() ? nv.getName() : urlEncode(nv.getName()));
          URL.append("");

          if (nv.getValue() != null) {
            URL.append(nv.isEncoded() ? nv.getValue() : urlEncode(nv.getValue()));
          }

          if (en.hasMoreElements()) {
            URL.append("");
          }
        }
        UrlParts urlPart = new UrlParts(URL.toString());

        b.append(VALUES[5]);

        if (getProxy() != null) {
          b.append(urlPart.getFullUrl());
        } else {
          if (!urlPart.getPath().startsWith("")) {
            b.append("");
          }
          b.append(urlPart.getPath());

          String query = urlPart.getQuery();

          if (query != null) {
            b.append("");
            b.append(query);
          }
        }
      }
      else if (getMode().equals(VALUES[3]))
      {
        StringBuffer URL = new StringBuffer(getUrl());

        UrlParts urlPart = new UrlParts(URL.toString());

        b.append(VALUES[0]);

        if (getProxy() != null) {
          b.append(urlPart.getFullUrl());
        } else {
          if (!urlPart.getPath().startsWith("")) {
            b.append("");
          }
          b.append(urlPart.getPath());

          String query = urlPart.getQuery();

          if (query != null) {
            b.append("");
            b.append(query);
          }
        }
      }
      else if (getMode().equals(VALUES[2]))
      {
        String u = getRequestUrl();

        StringBuffer URL = new StringBuffer(u);

        Enumeration en = this.entries.elements();

        if (en.hasMoreElements())
        {
          if (this.url.indexOf("") == -1)
          {
            URL.append("");
          }
          else URL.append("");
        }

        while (en.hasMoreElements()) {
          NameValue nv = (NameValue)en.nextElement();

          URL.append(nv.isEncoded() ? nv.getName() : urlEncode(nv.getName()));
          URL.append("");

          if (nv.getValue() != null) {
            URL.append(nv.isEncoded() ? nv.getValue() : urlEncode(nv.getValue()));
          }

          if (en.hasMoreElements()) {
            URL.append("");
          }
        }
        UrlParts urlPart = new UrlParts(URL.toString());

        b.append(VALUES[4]);

        if (getProxy() != null) {
          b.append(urlPart.getFullUrl());
        } else {
          if (!urlPart.getPath().startsWith("")) {
            b.append("");
          }
          b.append(urlPart.getPath());

          String query = urlPart.getQuery();

          if (query != null) {
            b.append("");
            b.append(query);
          }
        }
      }
    }
    else if (add)
    {
      // with the counter set only the bare request URL or the proxy is returned
      StringBuffer URL = new StringBuffer(getRequestUrl());

      Enumeration en = this.entries.elements();
      if (en.hasMoreElements()) {
        en.nextElement();
        return URL.toString();
      }
      new UrlParts(URL.toString());

      b.append(VALUES[4]);

      return getProxy();
    }

    b.append(VALUES[6] + this.separator);

    String requestText = b.toString();

    return requestText;
  }

  protected String buildFormData() throws RequestException {
    int val = counter;
    StringBuffer b = new StringBuffer();
    String paramData = null;

    synchronized (this) {
      try {
        Enumeration en = this.entries.elements();

        boolean more = en.hasMoreElements();
        if ((val != 0) || (more)) {
          if ((val == 0) && this.mode.equals(VALUES[1])) {
            b.append("");
          }
          while (val == 0 ? en.hasMoreElements() : more) {
            NameValue nv = (NameValue)en.nextElement();

            b.append(urlEncode(nv.getName()));

            String value = nv.getValue();
            if (val == 0) {
              if (value != null) {
                b.append("");
                b.append(urlEncode(value));
              }
            } else {
              b.append(urlEncode(value));
            }

            if (en.hasMoreElements()) {
              b.append("");
            }

            if (val != 0)
              break;
          }
        }
      }
      catch (Exception ex)
      {
        throw new RequestException(ex.getMessage(), ex);
      }
    }
    paramData = b.toString();

    return paramData;
  }

  private void sendCredentials()
    throws MimeException
  {
    String credential = this.username;

    if (counter == 0) {
      if (credential == null) {
        return;
      }
      credential = this.username + "" +
        this.password;
    }

    Base64Encoder b64 = new Base64Encoder();

    String credentials = new String(b64.encode(credential.getBytes()));

    setHeader(VALUES[24], VALUES[23] + credentials);
  }

  @Override
  public byte[] toBytes()
    throws MimeException
  {
    int val = counter;
    // holds the mode first, then the proxy
    String selector = this.mode;

    if (val == 0)
    {
      if (selector.equals(VALUES[3]))
      {
        try {
          String content = buildFormData();

          if ((content != null) && (content.length() > 0))
          {
            setText(content);
          }

          ByteArray parsedMessage = new ByteArray(super.toBytes());

          byte[] delimiter = {};
          long contentLength = parsedMessage.subArray(parsedMessage.indexOf(delimiter) + delimiter.length).getBytes().length;

          for (int i = 0; i < this.parts.size(); i++)
          {
            MimeMessage part = (MimeMessage)this.parts.get(i);

            // only the first part with a file is counted
            if (part.getFile() != null) {
              contentLength = contentLength + part.getFile().length() - VALUES[18].getBytes().length;
              break;
            }
          }

          MimeHeader mimeHeader = getHeader(VALUES[21]);

          if (mimeHeader == null) {
            setHeader(new MimeHeader(VALUES[21], VALUES[17]));
          }

          mimeHeader = getHeader(VALUES[16]);
          if (mimeHeader == null)
          {
            setHeader(new MimeHeader(VALUES[16], Long.toString(contentLength)));
          }
        }
        catch (RequestException e)
        {
          throw new MimeException(e.getMessage(), e);
        }
      }
      selector = this.proxy;
    }

    if (selector != null) {
      sendCredentials();
      setHeader(VALUES[20], VALUES[15]);
      if (val != 0) {
        setHeader(VALUES[19], VALUES[15]);
      }
    }
    else
    {
      setHeader(VALUES[19], VALUES[15]);
    }

    byte[] data = super.toBytes();

    return data;
  }

  public String getSeparator() {
    return this.separator;
  }

  public void setSeparator(String separator) { this.separator = separator; }

  private String urlEncode(String text)
  {
    int val = counter;
    if (!this.encodeParams)
    {
      return URLEncoder.encode(text);
    }

    StringBuffer buf = new StringBuffer();

    int length = text.length();
    for (int i = 0; i < length; i++) {
      if (val != 0) {
        return text;
      }
      char c = text.charAt(i);

      if (('A' <= c) && (c <= 'Z'))
      {
        buf.append((char)c);
      }
      else if (('a' <= c) && (c <= 'z'))
      {
        buf.append((char)c);
      }
      else if (('0' <= c) && (c <= '9'))
      {
        buf.append((char)c);
      }
      else if (c == ' ')
      {
        buf.append('+');
      }
      else if ((c == '-') || (c == '_') || (c == '.') || (c == '!') ||
        (c == '~') || (c == '*') || (c == '\'') || (c == '(') || (c == ')'))
      {
        buf.append((char)c);
      }
      else if (c <= 127)
      {
        buf.append(escapeTable[c]);
      }
      else if (c <= 2047)
      {
        buf.append(escapeTable[(0xC0 | c >> '\006')]);
        buf.append(escapeTable[(0x80 | c & 0x3F)]);
      }
      else {
        buf.append(escapeTable[(0xE0 | c >> '\f')]);
        buf.append(escapeTable[(0x80 | c >> '\006' & 0x3F)]);

        buf.append(escapeTable[(0x80 | c & 0x3F)]);
      }
    }
    return buf.toString();
  }

  public boolean isEncodeParams() { return this.encodeParams; }

  public void setEncodeParams(boolean encodeParams) {
    this.encodeParams = encodeParams;
  }

  private static char[] toXorChars(String value)
  {
    char[] array = value.toCharArray();
    if (array.length < 2)
    {
      array[0] ^= 0x47;
    }
    return array;
  }

  private static String fromXorChars(char[] array) {
    int length = array.length;
    for (int i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        array[i] = (char)(array[i] ^ 54);
        break;
      case 1:
        array[i] = (char)(array[i] ^
          119);

        break;
      case 2:
        array[i] = (char)(array[i] ^
          101);

        break;
      case 3:
        array[i] = (char)(array[i] ^
          3);

        break;
      default:
        array[i] = (char)(array[i] ^
          71);
      }

    }

    String value = new String(array);
    return value.intern();
  }

  static
  {
    // string tables decoded from XOR-encoded literals
    VALUES = new String[] {
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    };
    escapeTable = new String[] {
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    };
  }
}
