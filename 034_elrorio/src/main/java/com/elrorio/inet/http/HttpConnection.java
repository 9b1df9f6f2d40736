package com.elrorio.inet.http;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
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
 * Sends HTTP requests over a socket, directly or through a proxy server, and
 * returns the server's response as a {@link MimeEntry}. Registered
 * {@link HttpListener} objects are notified when a connection is opened and
 * closed and while data is sent and received.
 */
public class HttpConnection implements Serializable
{
  /**
   * Holds value of property timeout, in milliseconds. The socket timeout is
   * only set when this value is greater than zero.
   */
  protected int timeout;

  /**
   * Holds the registered {@link HttpListener} objects.
   */
  transient protected Vector listeners = new Vector();

  /**
   * Holds value of the currently executing request.
   */
  protected HttpRequest request;

  /**
   * Holds value of the socket currently being used.
   */
  transient protected Socket socket;

  /**
   * Holds value of the input stream for the current socket.
   */
  transient protected InputStream inputStream;

  /**
   * Holds value of the output stream for the current socket.
   */
  transient protected OutputStream outputStream;

  /**
   * Holds value of the verbose mode, which determines if HTTP-specific
   * messages are printed to the print stream.
   */
  protected boolean verbose;

  /**
   * Holds active print stream for log messages.
   */
  private transient PrintStream logStream = System.out;

  /**
   * Holds block size to chop data into for chunked transmissions.
   */
  private int writeChunkSize = 1024;

  /**
   * Holds size of socket read buffer to contain the response received from the
   * HTTP server.
   */
  private int readBufferSize = 1024;

  private static final int SOCKS_PORT = 1080;
  private static final String DEFAULT_PROXY_TYPE;

  /**
   * Holds value of property proxyHost.
   */
  private String proxyHost = null;

  /**
   * Holds value of property proxyPort.
   */
  private int proxyPort = HttpConnection.SOCKS_PORT;

  /**
   * Holds value of property proxyUser.
   */
  private String proxyUser = null;

  /**
   * Holds value of property proxyPassword.
   */
  private String proxyPassword = null;

  /**
   * Holds value of property proxyType.
   */
  private String proxyType = HttpConnection.DEFAULT_PROXY_TYPE;

  private static final String encodedStrings[];

  static
  {
    encodedStrings = new String[8];
    encodedStrings[7] = HttpConnection.decodeString(HttpConnection.encodeChars(""));
    encodedStrings[6] = HttpConnection.decodeString(HttpConnection.encodeChars(""));
    encodedStrings[5] = HttpConnection.decodeString(HttpConnection.encodeChars(""));
    encodedStrings[4] = HttpConnection.decodeString(HttpConnection.encodeChars(""));
    encodedStrings[3] = HttpConnection.decodeString(HttpConnection.encodeChars(""));
    encodedStrings[2] = HttpConnection.decodeString(HttpConnection.encodeChars(""));
    encodedStrings[1] = HttpConnection.decodeString(HttpConnection.encodeChars(""));
    encodedStrings[0] = HttpConnection.decodeString(HttpConnection.encodeChars(""));
    DEFAULT_PROXY_TYPE = HttpConnection.decodeString(HttpConnection.encodeChars(""));
  }


  /**
   * Constructs a new HTTP connection object. Throws a
   * <code>RuntimeException</code> if the validity check fails.
   */
  public HttpConnection()
  {
    com.elrorio.util.Validator validator = new com.elrorio.util.Validator();
    if (!validator.isValid()) throw new RuntimeException(validator.getErrorMessage());
  }

