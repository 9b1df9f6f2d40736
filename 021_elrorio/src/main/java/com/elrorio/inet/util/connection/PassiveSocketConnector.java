/*
 * Listens for incoming TCP connections on a ServerSocket that is created, tuned and bound as soon
 * as the connector is constructed. Each openConnection call blocks in accept and wraps the
 * accepted socket in a SocketConnection after applying the optional send buffer size. The timeout
 * accessors map directly onto the server socket's SO_TIMEOUT. The listening port stays held until
 * close, which finalize also calls.
 */
package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class PassiveSocketConnector implements Connector {

   // --------------------------------------------------------------
   // Public Constructors
   // --------------------------------------------------------------

   public PassiveSocketConnector(
         InetAddress addr,
         int port,
         Integer receiveBufferSize,
         Integer sendBufferSize) throws IOException {

      Assert.isTrue(sendBufferSize == null || sendBufferSize > 0,invalidBufferSizeMessage);
      this.sendBufferSize = sendBufferSize;
      // The receive buffer size is set on the unbound server socket so that accepted sockets
      // inherit it before their handshake completes.
      server = new ServerSocket();
      if (receiveBufferSize != null) {
         server.setReceiveBufferSize(receiveBufferSize);
      }
      // Address reuse is enabled before bind so that a port still in TIME_WAIT from an earlier
      // listener can be bound again.
      server.setReuseAddress(true);
      // BACK_LOG limits pending, not yet accepted connections to 5. A port of 0 binds an ephemeral
      // port, which getPort then reports.
      server.bind(new InetSocketAddress(addr,port),BACK_LOG);
   }

   public PassiveSocketConnector(
         String addr,
         int port,
         Integer receiveBufferSize,
         Integer sendBufferSize) throws IOException {

      this(InetAddress.getByName(addr),port,receiveBufferSize,sendBufferSize);
   }

   // --------------------------------------------------------------
   // Connector Interface
   // --------------------------------------------------------------

   public String getAddress() {
      return server.getInetAddress().getHostAddress();
   }

   public int getPort() {
      return server.getLocalPort();
   }

   public long getTimeout() throws IOException {
      // SO_TIMEOUT in milliseconds; 0 means accept waits without limit.
      return server.getSoTimeout();
   }

   public void setTimeout(long timeout) throws IOException {
      server.setSoTimeout((int) timeout);
   }

   public Connection openConnection() throws IOException {
      // Blocks until a client connects, until the SO_TIMEOUT elapses (SocketTimeoutException), or
      // until close makes accept throw.
      Socket socket = server.accept();
      // The send buffer is applied per accepted socket because ServerSocket has no send-buffer
      // option to inherit.
      if (sendBufferSize != null) {
         socket.setSendBufferSize(sendBufferSize);
      }
      return new SocketConnection(socket);
   }

   public void close() {
      // Exceptions are swallowed so that close can be called repeatedly, including from finalize,
      // without failing.
      try { server.close(); } catch (Exception e) {} 
   }

   @Override
   protected void finalize() throws Throwable {
      close();
      super.finalize();
   }

   // --------------------------------------------------------------
   // Fields
   // --------------------------------------------------------------

   private static final int BACK_LOG = 5;

   private final ServerSocket server;
   private final Integer sendBufferSize;

   private static final String invalidBufferSizeMessage = decodeChars(xorChars(""));

   private static char[] xorChars(String str) {
      char[] arr = str.toCharArray();
      // A one-character input has its single char XORed with 0x34 here before decodeChars applies
      // its own key.
      if (arr.length < 2) arr[0] ^= 0x34;
      return arr;
   }

   // XORs each char with a key cycling over five values
   private static String decodeChars(char[] arr) {
      for(int i = 0, n = arr.length; i < n; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 89; break;
            case 1: key = 93; break;
            case 2: key = 101; break;
            case 3: key = 27; break;
            default: key = 52; break;
         }
         // Example: index 6 gives 6 % 5 = 1, so that char is XORed with 93.
         arr[i] = (char) (arr[i] ^ key);
      }
      return new String(arr).intern();
    }
}
