/*
 * Holds the host, port, connect timeout, read timeout and socket buffer sizes for one TCP
 * connection, and createSocket opens that connection. Every constructor sends its values through
 * the setters, so the Assert checks on host, port and timeouts also run at construction. The copy
 * constructor does the same with another instance's fields. The read timeout always starts as
 * INFINITE_TIMEOUT and changes only through setSoTimeout.
 */
package com.elrorio.inet.util;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;

public class ConnectionParameters implements Serializable {

  /**
   * Infinite timeout.
   */
  public static final int INFINITE_TIMEOUT = 0;

  private String host;
  private int port;
  private int connectionTimeout;
  private int soTimeout;
  /**
   * Both buffer sizes start at -1, and their setters never check them; the value held is passed
   * unchanged to TimedSocket.getSocket.
   */
  private int sendBuffer = -1;
  private int receiveBuffer = -1;

  public ConnectionParameters(String host, int port, int timeout) {
    setHost(host);
    setPort(port);
    setConnectionTimeout(timeout);
    setSoTimeout(INFINITE_TIMEOUT);
  }

  public ConnectionParameters(String host,
                              int port,
                              int timeout,
                              int sendBuffer,
                              int receiveBuffer) {
    setHost(host);
    setPort(port);
    setConnectionTimeout(timeout);
    setSoTimeout(INFINITE_TIMEOUT);
    setSendBuffer(sendBuffer);
    setReceiveBuffer(receiveBuffer);
  }

  public ConnectionParameters(String host, int port) {
    this(host, port, INFINITE_TIMEOUT);
  }

  public ConnectionParameters(String host,
                              int port,
                              int sendBuffer,
                              int receiveBuffer) {
    this(host, port, INFINITE_TIMEOUT, sendBuffer, receiveBuffer);
  }

  /**
   * Reads the other instance's fields directly and checks them again through the setters; a null
   * argument throws NullPointerException on the first field access.
   */
  public ConnectionParameters(ConnectionParameters that) {
    setHost(that.host);
    setPort(that.port);
    setConnectionTimeout(that.connectionTimeout);
    setSoTimeout(that.soTimeout);
    setSendBuffer(that.sendBuffer);
    setReceiveBuffer(that.receiveBuffer);
  }

  public synchronized int getSendBuffer() {
    return sendBuffer;
  }

  public synchronized void setSendBuffer(int sendBuffer) {
    this.sendBuffer = sendBuffer;
  }

  public synchronized int getReceiveBuffer() {
    return receiveBuffer;
  }

  public synchronized void setReceiveBuffer(int receiveBuffer) {
    this.receiveBuffer = receiveBuffer;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public int getConnectionTimeout() {
    return connectionTimeout;
  }

  public int getSoTimeout() {
    return soTimeout;
  }

  public void setHost(String host) {
    Assert.validString(host);
    this.host = host;
  }

  public void setPort(int port) {
    // The bounds 0 and 65535 given to the check cover every TCP port number.
    Assert.inRangeInclusive(port, 0L, 65535L, "bad value");
    this.port = port;
  }

  public void setConnectionTimeout(int connectionTimeout) {
    Assert.greaterOrEqual(connectionTimeout, 0L, "bad value");
    this.connectionTimeout = connectionTimeout;
  }

  public void setSoTimeout(int timeout) {
    Assert.greaterOrEqual(timeout, 0L, "bad timeout");
    soTimeout = timeout;
  }

  /**
   * TimedSocket.getSocket builds the socket from the connect timeout and buffer sizes, and the
   * socket then gets soTimeout; a zero read timeout makes reads block without limit.
   */
  public Socket createSocket() throws IOException {
    Socket ret;
    ret = TimedSocket.getSocket(host, port, connectionTimeout,
        sendBuffer, receiveBuffer);
    ret.setSoTimeout(soTimeout);
    return ret;
  }
}