  /**
   * Opens a socket connection to the Web server. The socket is stored by
   * transient variables to reduce serialization requirements.
   *
   * @throws IOException if a problem connecting to the Web server occurs.
   */
  protected void connect() throws IOException
  {
    boolean eHttpException = HttpException.bitFlag;
    synchronized (this)
    {
      URLParser urlPack = new URLParser(request.getUrl());
      String host = urlPack.getHost();
      int port = urlPack.getPort();
      if (port == -1) port = 80;

      // Connect to the URL's host unless the request names a host of its own.
      if (request.getProxyHost() == null)
      {
        if (proxyHost == null)
        {
          socket = TimedSocket.getSocket(host, port, timeout);
          if (eHttpException)
            socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
        }
        else
        {
          socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
        }

        if (timeout > 0) socket.setSoTimeout(timeout);
        outputStream = socket.getOutputStream();
        inputStream = socket.getInputStream();
        if (!eHttpException)
        {
          fireStatusEvent(request.getUrl());
          return;
        }
      }

      if (proxyHost == null)
      {
        socket = TimedSocket.getSocket(request.getProxyHost(), request.getTimeout(), timeout);
        if (eHttpException)
          socket = TimedSocket.getSocket(request.getProxyHost(), request.getTimeout(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
      }
      else
        socket = TimedSocket.getSocket(request.getProxyHost(), request.getTimeout(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);

      if (timeout > 0) socket.setSoTimeout(timeout);
      outputStream = socket.getOutputStream();
      inputStream = socket.getInputStream();
      fireStatusEvent(request.getUrl());
    }
  }

  /**
   * Closes the socket connection to the Web server and fires a message event
   * to the registered listeners.
   */
  protected void disconnect()
  {
    synchronized (this)
    {
      try
      {
        socket.close();
      }
      catch (Exception ex)
      {
        socket = null;
      }
      finally
      {
        fireMessageEvent(request.getUrl());
      }
    }
  }

  /**
   * Registers the supplied {@link HttpListener} object with this instance.
   *
   * @param listener the <code>HttpListener</code> to register.
   */
  public synchronized void addListener(HttpListener listener)
  {
    listeners.addElement(listener);
  }

  /**
   * Removes the supplied {@link HttpListener} object from this instance.
   *
   * @param listener <code>HttpListener</code> object to unregister.
   */
  public synchronized void removeListener(HttpListener listener)
  {
    listeners.removeElement(listener);
  }

  /**
   * Fires a status event to all registered {@link HttpListener} objects.
   *
   * @param url URL to which this event refers.
   */
  protected void fireStatusEvent(String url)
  {
    boolean eHttpException = HttpException.bitFlag;
    Vector callbacks = new Vector();
    StatusEvent2 event = new StatusEvent2(this, url);
    synchronized (this)
    {
      callbacks = (Vector) listeners.clone();
    }
    for (int i = 0; i < callbacks.size(); i++)
    {
      ((HttpListener) callbacks.elementAt(i)).onStatus(event);
      if (eHttpException) break;
    }
  }

  /**
   * Fires a progress event to all registered listeners.
   *
   * @param url   URL of the document requested.
   * @param count number of bytes transferred so far.
   * @param tag   1 while sending the request body, 0 while reading the
   *              response.
   */
  protected void fireProgressEvent(String url, long count, int tag)
  {
    boolean eHttpException = HttpException.bitFlag;
    Vector callbacks = new Vector();
    ProgressEvent event = new ProgressEvent(this, url, count, tag);
    synchronized (this)
    {
      callbacks = (Vector) listeners.clone();
    }
    for (int i = 0; i < callbacks.size(); i++)
    {
      ((HttpListener) callbacks.elementAt(i)).onProgress(event);
      if (eHttpException) break;
    }
  }

  /**
   * Fires a message event to all registered listeners.
   *
   * @param url specifies the URL to which this event refers.
   */
  protected void fireMessageEvent(String url)
  {
    boolean eHttpException = HttpException.bitFlag;
    Vector callbacks = new Vector();
    MessageEvent event = new MessageEvent(this, url);
    synchronized (this)
    {
      callbacks = (Vector) listeners.clone();
    }
    for (int i = 0; i < callbacks.size(); i++)
    {
      ((HttpListener) callbacks.elementAt(i)).onMessage(event);
      if (eHttpException) break;
    }
  }

  /**
   * Sends the supplied request to the Web server, writing the body in blocks
   * of the write chunk size, and reads the response.
   *
   * @param request request to send to the server.
   * 
   * @return a MIME entry encapsulating the server's response.
   */
  protected MimeEntry sendChunkedRequest(HttpRequest request) throws HttpException
  {
    boolean eHttpException = HttpException.bitFlag;
    MimeEntry entry = null;
    try
    {
      connect();
      String requestLine = request.buildRequestLine() + encodedStrings[2];
      outputStream.write(requestLine.getBytes());
      byte[] buffer;
      buffer = request.getBody();
      int offset = 0;
      while (offset < buffer.length)
      {
        if (buffer.length - offset >= writeChunkSize)
        {
          outputStream.write(buffer, offset, writeChunkSize);
          offset += writeChunkSize;
          fireProgressEvent(request.getUrl(), offset, 1);
          if (!eHttpException) continue;
          AbstractEvent.messageHoldFlag = !AbstractEvent.messageHoldFlag;
        }
        outputStream.write(buffer, offset, buffer.length - offset);
        offset += buffer.length - offset;
        fireProgressEvent(request.getUrl(), offset, 1);
        if (eHttpException) break;
      }

      outputStream.flush();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      LineReader liner = new LineReader(inputStream);
      String response = liner.readLine();
      log(encodedStrings[6]);
      log(response);
      buffer = new byte[readBufferSize];
      int bytesRead = 0;
      long total = 0;
      while ((bytesRead = inputStream.read(buffer)) != -1)
      {
        baos.write(buffer, 0, bytesRead);
        total += bytesRead;
        fireProgressEvent(request.getUrl(), total, 0);
        if (eHttpException) break;
      }
      buffer = baos.toByteArray();
      log(encodedStrings[3]);
      log(new String(buffer));
      entry = new MimeEntry(buffer);
      log(encodedStrings[4]);
      entry.setIndex(parseStatusCode(response));
      log(encodedStrings[7]);
      entry.setName(parseStatusMessage(response));
      log(encodedStrings[5]);
    }
    catch (Exception ex)
    {
      throw new HttpException(ex.getMessage(), ex);
    }
    finally
    {
      disconnect();
    }
    return entry;
  }

  /**
   * Sends the supplied request to the Web server in one data block and reads
   * the response.
   *
   * @param request request to send to the server.
   * 
   * @return a MIME entry encapsulating the server's response.
   */
  protected MimeEntry sendDirectRequest(HttpRequest request) throws HttpException
  {
    boolean eHttpException = HttpException.bitFlag;
    MimeEntry entry = null;
    try
    {
      connect();
      String requestLine = request.buildRequestLine();
      log(requestLine);
      outputStream.write(requestLine.getBytes());
      outputStream.write(encodedStrings[2].getBytes());
      outputStream.write(request.getBody());
      outputStream.flush();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      LineReader reader = new LineReader(inputStream);
      String response = reader.readLine();
      byte[] buffer = new byte[readBufferSize];
      int bytesRead = 0;
      long bytesSoFar = 0;
      while ((bytesRead = inputStream.read(buffer)) != -1)
      {
        baos.write(buffer, 0, bytesRead);
        bytesSoFar += bytesRead;
        fireProgressEvent(request.getUrl(), bytesSoFar, 0);
        if (eHttpException) break;
      }
      buffer = baos.toByteArray();
      entry = new MimeEntry(buffer);
      entry.setIndex(parseStatusCode(response));
      entry.setName(parseStatusMessage(response));
    }
    catch (Exception ex)
    {
      throw new HttpException(ex.getMessage(), ex);
    }
    finally
    {
      disconnect();
    }
    if (AbstractEvent.messageHoldFlag)
      HttpException.bitFlag = !eHttpException;
    return entry;
  }

  /**
   * Parses the returned HTTP status code.
   */
  private static int parseStatusCode(String response)
  {
    // The status code is the second space-separated token of the status
    // line, such as:
    //
    // HTTP/1.0 200 OK
    //
    int status = -1;
    if (response != null)
    {
      StringTokenizer strtok = new StringTokenizer(response, " ");
      strtok.nextToken();
      status = Integer.parseInt(strtok.nextToken());
    }
    return status;
  }

  /**
   * Splits the first token of the status line and returns its second part.
   * If that part is missing, the first token itself is returned.
   */
  private static String parseStatusMessage(String response)
  {
    String status = null;
    try
    {
      if (response != null)
      {
        StringTokenizer stzr = new StringTokenizer(response, " ");
        status = stzr.nextToken();
        stzr = new StringTokenizer(status, "");
        stzr.nextToken();
        status = stzr.nextToken();
      }
    }
    catch (Exception ex)
    {
    }
    return status;
  }

  /**
   * Sends the request to the remote server and returns its response. Requests
   * with one particular method are sent in chunks; all others are sent
   * directly.
   *
   * @param request request to transmit to a Web server.
   * 
   * @return an MimeEntry object containing the server's response.
   * @throws HttpException if a fatal problem occurs while retrieving the
   *         document located at the given request.
   */
  public MimeEntry execute(HttpRequest request) throws HttpException
  {
    synchronized (this)
    {
      this.request = request;
      if (request.getMethod().equals(encodedStrings[0]))
        return sendDirectRequest(request);
      if (request.getMethod().equals(encodedStrings[1]))
        return sendChunkedRequest(request);
      else
        return sendDirectRequest(request);
    }
  }

  /**
   * Sends the request to the remote server and writes the data of the
   * response to the provided {@link File File} object.
   *
   * @param id2       definition of a request defining a URL to download.
   * @param localFile file to which the response data will be written.
   * 
   * @return the MIME entry of the server's response.
   * @throws HttpException
   */
  public MimeEntry executeToFile(HttpRequest id2, File localFile)
          throws HttpException
  {
    synchronized (this)
    {
      FileOutputStream fos = null;
      MimeEntry response = null;
      try
      {
        response = execute(id2);
        fos = new FileOutputStream(localFile);
        fos.write(response.getData());
        fos.close();
      }
      catch (Exception ex)
      {
        throw new HttpException(ex.getMessage(), ex);
      }
      return response;
    }
  }

  /**
   * Standard method to encompass HTTP logging.
   *
   * @param message raw message text to print to the print stream.
   * @see HttpConnection#setLogStream
   */
  private void log(String message)
  {
    if (verbose) logStream.println(message);
  }

  /**
   * Retrieves the current log stream. The default value is <code>System.out
   * </code>. Non-verbose mode (the default) does not print messages.
   *
   * @return current <code>PrintStream</code> reference.
   * @see HttpConnection#setVerbose
   * @see HttpConnection#isVerbose
   */
  public PrintStream getLogStream()
  {
    return logStream;
  }

  /**
   * Specifies a stream to which HTTP status messages will be directed.
   * Unless {@link HttpConnection#setVerbose(boolean)} is used to enable log
   * messages, none will be printed even if a logging stream is selected.
   *
   * @param stream print stream to which HTTP status messages will be
   *               directed, if verbose is true.
   * @see HttpConnection#setVerbose
   * @see HttpConnection#isVerbose
   */
  public void setLogStream(PrintStream stream)
  {
    logStream = stream;
  }

  /**
   * Enables or disables HTTP log messages. By default, this value is
   * <i>false</i>, so no messages are posted to the log stream
   * (see {@link #setLogStream}).
   *
   * @param state if <code>true</code>, verbose mode will be enabled, i.e.
   *              status messages will be sent to the log stream,
   *              which by default is <code>System.out</code>.
   */
  public void setVerbose(boolean state)
  {
    verbose = state;
  }

  /**
   * Returns whether verbose mode is enabled.
   *
   * @return <code>true</code> if status messages are sent to the log stream.
   */
  public boolean isVerbose()
  {
    return verbose;
  }

  /**
   * If greater than zero, this value is used as the socket timeout.
   *
   * @param timeout duration to wait, in milliseconds.
   */
  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  /**
   * Returns the timeout used for connections to the remote Web server.
   *
   * @return duration to wait, in milliseconds.
   */
  public int getTimeout()
  {
    return timeout;
  }

  /**
   * Returns block size in which output data is written for chunked requests.
   *
   * @return block size for transmitting request data.
   */
  public int getWriteChunkSize()
  {
    return writeChunkSize;
  }

  /**
   * Defines the transmission block size for chunked HTTP requests.
   *
   * @param writeChunkSize the writeChunkSize to set
   */
  public void setWriteChunkSize(int writeChunkSize)
  {
    this.writeChunkSize = writeChunkSize;
  }

  /**
   * Returns size of client-side buffer for retrieving HTTP data.
   *
   * @return size of buffer in bytes.
   * @see HttpConnection#setReadBufferSize
   */
  public int getReadBufferSize()
  {
    return readBufferSize;
  }

  /**
   * Defines size of the buffer used to read HTTP data.
   *
   * @param readBufferSize size of buffer used to hold HTTP data.
   * @see HttpConnection#getReadBufferSize
   */
  public void setReadBufferSize(int readBufferSize)
  {
    this.readBufferSize = readBufferSize;
  }

  /**
   * Sets user credentials for connecting to the proxy host. Only applicable
   * when the proxy host is set using {@link #setProxy}.
   *
   * @param proxyUser     user for the proxy server
   * @param proxyPassword password for the proxy server
   */
  public void setProxyCredentials(String proxyUser, String proxyPassword)
  {
    this.proxyUser = proxyUser;
    this.proxyPassword = proxyPassword;
  }

  /**
   * Sets proxy server parameters. Setting the proxy host does not prevent the
   * use of authorization if required by the proxy host.
   *
   * @param proxyHost name of the host to be used as a proxy server.
   * @param proxyPort port to use for the specified host.
   */
  public void setProxy(String proxyHost, int proxyPort)
  {
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
  }

  /**
   * Sets type of proxy.
   *
   * @param proxyType new type of proxy to use.
   */
  public void setProxyType(String proxyType)
  {
    this.proxyType = proxyType;
  }

  /**
   * Clears all settings required for the use of a proxy server including proxy
   * server name, port, user, password and type. Future connections are
   * direct.
   */
  public void resetProxy()
  {
    setProxyCredentials(null, null);
    setProxy(null, HttpConnection.SOCKS_PORT);
    setProxyType(HttpConnection.DEFAULT_PROXY_TYPE);
  }

  private static char[] encodeChars(String str)
  {
    char[] arr = str.toCharArray();
    if ((arr.length < 2)) arr[0] = (char) (arr[0] ^ 10);
    return arr;
  }

  private static String decodeString(char[] arr)
  {
    for (int i = 0, m = arr.length; m > i; i++)
    {
      switch (i % 5)
      {
        case 0:
          arr[i] = ((char) (arr[i] ^ 28));
          break;
        case 1:
          arr[i] = ((char) (arr[i] ^ 108));
          break;
        case 2:
          arr[i] = ((char) (arr[i] ^ 35));
          break;
        case 3:
          arr[i] = ((char) (arr[i] ^ 70));
          break;
        default:
          arr[i] = ((char) (arr[i] ^ 10));
          break;
      }
    }
    return new String(arr).intern();
  }
}
