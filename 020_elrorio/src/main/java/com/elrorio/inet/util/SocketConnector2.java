package com.elrorio.inet.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

class SocketConnector2 extends Thread {
   private volatile Socket socket = null;
   private InetAddress address = null;
   private int port = 0;
   private IOException error = null;
   private long timeout = 0L;
   private InetAddress localAddress = null;
   private int localPort = 0;
   private boolean running = false;
   private int sendBufferSize = -1;
   private int receiveBufferSize = -1;
   private boolean useProxy = false;
   private String proxyHost;
   private int proxyPort = 1080;
   private String proxyUser;
   private String proxyPassword;
   private String proxyType;
   private String host;
   private TimeoutWatcher listener;
   private static final String[] strings;

   // Decodes the class's string table.
   static {
      String[] decoded = new String[5];
      int index = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0006';
      int position = -1;

      outer:
      while(true) {
         int key = 13;
         position++;
         String chunk = encoded.substring(position, position + chunkLength);
         int stage = -1;

         while(true) {
            char[] chars = chunk.toCharArray();

            for(int k = 0; k < chars.length; ++k) {
               int mask;
               switch(k % 7) {
               case 0:
                  mask = 19;
                  break;
               case 1:
                  mask = 126;
                  break;
               case 2:
                  mask = 25;
                  break;
               case 3:
                  mask = 29;
                  break;
               case 4:
                  mask = 107;
                  break;
               case 5:
                  mask = 64;
                  break;
               default:
                  mask = 86;
               }

               chars[k] = (char)(chars[k] ^ (key ^ mask));
            }

            String value = (new String(chars)).intern();
            switch(stage) {
            case 0:
               decoded[index++] = value;
               if ((position += chunkLength) < length) {
                  chunkLength = encoded.charAt(position);
                  break;
               }

               strings = decoded;
               break outer;
            default:
               decoded[index++] = value;
               if ((position += chunkLength) < length) {
                  chunkLength = encoded.charAt(position);
                  continue outer;
               }

               encoded = "";
               length = "".length();
               chunkLength = '\u0004';
               position = -1;
            }

            key = 42;
            position++;
            chunk = encoded.substring(position, position + chunkLength);
            stage = 0;
         }
      }
   }

   SocketConnector2(InetAddress address, int port, long timeout) {
      this.proxyType = strings[4];
      this.host = null;
      this.listener = null;
      this.address = address;
      this.port = port;
      this.timeout = timeout;
   }

   SocketConnector2(String host, int port, long timeout) {
      this.proxyType = strings[1];
      this.host = null;
      this.listener = null;
      this.host = host;
      this.port = port;
      this.timeout = timeout;
   }

   SocketConnector2(InetAddress address, int port, long timeout, int sendBufferSize, int receiveBufferSize) {
      this.proxyType = strings[4];
      this.host = null;
      this.listener = null;
      this.address = address;
      this.port = port;
      this.timeout = timeout;
      this.sendBufferSize = sendBufferSize;
      this.receiveBufferSize = receiveBufferSize;
   }

   SocketConnector2(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout) {
      this.proxyType = strings[4];
      this.host = null;
      this.listener = null;
      this.address = address;
      this.port = port;
      this.localAddress = localAddress;
      this.localPort = localPort;
      this.timeout = timeout;
   }

   SocketConnector2(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout, int sendBufferSize, int receiveBufferSize) {
      this.proxyType = strings[4];
      this.host = null;
      this.listener = null;
      this.address = address;
      this.port = port;
      this.localAddress = localAddress;
      this.localPort = localPort;
      this.timeout = timeout;
      this.sendBufferSize = sendBufferSize;
      this.receiveBufferSize = receiveBufferSize;
   }

   SocketConnector2(InetAddress address, int port, long timeout, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyType) {
      this(address, port, timeout);
      this.useProxy = true;
      this.proxyHost = proxyHost;
      this.proxyUser = proxyUser;
      this.proxyPort = proxyPort;
      this.proxyPassword = proxyPassword;
      this.proxyType = proxyType;
   }

