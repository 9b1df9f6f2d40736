package com.elrorio.inet.listing;

import com.elrorio.inet.ftp.FtpException;

import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.inet.util.TimedSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class SocketConnection2
    implements Connection2 {

  private Socket socket;
  private ServerSocket serverSocket;
  private boolean compressed = false;
  private DeflaterOutputStream deflater = null;
  private InflaterInputStream inflater = null;
  private int localPort = -1;
  private int localTimeout = -1;
  private static final int messageCount = 3;
  private static final String[] messages;
  static {
    messages = new String[messageCount];
    messages[0] = decode(toXorChars(""));
    messages[1] = decode(toXorChars(""));
    messages[2] = decode(toXorChars(""));
  }

  public void listen(int port, int backlog, int timeout) throws FtpException {
    requireNotConnected();
    try {
      serverSocket = ServerSocketUtil.createServerSocket(port, backlog);
      serverSocket.setSoTimeout(timeout);
    } catch (Exception ex) {
      throw new FtpException(ex.getMessage(), ex);
    }
  }

  public ServerSocket getServerSocket() {
    return serverSocket;
  }

  public Socket getSocket() {
    return socket;
  }

  public void accept(int timeout, int linger) throws FtpException {
    requireServerSocket();
    requireNotConnected();
    try {
      socket = serverSocket.accept();
      socket.setSoTimeout(timeout);
      if (linger > 0) {
        socket.setSoLinger(true, linger);
      } else {
        socket.setSoLinger(false, 0);
      }
    } catch (IOException ex) {
      throw new FtpException(ex.getMessage(), ex);
    }
  }

  public void connect(String hostName, int port, int timeout, int linger)
      throws FtpException {
    requireNotConnected();
    try {
      socket = TimedSocket.getSocket(hostName, port, timeout, localPort,
          localTimeout);
      socket.setSoTimeout(timeout);
      if (linger > 0) {
        socket.setSoLinger(true, linger);
      } else {
        socket.setSoLinger(false, 0);
      }
    } catch (Exception ex) {
      throw new FtpException(ex.getMessage(), ex);
    }
  }

  public void connect(String hostName, int port, int timeout, int linger,
      String proxyHost, int proxyPort, String proxyUser, String proxyPassword,
      String proxyType) throws FtpException {
    requireNotConnected();
    try {
      socket = TimedSocket.getSocket(hostName, port, timeout, proxyHost,
          proxyPort, proxyUser, proxyPassword, proxyType);
      socket.setSoTimeout(timeout);
      if (linger > 0) {
        socket.setSoLinger(true, linger);
      } else {
        socket.setSoLinger(false, 0);
      }
    } catch (Exception ex) {
      throw new FtpException(ex.getMessage(), ex);
    }
  }

  public void disconnect() {
    closeStreams();
    closeServerSocket();
    closeSocket();
  }

  public boolean isConnected() {
    return socket != null;
  }

  public InputStream getInputStream() throws FtpException {
    requireConnected();
    try {
      if (!compressed) {
        return socket.getInputStream();
      }
      inflater = new InflaterInputStream(socket.getInputStream());
      return inflater;
    } catch (IOException ex) {
      throw new FtpException(ex.getMessage());
    }
  }

  public OutputStream getOutputStream() throws FtpException {
    requireConnected();
    try {
      if (!compressed) {
        return socket.getOutputStream();
      }
      deflater = new DeflaterOutputStream(socket.getOutputStream());
      return deflater;
    } catch (IOException ex) {
      throw new FtpException(ex.getMessage());
    }
  }

  public String getLocalHostName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException uhe) {
    }
    return "";
  }

  public void setCompressed(boolean value) {
    compressed = value;
  }

  public void setLocalPort(int value) {
    localPort = value;
  }

  public void setLocalTimeout(int value) {
    localTimeout = value;
  }

  private void closeServerSocket() {
    try {
      if (serverSocket != null) {
        serverSocket.close();
      }
    } catch (IOException ex) {
    } finally {
      serverSocket = null;
    }
  }

  private void closeSocket() {
    try {
      if (socket != null) {
        socket.close();
      }
    } catch (IOException ex) {
    } finally {
      socket = null;
    }
  }

  private void closeStreams() {
    if (compressed && deflater != null) {
      try {
        deflater.finish();
        deflater.close();
      } catch (Exception ex) {
      }
      deflater = null;
    } else if (compressed && inflater != null) {
      try {
        inflater.close();
      } catch (Exception ex) {
      }
      inflater = null;
    }
  }

  private void requireServerSocket() {
    if (serverSocket == null) {
      throw new IllegalStateException(messages[0]);
    }
  }

  private void requireConnected() {
    if (!isConnected()) {
      throw new IllegalStateException(messages[1]);
    }
  }

  private void requireNotConnected() {
    if (isConnected()) {
      throw new IllegalStateException(messages[2]);
    }
  }
  
  private static char[] toXorChars(String val) {
    char[] chars =  val.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 29);
    }
    return chars;
  }

  // Each character is XORed with a five-value key chosen by its position.
  private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 109;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 36;
          break;
        case 3:
          key = 89;
          break;
        default:
          key = 29;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
