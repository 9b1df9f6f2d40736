package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A connector which listens on a TCP port.
 */
public final class PassiveSocketConnector implements Connector {
   
   //------------------------------ Constants -----------------------------------
   
   private static final int BACK_LOG = 5;
   
   //------------------------------ Instance data -------------------------------

   private final ServerSocket server;
   private final Integer sendBufferSize;
   
   //------------------------------ Construction --------------------------------

   /**
    * @param address an address to listen
    * @param port a port to listen
    * @param receiveBufferSize a system receive buffer size in bytes
    *                          see {@link Socket#setReceiveBufferSize(int)},
    *                          {@code null} for default value
    * @param sendBufferSize a system send buffer size in bytes
    *                       see {@link Socket#setSendBufferSize(int)},
    *                       {@code null} for default value
    * @exception IOException if there are address/port binding or port initialization problems
    * @exception IllegalArgumentException if sendBufferSize/receiveBufferSize are negative
    *    or zero.
    */
   public PassiveSocketConnector(InetAddress address, int port, Integer receiveBufferSize, Integer sendBufferSize)
         throws IOException {
      super();

      Assert.isTrue(sendBufferSize == null || sendBufferSize > 0, SEND_BUFFER_SIZE_MESSAGE);
      this.sendBufferSize = sendBufferSize;

      server = new ServerSocket();
      if (receiveBufferSize!=null) server.setReceiveBufferSize(receiveBufferSize);
      server.setReuseAddress(true);
      server.bind(new InetSocketAddress(address, port), BACK_LOG);
   }

   /**
    * @param address an address to listen
    * @param port a port to listen
    * @param receiveBufferSize a system receive buffer size in bytes
    *                          see {@link Socket#setReceiveBufferSize(int)},
    *                          {@code null} for default value
    * @param sendBufferSize a system send buffer size in bytes
    *                       see {@link Socket#setSendBufferSize(int)},
    *                       {@code null} for default value
    * @exception IOException if there are address/port binding or port initialization problems
    * @exception IllegalArgumentException if sendBufferSize/receiveBufferSize are negative
    *    or zero.
    */
   public PassiveSocketConnector(String address, int port, Integer receiveBufferSize, Integer sendBufferSize)
         throws IOException {
      this(InetAddress.getByName(address), port, receiveBufferSize, sendBufferSize);
   }
   
   //------------------------------ Connector Interface -------------------------

   /**
    * @return an address of the server, including wildcards
    */
   @Override
   public String getAddress() {
      return server.getInetAddress().getHostAddress();
   }
   
   /**
    * @return a local port
    */
   @Override
   public int getPort() {
      return server.getLocalPort();
   }
   
   /**
    * @return socket accept timeout
    * @throws IOException if getSoTimeout() of the underlying server socket fails
    */
   @Override
   public long getTimeout() throws IOException {
      return server.getSoTimeout();
   }
   
   /**
    * @param timeout a socket accept timeout in milliseconds
    * @throws IOException if the timeout cannot be set
    */
   @Override
   public void setTimeout(long timeout) throws IOException {
      server.setSoTimeout((int)timeout);
   }
   
   /**
    * Accepts connections to server.
    * @return a new incoming connection
    */
   @Override
   public Connection openConnection() throws IOException {
      Socket socket = server.accept();
      if (sendBufferSize!=null) socket.setSendBufferSize(sendBufferSize);
      return new SocketConnection(socket);
   }

   /**
    * Closes a server.
    */
   @Override
   public void close() {
      try {
         server.close();
      }
      catch(Exception e) {
         // ignores
      }
   }

   /**
    * Closes a server
    */
   @Override
   protected void finalize() throws Throwable {
      close();
      super.finalize();
   }

	private static final String SEND_BUFFER_SIZE_MESSAGE = unmask("");

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 3; break;
				case 1: mask = 23; break;
				case 2: mask = 19; break;
				case 3: mask = 96; break;
				default: mask = 49; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
