package com.elrorio.inet.http;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.LicenseValidator;
import com.elrorio.util.LineReader;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Maintains the HTTP connection.
 */
public class HttpConnection implements Serializable {
  protected int timeout;
  protected transient Vector listeners = new Vector();
  protected HttpRequest lastRequest;
  protected transient Socket socket;
  protected transient InputStream input;
  protected transient OutputStream output;
  protected boolean debug;

  private transient PrintStream logStream = System.out;
  private int writeBufferSize = 1024;
  private int readBufferSize = 1024;

  private static final String defaultProxyType;
  private String proxyHost = null;
  private int proxyPort = defaultProxyPort;
  private String proxyUser = null;
  private String proxyPassword = null;
  private String proxyType = defaultProxyType;
  
  private static final int defaultProxyPort = 1080;
  
  /**
   * Constructs a HttpConnection and validates the license.
   * @throws RuntimeException if the license check fails.
   */
  public HttpConnection() {
    LicenseValidator validator = new LicenseValidator();
    if (!validator.checkLicense()) {
      throw new RuntimeException(validator.getMessages());
    }
  }
  
  /**
   * Makes a connection to the target server.
   * @exception IOException on network error
   */
  protected void connect() throws IOException {
    synchronized (this) {

      URLParser parser = new URLParser(lastRequest.getUrl());
      String host = parser.getHost();
      int port = parser.getPort();

      if (port == -1) port = 80;

      // use the proxy?
      if (lastRequest.getProxy() == null) {
        if (this.proxyHost == null) {
          socket = TimedSocket.getSocket(host, port, timeout);
          if (HttpException.breakLoops) {
            socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort,
              proxyUser, proxyPassword, proxyType);
          }
        } else {
          socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort,
            proxyUser, proxyPassword, proxyType);
        }
      } else {
      	if (this.proxyHost == null)
          socket = TimedSocket.getSocket(lastRequest.getProxy(), lastRequest.getTimeout(), timeout);
        if (this.proxyHost != null || HttpException.breakLoops) 
          socket = TimedSocket.getSocket(lastRequest.getProxy(), lastRequest.getTimeout(), timeout,
          proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
      }
      if (timeout > 0) {
        socket.setSoTimeout(timeout);
      }
      output = socket.getOutputStream();
      input = socket.getInputStream();
   	  fireStatus(lastRequest.getUrl());
    }
  }
  
  /**
   * Disconnects from the server.
   */
  protected void disconnect() {
    synchronized (this) {
      try {
        socket.close();
      }
      catch (Exception e) {
        socket = null;
      }
      finally {
      	fireDisconnected(lastRequest.getUrl());
      }
    }
  }
  
  /**
   * Adds a <code>HttpListener</code>.
   * @param listener the listener to add
   */
  public synchronized void addListener(HttpListener listener) {
    listeners.addElement(listener);
  }

  /**
   * Removes a <code>HttpListener</code>.
   * @param listener the listener to remove
   */
  public synchronized void removeListener(HttpListener listener) {
    listeners.removeElement(listener);
  }

  protected void fireStatus(String url) {
  	Vector list = new Vector();
    StatusEvent2 status = new StatusEvent2(this, url);
  	synchronized (this) {
      list = (Vector)listeners.clone();
  	}
  	
  	for (int i = 0; i < list.size(); i++) {
      ((HttpListener)list.elementAt(i)).handleEvent(status);
      if (HttpException.breakLoops) break;
  	}
  }

  protected void fireProgress(String url, long size, int chunk) {
  	Vector list = new Vector();
    ProgressEvent prg = new ProgressEvent(this, url, size, chunk);
  	synchronized (this) {
      list = (Vector)listeners.clone();
  	}
  	
  	for (int i = 0; i < list.size(); i++) {
      ((HttpListener)list.elementAt(i)).handleEvent(prg);
      if (HttpException.breakLoops) break;
  	}
  }
  
  protected void fireDisconnected(String url) {
  	Vector list = new Vector();
    ClosedEvent closed = new ClosedEvent(this, url);
  	synchronized (this) {
      list = (Vector)listeners.clone();
  	}
  	
  	for (int i = 0; i < list.size(); i++) {
      ((HttpListener)list.elementAt(i)).handleEvent(closed);
      if (HttpException.breakLoops) break;
  	}
  }
  
  /**
   * Writes the request body in pieces of at most the write buffer size, and
   * parses the response into a <code>MailMessage</code>.
   * @param request the <code>http</code> request to send
   * @return the parsed response
   * @throws HttpException on network error
   */
  protected MailMessage sendChunkedRequest(HttpRequest request) throws HttpException {
    MailMessage resp = null;
    try {
      connect();
      // write the request
      String reqLine = request.buildRequestLine() + stringTable[5];
      output.write(reqLine.getBytes());
      byte[] body = request.getBody();

      int offset = 0;
      while (offset < body.length) {
        if (body.length - offset >= writeBufferSize) {
          output.write(body, offset, writeBufferSize);
          offset += writeBufferSize;
          fireProgress(request.getUrl(), offset, 1);
          if (!HttpException.breakLoops) continue;
          AbstractEvent.counter++;
        }
        output.write(body, offset, body.length - offset);
        offset += body.length - offset;
        fireProgress(request.getUrl(), offset, 1);
        if (HttpException.breakLoops) break;
      }
      output.flush();

      ByteArrayOutputStream sw = new ByteArrayOutputStream();
      LineReader reader = new LineReader(input);
      String statusLine = reader.readLine();
      log(stringTable[1]);
      log(statusLine);

      byte[] b = new byte[readBufferSize];
      int r = 0;
      long progress = 0;
      while (true) {
        if ((r = input.read(b)) == -1) break;
        sw.write(b, 0, r);
        progress = progress+r;
        fireProgress(request.getUrl(), progress, 0);
        if (HttpException.breakLoops) break;
      }

      byte[] resp2 = sw.toByteArray();
      log(stringTable[4]);
      log(new String(resp2));

      resp = new MailMessage (resp2);
      log(stringTable[0]);
      resp.setSize(parseStatusCode(statusLine));
      log(stringTable[3]);
      resp.setSubject(parseResponseField(statusLine));
      log(stringTable[2]);
    }
    catch (Exception e) {
      throw new HttpException(e.getMessage(), e);
    }
    finally {
      disconnect();
    }
    return resp;
  }
  
  /**
   * Writes the request, and parses the response into a
   * <code>MailMessage</code>.
   * @param request the <code>http</code> request to send
   * @return the parsed response
   * @throws HttpException on network error
   */
  protected MailMessage sendRequest(HttpRequest request) throws HttpException {
    MailMessage resp = null;
    try {
      connect();
      // write the request
      String reqLine = request.buildRequestLine();
      log(reqLine);
      output.write(reqLine.getBytes());
      output.write(stringTable[5].getBytes());
      output.write(request.getBody());
      output.flush();

      ByteArrayOutputStream sw = new ByteArrayOutputStream();
      LineReader reader = new LineReader(input);
      String statusLine = reader.readLine();

      byte[] b = new byte[readBufferSize];
      int r = 0;
      long progress = 0;
      while ((r = input.read(b)) != -1) {
        sw.write(b, 0, r);
        progress = progress+r;
        fireProgress(request.getUrl(), progress, 0);
        if (HttpException.breakLoops) break;
      }

      resp = new MailMessage (sw.toByteArray());
      resp.setSize(parseStatusCode(statusLine));
      resp.setSubject(parseResponseField(statusLine));
    }
    catch (Exception e) {
      throw new HttpException(e.getMessage(), e);
    }
    finally {
      disconnect();
    }
    if (AbstractEvent.counter != 0) HttpException.breakLoops = !HttpException.breakLoops;
    return resp;
  }

  private static int parseStatusCode(String statusLine) {
    int statusCode = -1;
    if (statusLine != null) {
        StringTokenizer st = new StringTokenizer(statusLine, " "); //$NON-NLS-1$
        st.nextToken();
        statusCode = Integer.parseInt(st.nextToken());
    }
    return statusCode;
  }
  
  private static String parseResponseField(String statusLine) {
    String subject = null;
    try {
      if (statusLine != null) {
           subject = new StringTokenizer(statusLine, " ").nextToken(); //$NON-NLS-1$
           StringTokenizer st = new StringTokenizer(subject, ""); //$NON-NLS-1$
           st.nextToken();
           subject = st.nextToken();
      }
    }
    catch (Exception e) {
    }
    return subject;
  }
  
  /**
   * Makes the request and gets the response.
   * @param req the <code>HttpRequest</code> to process
   * @return the response, parsed into a <code>MailMessage</code> object.
   * The status code is stored in <code>getSize()</code> and the field parsed
   * from the status line in the subject.
   * @exception HttpException on http error
   */
  public MailMessage execute(HttpRequest req) throws HttpException {
    MailMessage m = null;
    synchronized (this) {
      lastRequest = req;
      
      if (req.getMethod().equals(stringTable[7])) {
        m = sendRequest(req);
      }
      else if (req.getMethod().equals(stringTable[6])) {
        m = sendChunkedRequest(req);
      }
      else {
        m = sendRequest(req);
      }
    }
    return m;
  }

  /**
   * Reads the response body, and writes it to a file.
   *
   * @param req the <code>HttpRequest</code> to process
   * @param f the file to write to
   * @return the response, parsed into a <code>MailMessage</code> object.
   * The status code is stored in <code>getSize()</code> and the field parsed
   * from the status line in the subject.
   * @exception HttpException on http error
   */
  public MailMessage download(HttpRequest req, File f) throws HttpException {
    MailMessage m = null;
    synchronized (this) {
      try {
        m = execute(req);
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(m.getBody());
        fos.close();
      }
      catch (Exception e) {
        throw new HttpException(e.getMessage(), e);
      }
    }
    return m;
  }
  
  private void log(String s) {
    if (debug) logStream.println(s);
  }

  public PrintStream getLogStream() {
    return logStream;
  }

  public void setLogStream(PrintStream logStream) {
    this.logStream = logStream;
  }


  public void setDebug(boolean debug) {
    this.debug = debug;
  }
  
  public boolean isDebug() {
    return debug;
  }

  /**
   * Sets the timeout.
   * @param timeout the timeout in milliseconds
   */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  /**
   * Gets the maximum bytes written to the network at one time.
   * @return the maximum bytes written to the network at one time
   */
  public int getWriteBufferSize() {
    return writeBufferSize;
  }

  /**
   * Sets the maximum bytes written to the network at one time.  The
   * default buffer size is 1024 bytes.
   * @param writeBufferSize the maximum bytes written to the network
   * at one time
   */
  public void setWriteBufferSize(int writeBufferSize) {
    this.writeBufferSize = writeBufferSize;
  }

  /**
   * Returns the timeout.
   * @return the timeout in milliseconds
   */
  public int getTimeout() {
    return timeout;
  }

  public int getReadBufferSize() {
    return readBufferSize;
  }

  public void setReadBufferSize(int readBufferSize) {
    this.readBufferSize = readBufferSize;
  }

  /**
   * Sets the proxy server login credentials.
   * @param proxyUser the proxy server user
   * @param proxyPassword the proxy server password
   */
  public void setProxyCredentials(String proxyUser, String proxyPassword) {
    this.proxyUser = proxyUser;
    this.proxyPassword = proxyPassword;
  }

  /**
   * Sets the proxy server.
   * @param proxyHost the proxy server host
   * @param proxyPort the proxy server port
   */
  public void setProxy(String proxyHost, int proxyPort) {
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
  }

  public void setProxyType(String proxyType) {
    this.proxyType = proxyType;
  }

  /**
   * Resets the proxy settings to their defaults.
   */
  public void reset() {
    setProxyCredentials(null, null);
    setProxy(null, defaultProxyPort);
    setProxyType(defaultProxyType);
  }
  
  private static String xorDecode(char chars[]) {
    for (int i = 0; i < chars.length; i++) {
        char _char = chars[i];
        switch (i%5) {
          case 0: {
            _char = (char)(_char^0xC);
            break;
          }
          case 1: {
            _char = (char)(_char^0x4E);
            break;
          }
          case 2: {
            _char = (char)(_char^0x3B);
            break;
          }
          case 3: {
            _char = (char)(_char^0x31);
            break;
          }
          default: {
            _char = (char)(_char^0x7B);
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
      chars[0] ^= 0x7B;
    }
    return chars;
  }
	
  static {
    defaultProxyType = xorDecode(toXorChars(""));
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
  };
}
