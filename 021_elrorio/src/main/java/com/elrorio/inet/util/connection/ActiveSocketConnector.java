/*
 * Opens outgoing TCP connections to one fixed remote address and port, each call to openConnection
 * building, tuning and connecting a fresh Socket and wrapping it in a SocketConnection. The
 * constructors validate and resolve everything up front. Optional buffer sizes and a local address
 * are applied to every new socket, and only the connect timeout can change after construction.
 * Because the connector keeps no socket of its own, close has nothing to release and several
 * threads can call openConnection on one instance.
 */
package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class ActiveSocketConnector implements Connector {

   // --------------------------------------------------------------
   // Public Constructors
   // --------------------------------------------------------------

   public ActiveSocketConnector(
         InetAddress address,
         int port,
         InetAddress localAddress,
         int localPort,
         long timeout,
         Integer receiveBufferSize,
         Integer sendBufferSize) {

      Assert.notNull(address);
      this.address = address;

      // The assertion message is strings[1] with the rejected port appended, so a failure report
      // carries the bad value.
      Assert.inRangeExclusive(port,0L,65536L,strings[1] + port);
      this.port = port;
      // A null local address leaves the operating system to pick the local endpoint, and localPort
      // is then never read.
      this.localAddress = localAddress;
      this.localPort = localPort;

      // A null buffer size keeps the socket's default; any given size must be positive, and both
      // checks share message strings[2].
      Assert.isTrue(
            receiveBufferSize == null || receiveBufferSize > 0,
            strings[2]);
      this.receiveBufferSize = receiveBufferSize;

      Assert.isTrue(sendBufferSize == null || sendBufferSize > 0,strings[2]);
      this.sendBufferSize = sendBufferSize;
      // Goes through setTimeout so a negative timeout is rejected by the same check used after
      // construction.
      setTimeout(timeout);
   }

   public ActiveSocketConnector(
         String host,
         int port,
         String localAddress,
         int localPort,
         long timeout,
         Integer receiveBufferSize, Integer sendBufferSize) throws UnknownHostException {

      // Host names are resolved here, so an unknown host fails with UnknownHostException when the
      // connector is built rather than on the first connect.
      this(
            InetAddress.getByName(host),
            port,
            localAddress != null ? InetAddress.getByName(localAddress) : null,
            localPort,
            timeout,
            receiveBufferSize,
            sendBufferSize);
   }

   public ActiveSocketConnector(InetAddress host, int port, Integer receiveBufferSize, Integer sendBufferSize) {
      // No local binding and a timeout of 0, which Socket.connect treats as waiting without limit.
      this(host,port,null,0,0L,receiveBufferSize,sendBufferSize);
   }

   public ActiveSocketConnector(String host, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
      this(InetAddress.getByName(host),port,receiveBufferSize,sendBufferSize);
   }

   // --------------------------------------------------------------
   // Connector Interface
   // --------------------------------------------------------------

   public String getAddress() {
      // Returns the textual IP of the resolved address, not the host name given to the
      // constructor.
      return address.getHostAddress();
   }

   public int getPort() {
      return port;
   }

   public long getTimeout() {
      return timeout;
   }

   public void setTimeout(long timeout) {
      Assert.greaterOrEqual(timeout,0L,strings[0]);
      this.timeout = timeout;
   }

   public Connection openConnection() throws IOException {

      Socket socket = new Socket();
      // Buffer sizes are set before connect because the receive size influences TCP window
      // negotiation, which happens during the handshake.
      if (receiveBufferSize != null) {
         socket.setReceiveBufferSize(receiveBufferSize);
      }
      if (sendBufferSize != null) {
         socket.setSendBufferSize(sendBufferSize);
      }

      if (localAddress != null) {
         // Binding before connect fixes the local endpoint; a localPort of 0 lets the system
         // choose an ephemeral port.
         socket.bind(new InetSocketAddress(localAddress,localPort));
      }

      // The millisecond timeout is narrowed to int for Socket.connect, and 0 means no limit.
      socket.connect(new InetSocketAddress(address,port),(int) timeout);
      return new SocketConnection(socket);
   }

   public void close() {}

   // --------------------------------------------------------------
   // Fields
   // --------------------------------------------------------------

   private final InetAddress address;
   private final int port;
   private final InetAddress localAddress;
   private final int localPort;
   private final Integer receiveBufferSize;
   private final Integer sendBufferSize;
   /**
    * The only mutable field, changed through setTimeout and read on each openConnection.
    */
   private long timeout;
   
   private static final String[] strings = { decodeChars(xorChars("")),
         decodeChars(xorChars("")),
         decodeChars(xorChars("")) };

   private static char[] xorChars(String str) {
      char[] arr = str.toCharArray();
      // A one-character input has its single char XORed with 0x3e here before decodeChars applies
      // its own key.
      if (arr.length < 2) arr[0] ^= 0x3e;
      return arr;
   }

   // XORs each char with a key cycling over five values
   private static String decodeChars(char[] arr) {
      for(int i = 0, n = arr.length; i < n; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 81; break;
            case 1: key = 91; break;
            case 2: key = 13; break;
            case 3: key = 122; break;
            default: key = 62; break;
         }
         // Example: the char at index 7 uses 7 % 5 = 2, so it is XORed with 13, and the result is
         // interned.
         arr[i] = (char) (arr[i] ^ key);
      }
      return new String(arr).intern();
    }
}
