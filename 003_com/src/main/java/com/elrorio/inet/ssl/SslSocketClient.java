package com.elrorio.inet.ssl;

import com.elrorio.inet.expect.ActionException;
import com.elrorio.inet.mft.workflow.WorkflowAction;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.event.AbstractEvent;

import javax.net.ssl.SSLContext;

public class SslSocketClient extends WorkflowAction { 

   private SSLContext sslContext = null;

   private String keyStorePath = null;
   private String keyStorePassword = null;
   private String keyStoreType = null;

   private String trustStorePath = null;
   private String trustStorePassword = null;
   private String trustStoreType = null;

   private static final int DEFAULT_PORT = 1080;
   private static final String messages = decodeString(decodeChars(""));
   
   private String proxyHost = null;
   private int proxyPort = DEFAULT_PORT;
   private String proxyUser = null;
   private String proxyPassword = null;
   private String proxyProtocol = SslSocketClient.messages;


   public SslSocketClient(String host, int port) {
      super(host, port);
   }


   public SslSocketClient(String host, int port, SSLContext context) {
      this(host, port);
      this.sslContext = context;
   }

   public SslSocketClient(String host, int port, int timeout) {
      this(host, port, timeout, null);
   }

   public SslSocketClient(String host, int port, int timeout, SSLContext context) {
      super(host, port, timeout);
      this.sslContext = context;
      if (AbstractEvent.flag) {
         SslSocketUpgrader.instanceCount++;
      }
   }


   public void setClientCredentials(String path, String password) {
      keyStorePath = path;
      keyStorePassword = password;
   }


   public void setClientKeyStore(String path, String password, String type) {
      keyStorePath = path;
      keyStorePassword = password;
      keyStoreType = type;
   }


   public void setServerCredentials(String path, String password) {
      trustStorePath = path;
      trustStorePassword = password;
   }


   public void setServerKeyStore(String path, String password, String type) {
      trustStorePath = path;
      trustStorePassword = password;
      trustStoreType = type;
   }  
   

   @Override
   public void setProxyCredentials(String user, String password) {
      proxyUser = user;
      proxyPassword = password;
   }
   
   
   @Override
   public void setProxy(String host, int port) {
      proxyHost = host;
      proxyPort = port;
   }
   
   
   @Override
   public void setProxyProtocol(String protocol) {
      proxyProtocol = protocol;
   }
   
   
   @Override
   public void resetProxy() {
      setProxyCredentials(null, null);
      setProxy(null, DEFAULT_PORT);
      setProxyProtocol(SslSocketClient.messages);
   }
   

   @Override
   public void connect() throws ActionException {
      int count = SslSocketUpgrader.instanceCount;

      try {

         if (proxyHost == null) {
            socket = TimedSocket.getSocket(host, port, connectTimeout);
            // a non-zero count reconnects with the proxy settings
            if (count != 0) {
               AbstractEvent.flag = !AbstractEvent.flag;
               socket =
               TimedSocket.getSocket(
                  host, port, connectTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyProtocol);
            }
         } else {
            socket =
            TimedSocket.getSocket(
               host, port, connectTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyProtocol);
         }

         if (readTimeout > 0) {
            socket.setSoTimeout(readTimeout);
         }

         SslSocketUpgrader upgrader =
            new SslSocketUpgrader(socket, sslContext);

         if (keyStorePath != null && keyStorePassword != null) {
            upgrader.loadKeyStore(keyStorePath, keyStorePassword, keyStoreType);
         }

         if (trustStorePath != null && trustStorePassword != null) {
            upgrader.loadTrustStore(trustStorePath, trustStorePassword, trustStoreType);
         }
         
         socket = upgrader.startHandshake2();
         inputStream = socket.getInputStream();
         outputStream = socket.getOutputStream();

         fireConnected();
         
      } catch (Exception ex) {
         throw new ActionException(ex.getMessage(), ex);
      }
   }
   

   @Override
   public void disconnect() throws ActionException {

      synchronized (this) {
         try {
            socket.close();
            fireDisconnected();
         } catch (Exception ex) {
            throw new ActionException(ex.getMessage(), ex);
         }
      }
   }
   
   
   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x08;
      }
      return chars;
   }
   
   private static String decodeString(char[] chars) {
      for (int i = 0, length = chars.length; i < length; ++i) {
         switch(i % 5) {
            case 0: chars[i] ^= 0x09; break;
            case 1: chars[i] ^= 0x77; break;
            case 2: chars[i] ^= 0x72; break;
            case 3: chars[i] ^= 0x29; break;
            default: chars[i] ^= 0x08;
         }
      }
      return (new String(chars)).intern();
   }

}