   SocketConnector2(String host, int port, long timeout, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyType) {
      this(host, port, timeout);
      this.useProxy = true;
      this.proxyHost = proxyHost;
      this.proxyUser = proxyUser;
      this.proxyPort = proxyPort;
      this.proxyPassword = proxyPassword;
      this.proxyType = proxyType;
   }

   @Override
   public void run() {
      Socket connection = null;
      String guard = PortCycler.guard();
      this.running = true;

      // Retries refused connections until connected, failed or stopped from outside.
      while(true) {
         if (this.running) {
            if (guard == null) {
               break;
            }

            try {
               if (this.localAddress == null) {
                  if (!this.useProxy) {
                     connection = new Socket(this.address, this.port);
                  } else {
                     connection = this.createSocket();
                  }

                  if (connection == null) {
                     continue;
                  }

                  this.configureSocket(connection);
                  this.running = false;
               } else {
                  connection = new Socket(this.address, this.port, this.localAddress, this.localPort);
                  this.configureSocket(connection);
                  this.running = false;
               }
            } catch (ConnectException e) {
               continue;
            } catch (IOException e) {
               this.error = e;
               this.running = false;
            } catch (Exception e) {
               e.printStackTrace();
               this.error = new IOException(e.getMessage());
               this.running = false;
            }
         }

         this.socket = connection;
         break;
      }

      this.listener.setFinished(true);
   }

   public Socket createSocket() throws Exception {
      String guard = PortCycler.guard();
      String type = this.proxyType;
      if (guard != null) {
         if (type == null) {
            this.proxyType = strings[4];
         }

         type = this.proxyType;
      }

      ProxySocket proxySocket;
      boolean matches = type.equals(strings[3]);
      if (guard != null && matches) {
         HttpProxySocket httpSocket = new HttpProxySocket(this.proxyHost, this.proxyPort);
         httpSocket.setCredentials(this.proxyUser, this.proxyPassword);
         proxySocket = httpSocket;
      } else {
         if (guard != null) {
            matches = this.proxyType.equals(strings[0]);
         }

         if (guard != null && matches) {
            Socks4ProxySocket socks4Socket = new Socks4ProxySocket(this.proxyHost, this.proxyPort);
            socks4Socket.setCredentials(this.proxyUser, this.proxyPassword);
            proxySocket = socks4Socket;
         } else {
            if (guard != null) {
               matches = this.proxyType.equals(strings[4]);
            }

            if (!matches) {
               throw new Exception(strings[2]);
            }

            SocksProxySocket socksSocket = new SocksProxySocket(this.proxyHost, this.proxyPort);
            socksSocket.setCredentials(this.proxyUser, this.proxyPassword);
            proxySocket = socksSocket;
         }
      }

      String targetHost;
      if (guard != null && this.address == null) {
         targetHost = this.host;
      } else {
         targetHost = this.address.getHostAddress();
      }

      Socket result;
      try {
         proxySocket.connect(null, targetHost, this.port, this.timeout);
         result = proxySocket.getSocket();
      } catch (Exception e) {
         result = null;
      }

      return result;
   }

   public boolean isConnected() {
      return this.socket != null;
   }

   public boolean isRunning() {
      return this.running;
   }

   public void setRunning(boolean running) {
      this.running = running;
   }

   public boolean hasError() {
      return this.error != null;
   }

   public Socket getSocket() {
      return this.socket;
   }

   public IOException getError() {
      return this.error;
   }

   private void configureSocket(Socket socket) throws SocketException {
      String guard = PortCycler.guard();
      int size = this.sendBufferSize;
      if (guard != null) {
         if (size > 0) {
            socket.setSendBufferSize(this.sendBufferSize);
         }

         size = this.receiveBufferSize;
      }

      if (size > 0) {
         socket.setReceiveBufferSize(this.receiveBufferSize);
      }
   }

   private void setListener(TimeoutWatcher listener) {
      this.listener = listener;
   }

   static void setListenerOf(SocketConnector2 connector, TimeoutWatcher listener) {
      connector.setListener(listener);
   }
}
