package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A connector which actively opens socket using underlying {@link Socket}.
 */
public final class ActiveSocketConnector implements Connector {
   
   //------------------------------ Instance data -------------------------------

   private final InetAddress address;
   private final int port;
   private final InetAddress localAddress;
   private final int localPort;
   private final Integer receiveBufferSize;
   private final Integer sendBufferSize;

   private long timeout;
   
   //------------------------------ Construction --------------------------------

   /**
    * @param address an address to connect to
    * @param port a port to connect to
    * @param localAddress an address to bind to, {@code null} for default
    * @param localPort a port to bind to, {@code 0} for default
    * @param timeout connection timeout in milliseconds
    * @param sendBufferSize a system send buffer size in bytes
    *                       see {@link Socket#setSendBufferSize(int)},
    *                       {@code null} for default value
    * @param receiveBufferSize a system receive buffer size in bytes
    *                          see {@link Socket#setReceiveBufferSize(int)},
    *                          {@code null} for default value
    * @exception IllegalArgumentException if port is out of range or
    *    timeout is negative or sendBufferSize/receiveBufferSize are negative
    *    or zero.
    */
   public ActiveSocketConnector(InetAddress address, int port, InetAddress localAddress, int localPort,
               long timeout, Integer receiveBufferSize, Integer sendBufferSize) {
      super();

      Assert.notNull(address);

      this.address = address;
      Assert.inRangeExclusive(port, 0L, 65536L, STRINGS[1] + port);
      this.port = port;
      this.localAddress = localAddress;
      this.localPort = localPort;
      Assert.isTrue(receiveBufferSize == null || receiveBufferSize > 0, STRINGS[2]);
      this.receiveBufferSize = receiveBufferSize;
      Assert.isTrue(sendBufferSize == null || sendBufferSize > 0, STRINGS[2]);
      this.sendBufferSize = sendBufferSize;

      setTimeout(timeout);
   }

   /**
    * @param address an address to connect to
    * @param port a port to connect to
    * @param localAddress an address to bind to, {@code null} for default
    * @param localPort a port to bind to, {@code 0} for default
    * @param timeout connection timeout in milliseconds
    * @param receiveBufferSize a system receive buffer size in bytes
    *                          see {@link Socket#setReceiveBufferSize(int)},
    *                          {@code null} for default value
    * @param sendBufferSize a system send buffer size in bytes
    *                       see {@link Socket#setSendBufferSize(int)},
    *                       {@code null} for default value
    * @exception UnknownHostException if an address cannot be resolved
    * @exception IllegalArgumentException if port is out of range or
    *    timeout is negative or sendBufferSize/receiveBufferSize are negative
    *    or zero.
    */
   public ActiveSocketConnector(String address, int port, String localAddress, int localPort,
               long timeout, Integer receiveBufferSize, Integer sendBufferSize)
         throws UnknownHostException {
      this(
         InetAddress.getByName(address),
               port,
               localAddress != null ? InetAddress.getByName(localAddress) : null,
               localPort,
               timeout,
               receiveBufferSize,
               sendBufferSize);
   }

   /**
    * @param address an address to connect to
    * @param port a port to connect to
    * @param receiveBufferSize a system receive buffer size in bytes
    *                          see {@link Socket#setReceiveBufferSize(int)},
    *                          {@code null} for default value
    * @param sendBufferSize a system send buffer size in bytes
    *                       see {@link Socket#setSendBufferSize(int)},
    *                       {@code null} for default value
    * @exception IllegalArgumentException if port is out of range or
    *    sendBufferSize/receiveBufferSize are negative or zero.
    */
   public ActiveSocketConnector(InetAddress address, int port, Integer receiveBufferSize, Integer sendBufferSize) {
      this(address, port, null, 0, 0, receiveBufferSize, sendBufferSize);
   }

   /**
    * @param address an address to connect to
    * @param port a port to connect to
    * @param receiveBufferSize a system receive buffer size in bytes
    *                          see {@link Socket#setReceiveBufferSize(int)},
    *                          {@code null} for default value
    * @param sendBufferSize a system send buffer size in bytes
    *                       see {@link Socket#setSendBufferSize(int)},
    *                       {@code null} for default value
    * @exception IOException if the address cannot be resolved
    * @exception IllegalArgumentException if port is out of range or
    *    sendBufferSize/receiveBufferSize are negative or zero.
    */
   public ActiveSocketConnector(String address, int port, Integer receiveBufferSize, Integer sendBufferSize)
         throws IOException {
      this(InetAddress.getByName(address), port, receiveBufferSize, sendBufferSize);
   }

   /**
    * @param address an address to connect to
    * @param port a port to connect to
    * @exception IOException if the address cannot be resolved
    * @exception IllegalArgumentException if port is out of range
    */
   public ActiveSocketConnector(String address, int port) throws IOException {
      this(address, port, null, null);
   }
      
   //------------------------------ Connector Interface -------------------------

   /**{@inheritDoc}*/
   @Override
   public String getAddress() {
      return address.getHostAddress();
   }
   
   /**{@inheritDoc}*/
   @Override
   public int getPort() {
      return port;
   }
   
   /**{@inheritDoc}*/
   @Override
   public long getTimeout() {
      return timeout;
   }
   
   /**{@inheritDoc}*/
   @Override
   public void setTimeout(long timeout) {
      Assert.greaterOrEqual(timeout, 0L, STRINGS[0]);
      this.timeout = timeout;
   }
   
   /**{@inheritDoc}*/
   @Override
   public Connection openConnection() throws IOException {
      Socket socket = connect();
      return new SocketConnection(socket);
   }

   /**
    * This implementation does nothing.
    */
   @Override
   public void close() {
      // does nothing
   }

   private Socket connect() throws IOException {
      try {
         return connect(localPort);
      }
      catch(BindException e) {
         return connect(0);
      }
   }
   
   private Socket connect(int localPort) throws IOException {
      Socket socket = new Socket();
      socket.setReuseAddress(true);
      if (receiveBufferSize!=null) socket.setReceiveBufferSize(receiveBufferSize);
      if (sendBufferSize!=null) socket.setSendBufferSize(sendBufferSize);
      if (localAddress!=null) socket.bind(new InetSocketAddress(localAddress, localPort));
      socket.connect(new InetSocketAddress(address, port), (int)timeout);
      
      return socket;
   }

   private static final String[] STRINGS = { unmask(""), unmask(""), unmask("") };

   // Strings are stored XOR-masked with a repeating five-value key.
   private static String unmask(String masked) {
      char[] chars = masked.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 5) {
            case 0: mask = 17; break;
            case 1: mask = 75; break;
            case 2: mask = 72; break;
            case 3: mask = 107; break;
            default: mask = 32; break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }
}
