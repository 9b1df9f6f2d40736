package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Interface to allow users to create their own sockets for use with
 * proxies and network clients.
 */
public interface SocketOpener
{
  /**
   * Returns a newly opened socket
   *
   * @param host the host to connect to
   * @param port the port to connect on
   * @return a <code>Socket</code> instance connected to the given host and
   * port
   * @throws UnknownHostException if host is unresolvable
   * @throws IOException          if connection fails
   */
  Socket openSocket(String host, int port) throws IOException, UnknownHostException;

  /**
   * Returns an InputStream to read data from the given socket.
   *
   * @param socket the socket to get the <code>InputStream</code> for
   * @return an <code>InputStream</code> that reads from the given
   * socket
   * @throws IOException if an I/O error occurs on the socket
   */
  InputStream getInputStream(Socket socket) throws IOException;

  /**
   * Returns an OutputStream to write data to the given socket.
   *
   * @param socket the socket to write to
   * @return an <code>OutputStream</code> that writes to the given
   * socket
   * @throws IOException if an I/O error occurs on the socket
   */
  OutputStream getOutputStream(Socket socket) throws IOException;
}
