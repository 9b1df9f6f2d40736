package com.elrorio.inet;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;

import javax.net.ServerSocketFactory;

/**
 * Common utility methods for starting server sockets.
 */
public class ServerSockets {

  private ServerSockets() {
  }

  /**
   * Attempts to create a server socket on the first available port in
   * <code>portRange</code>. If no port can be found in <code>portRange</code>,
   * this method will throw an exception.
   *
   * @param portRange The range of ports to search
   * @return a bound {@link ServerSocket}.
   * @throws Exception if the server socket could not be bound.
   */
  public static ServerSocket bindServerSocket(PortRange portRange) throws Exception {
    ServerSocket result = new ServerSocket();
    result.setReuseAddress(true);
    int first = portRange.nextPort();
    int port = first;

    for (; ; ) {
      try {
        SocketAddress addr = new InetSocketAddress(port);
        result.bind(addr);
        result.setReuseAddress(true);
        break;
      } catch (Exception e) {
        port = portRange.nextPort();
        if (port == first) {
          throw e;
        }
      }
    }

    return result;
  }

  /**
   * Attempts to create a server socket on the first available port in
   * <code>portRange</code>. If no port can be found in <code>portRange</code>,
   * this method will throw an exception.
   *
   * @param factory   The factory to use to create server sockets.
   * @param portRange The range of ports to search
   * @return a bound {@link ServerSocket}.
   * @throws Exception if the server socket could not be bound.
   */
  public static ServerSocket createServerSocket(ServerSocketFactory factory, PortRange portRange) throws Exception {
    int first = portRange.nextPort();
    int port = first;

    for (; ; ) {
      try {
        ServerSocket result = factory.createServerSocket(port, 0);
        result.setReuseAddress(true);
        return result;
      } catch (Exception ex) {
        port = portRange.nextPort();
        if (port == first) {
          throw ex;
        }
      }
    }
  }
}
