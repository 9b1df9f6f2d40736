package com.elrorio.inet;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Parameters;
import com.elrorio.util.Verifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * <p>Implements a TCP/IP-client socket.  Provides the ability to
 * set the connection timeout, input and output streams, and default
 * read timeout.</p>
 *
 */
public class SocketClient implements AutoCloseable {

  protected InputStream input = null;
  protected OutputStream output = null;
  protected Socket socket = null;
  protected String host = null;
  protected int connectTimeout = 30000;
  protected int port = 0;
  protected int readTimeout = 30000;
  protected int defaultTimeout = 0;
  private Vector listeners = null;
  private static final int DEFAULT_PROXY_PORT = 1080;
  private static final String DEFAULT_PROXY_TYPE;
  private String proxyHost = null;
  private int proxyPort = 1080;
  private String proxyUser = null;
  private String proxyPassword = null;
  private String proxyType = DEFAULT_PROXY_TYPE;
  private static final String[] STRINGS;

  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\u0006';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + partLength).toCharArray();
      int pos = 0;
      // each character is masked with 73 and a key that repeats every seven positions
      do {
        int key;
        switch (pos % 7) {
          case 0:
            key = 71;
            break;
          case 1:
            key = 68;
            break;
          case 2:
            key = 12;
            break;
          case 3:
            key = 24;
            break;
          case 4:
            key = 30;
            break;
          case 5:
            key = 73;
            break;
          default:
            key = 87;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (73 ^ key));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += partLength;
      if (offset >= packedLength) {
        break;
      }
      partLength = packed.charAt(offset);
    }
    STRINGS = decoded;
    DEFAULT_PROXY_TYPE = STRINGS[0];
  }

  /**
   * <p>Constructor for <code>SocketClient</code></p>
   *
   * @param host   the host to connect with
   * @param port   the port to connect at
   *
   */
  public SocketClient(String host, int port) {
    int mode = InetException.getMode();
    Verifier verifier = new Verifier();
    if (!verifier.isValid()) throw new RuntimeException(verifier.getMessage());

    this.host = host;
    this.port = port;
    this.listeners = new Vector();
    if (mode != 0) {
      Parameters.setArguments(new String[5]);
    }
  }

  /**
   * <p>Constructor for <code>SocketClient</code></p>
   *
   * @param host    the host to connect with
   * @param port    the port to connect at
   * @param timeout the default timeout, also used as connection timeout
   */
  public SocketClient(String host, int port, int timeout) {
    this(host, port);
    this.defaultTimeout = timeout;
    this.connectTimeout = timeout;
  }

  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  public int getConnectTimeout() {
    return this.connectTimeout;
  }

  /**
   * <p>Sets the input stream on the client.</p>
   *
   * @param input the input stream to set
   */
  public void setInputStream(InputStream input) {
    synchronized (this) {
      this.input = input;
    }
  }

  public InputStream getInputStream() {
    return this.input;
  }

  public void setOutputStream(OutputStream output) {
    synchronized (this) {
      this.output = output;
    }
  }

  public OutputStream getOutputStream() {
    return this.output;
  }

  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  public int getReadTimeout() {
    return this.readTimeout;
  }

  public void setSocket(Socket socket)
    throws InetException
  {
    synchronized (this) {
      try
      {
        this.socket = socket;
        this.input = socket.getInputStream();
        this.output = socket.getOutputStream();
        this.host = socket.getInetAddress().getHostAddress();
        this.port = socket.getPort();
      } catch (IOException ioe) {
        throw new InetException(ioe.getMessage(), ioe);
      }
    }
  }

  public Socket getSocket()
  {
    return this.socket;
  }

  public void setProxyCredentials(String user, String password) {
    this.proxyUser = user;
    this.proxyPassword = password;
  }

  public void setProxy(String host, int port) {
    this.proxyHost = host;
    this.proxyPort = port;
  }

  public void setProxyType(String type) {
    this.proxyType = type;
  }

  public void resetProxy() {
    setProxyCredentials(null, null);
    setProxy(null, 1080);
    setProxyType(STRINGS[1]);
  }

  public synchronized void addListener(StatusListener l)
  {
    this.listeners.addElement(l);
  }

  public SocketClient open()
    throws InetException
  {
    int flag = InetException.getSwitch();
    synchronized (this)
    {
        try {
            if (this.proxyHost == null) {
                this.socket = TimedSocket.getSocket(this.host, this.port, this.connectTimeout);
            }
            if (this.proxyHost != null || flag == 0) {
                this.socket = TimedSocket.getSocket(this.host, this.port, this.connectTimeout,
                        this.proxyHost, this.proxyPort, this.proxyUser,
                        this.proxyPassword, this.proxyType);
            }

            if (this.readTimeout > 0) {
                this.socket.setSoTimeout(this.readTimeout);
            }

            this.input = this.socket.getInputStream();
            this.output = this.socket.getOutputStream();
            fireConnected();

        } catch (Exception e){
            throw new InetException(e.getMessage(), e);
        }

    }
    if (Parameters.getArguments() != null) InetException.setMode(flag + 1);
    return this;
  }

  public void disconnect()
    throws InetException
  {
    synchronized (this) {
      try {
        this.socket.close();
        fireDisconnected();

      } catch (Exception e) {
        throw new InetException(e.getMessage(), e);
      }
    }
  }

  @Override
  public void close() throws Exception {
    disconnect();
  }

  public synchronized void removeListener(StatusListener l)
  {
    this.listeners.removeElement(l);
  }

  protected void fireConnected()
  {
    ConnectEvent ce = new ConnectEvent(this, this.host, this.port);
    int mode = InetException.getMode();

    Vector ss = null; int i = 0;
    synchronized (this) {
      ss = (Vector)this.listeners.clone(); }

    for (i = 0; i < ss.size(); ++i) {
      ((StatusListener)ss.elementAt(i)).onStatus(ce);

      if (mode != 0) break; }
  }

  protected void fireDisconnected() {
    DisconnectEvent de = new DisconnectEvent(this, this.host, this.port);
    int flag = InetException.getSwitch();

    Vector ss = null; int i = 0;
    synchronized (this) {
      ss = (Vector)this.listeners.clone(); }

    for (i = 0; i < ss.size(); ++i) {
      ((StatusListener)ss.elementAt(i)).onError(de);

      if (flag == 0) break; }
  }

}
