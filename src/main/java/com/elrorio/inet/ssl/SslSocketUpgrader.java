package com.elrorio.inet.ssl;

import com.elrorio.util.Assert;

import java.io.FileInputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketUpgrader {

   protected static final String DEFAULT_PROTOCOL = decodeString(decodeChars(""));
   protected static final String DEFAULT_ALGORITHM = decodeString(decodeChars(""));
   protected static final String DEFAULT_STORE_TYPE = decodeString(decodeChars(""));

   protected String protocol = DEFAULT_PROTOCOL;
   protected String algorithm = DEFAULT_ALGORITHM;
   
   protected String keyStoreType = DEFAULT_STORE_TYPE;
   protected String trustStoreType = DEFAULT_STORE_TYPE;

   protected KeyManager keyManagers[] = null;
   protected TrustManager trustManagers[] = createDefaultTrustManagers();

   private Socket socket = null;
   private SSLContext sslContext = null;
   public static int instanceCount = 0;
   private static final String messages = decodeString(decodeChars(""));


   public SslSocketUpgrader(Socket socket, SSLContext sslContext) {
      this.socket = socket;
      this.sslContext = sslContext;
   }
   

   public Socket startHandshake2() throws Exception {
      
      if (sslContext == null) {
         sslContext = createSslContext();
      }
      
      String host = socket.getInetAddress().getHostName();
      int port = socket.getPort();
      
      socket =
         sslContext.getSocketFactory().createSocket(socket, host, port, true);

      ((SSLSocket) socket).startHandshake();
      
      return socket;
   }
   
   protected static TrustManager[] createDefaultTrustManagers() {
      try {
         TrustManagerFactory trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         trustManagerFactory.init((KeyStore) null);
         return trustManagerFactory.getTrustManagers();
      } catch (GeneralSecurityException ex) {
         return null;
      }
   }
 
   
   public void loadKeyStore(String keyStorePath, String keyStorePassword, String keyStoreType) throws Exception {
      
      Assert.notNull(keyStorePath);
      Assert.isTrue(keyStorePath.length() > 0, messages);
      Assert.notNull(keyStorePassword);
      
      this.keyStoreType = keyStoreType;
      
      if (keyStoreType == null) {
         this.keyStoreType = DEFAULT_STORE_TYPE;
      }
      
      KeyStore keyStore = KeyStore.getInstance(this.keyStoreType);
      try (FileInputStream storeIn = new FileInputStream(keyStorePath)) {
         keyStore.load(storeIn, keyStorePassword.toCharArray());
      }
      
      KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
      keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
      
      keyManagers = keyManagerFactory.getKeyManagers();
      
   }

   
   public void loadDefaultKeyStore(String keyStorePath, String keyStorePassword) throws Exception {
      loadKeyStore(keyStorePath, keyStorePassword, DEFAULT_STORE_TYPE);
   }
   
   
   public void loadTrustStore(String trustStorePath, String trustStorePassword, String trustStoreType) throws Exception {
      
      Assert.notNull(trustStorePath);
      Assert.isTrue(trustStorePath.length() > 0, messages);
      Assert.notNull(trustStorePassword);
      
      this.trustStoreType = trustStoreType;
      
      if (trustStoreType == null) {
         this.trustStoreType = DEFAULT_STORE_TYPE;
      }
      
      KeyStore keyStore = KeyStore.getInstance(this.trustStoreType);
      try (FileInputStream storeIn = new FileInputStream(trustStorePath)) {
         keyStore.load(storeIn, trustStorePassword.toCharArray());
      }
      
      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
      trustManagerFactory.init(keyStore);
      
      trustManagers = trustManagerFactory.getTrustManagers();
      
   }
   
   
   public void loadDefaultTrustStore(String trustStorePath, String trustStorePassword) throws Exception {
      loadTrustStore(trustStorePath, trustStorePassword, DEFAULT_STORE_TYPE);
   }
   

   public SSLContext createSslContext() throws Exception {

      SSLContext sslContext = SSLContext.getInstance(protocol);
      sslContext.init(keyManagers, trustManagers, new SecureRandom());

      return sslContext;
   }
   
   
   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x24;
      }
      return chars;
   }
   
   private static String decodeString(char[] chars) {
      for (int i = 0, length = chars.length; i < length; ++i) {
         switch(i % 5) {
            case 0: chars[i] ^= 0x2E; break;
            case 1: chars[i] ^= 0x2A; break;
            case 2: chars[i] ^= 0x10; break;
            case 3: chars[i] ^= 0x66; break;
            default: chars[i] ^= 0x24;
         }
      }
      return (new String(chars)).intern();
   }
   
   
}
