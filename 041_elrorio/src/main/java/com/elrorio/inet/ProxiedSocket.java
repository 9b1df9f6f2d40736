package com.elrorio.inet;

import com.elrorio.inet.expect.ConnectedEvent;
import com.elrorio.inet.expect.DisconnectedEvent;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseCheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class ProxiedSocket implements AutoCloseable {

   protected InputStream input  = null;
   protected OutputStream output = null;
   protected Socket socket = null;
   protected String host = null;
   protected int timeout = 30000;
   protected int port = 0;
   protected int soTimeout = 30000;
   protected int initialTimeout = 0;
   private Vector listeners = null;

   private static final int DEFAULT_PROXY_PORT = 1080;
   private static final String DEFAULT_PROXY_REALM;

   private String proxyHost = null;
   private int proxyPort = DEFAULT_PROXY_PORT;

   private String proxyUser = null;
   private String proxyPassword = null;
   private String proxyRealm = DEFAULT_PROXY_REALM;

   private static final String[] strings;

   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0006';
      int offset = -1;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;
         // each character is XOR-ed with the seed and a 7-step mask
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 16;
                  break;
               case 1:
                  mask = 126;
                  break;
               case 2:
                  mask = 6;
                  break;
               case 3:
                  mask = 72;
                  break;
               case 4:
                  mask = 2;
                  break;
               case 5:
                  mask = 39;
                  break;
               default:
                  mask = 8;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (38 ^ mask));
            pos++;
         } while (pos < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(offset);
      }
      strings = decoded;
      DEFAULT_PROXY_REALM = strings[1];
   }

   public ProxiedSocket(String host, int port) {
      LicenseCheck tL =
         new LicenseCheck();

      if (!tL.isValid()) {
         throw new RuntimeException(tL.getMessage());
      }

      this.host = host;
      this.port = port;

      listeners = new Vector();

   }

   public ProxiedSocket(String host, int port, int timeout) {
      this(host, port);
      initialTimeout = timeout;
      this.timeout = timeout;
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public int getTimeout() {
      return timeout;
   }

   public void setInputStream(InputStream input) {
      synchronized (this) {
         this.input = input;
      }
   }

   public InputStream getInputStream() {
      return input;
   }

   public void setOutputStream(OutputStream output) {
      synchronized (this) {
         this.output = output;
      }
   }

   public OutputStream getOutputStream() {
      return output;
   }

   public void setSoTimeout(int timeout) {
      soTimeout = timeout;
   }

   public int getSoTimeout() {
      return soTimeout;
   }

   public void attach(Socket socket) throws ConnectionException {

      synchronized (this) {
         try {
            this.socket = socket;
            this.input = socket.getInputStream();
            this.output = socket.getOutputStream();
            this.host = socket.getInetAddress().getHostAddress();
            this.port = socket.getPort();
         }
         catch (IOException ex) {
            throw new ConnectionException(ex.getMessage(), ex);
         }
      }
   }

   public Socket getSocket() {
      return socket;
   }

   public void setProxyCredentials(String user, String password) {

      proxyUser = user;
      proxyPassword = password;
   }

   public void setProxy(String host, int port) {

      proxyHost = host;
      proxyPort = port;
   }

   public void setProxyRealm(String realm) {
      proxyRealm = realm;
   }

   public void resetProxy() {
      setProxyCredentials(null, null);
      setProxy(null, DEFAULT_PROXY_PORT);
      setProxyRealm(strings[0]);
   }

   public synchronized void addListener(ConnectionListener l) {
      listeners.addElement(l);
   }

   public ProxiedSocket open() throws ConnectionException {

      synchronized (this) {
         try {
            if (proxyHost == null) {
               socket = TimedSocket.getSocket(host, port, timeout);
            }
            else {
               socket = TimedSocket.getSocket(host, port, timeout,
                                              proxyHost, proxyPort,
                                              proxyUser, proxyPassword,
                                              proxyRealm);
            }

            if (soTimeout > 0) {
               socket.setSoTimeout(soTimeout);
            }

            input = socket.getInputStream();
            output = socket.getOutputStream();
            fireConnected();
         }
         catch (Exception ex) {
            throw new ConnectionException(ex.getMessage(), ex);
         }
      }

      return this;
   }

   public void disconnect() throws ConnectionException {
      synchronized (this) {
         try {
            socket.close();
            fireDisconnected();
         }
         catch (Exception ex) {
            throw new ConnectionException(ex.getMessage(), ex);
         }
      }
   }

    @Override
    public void close() throws Exception {
        disconnect();
    }

    public synchronized void removeListener(ConnectionListener l) {
      listeners.removeElement(l);
   }

   protected void fireConnected() {
      ConnectedEvent e = new ConnectedEvent(this, host, port);
      Vector el;


      synchronized (this) {
         el = (Vector) listeners.clone();
      }

      for (int i = 0; i < el.size(); i++) {
        ((ConnectionListener)el.elementAt(i)).connected(e);
      }
   }

   protected void fireDisconnected() {
      DisconnectedEvent e = new DisconnectedEvent(this, host, port);
      Vector el;


      synchronized (this) {
         el = (Vector) listeners.clone();
      }

      for (int i = 0; i < el.size(); i++) {
         ((ConnectionListener)el.elementAt(i)).disconnected(e);
      }
   }
}
