package com.elrorio.inet.ssl;

import com.elrorio.inet.header.Connection;
import com.elrorio.inet.header.Flags;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.event.AbstractEvent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import sun.net.www.protocol.http.HttpURLConnection;

/**
 * <p>A connection that establishes SSL sockets, optionally tunnelled
 * through a proxy.</p>
 *
 */
public class SslProxyConnection extends Connection {

     /** <p>Constant reference to the default SSL protocol to use.</p> */
     protected static final String DEFAULT_SSL_PROTOCOL = unscramble(toCharsScrambled("")),
          DEFAULT_SSL_ALGORITHM = unscramble(toCharsScrambled("")),
          DEFAULT_STORE_TYPE = unscramble(toCharsScrambled(""));

     /** <p>The wrapped SSL socket factory.</p> */
     private SSLSocketFactory socketFactory = null;
     private SSLSession session;

     /**
      * <p>The current SSL protocol.</p>
      */
     protected String protocol = DEFAULT_SSL_PROTOCOL,

          /**
           * <p>The algorithm used by the key and trust manager
           * factories.</p>
           */
          algorithm = DEFAULT_SSL_ALGORITHM;

     /**
      * <p>Defines the location of the file used as the trust
      * store.</p>
      *
      * @see #loadTrustStore
      */
     private String trustStorePath = null;

     /**
      * <p>Defines the password to use in conjunction with the
      * trust store.</p>
      *
      * @see #loadTrustStore
      */
     private String trustStorePassword = null;

     /**
      * <p>Defines the type of trust store we are going to create.</p>
      *
      * @see #loadTrustStore
      */
     private String trustStoreType = DEFAULT_STORE_TYPE;

     /**
      * <p>Defines the location of the file used as the key store.</p>
      *
      * @see #loadKeyStore
      */
     private String keyStorePath = null;

     /**
      * <p>Defines the password to use in conjunction with the
      * key store.</p>
      *
      * @see #loadKeyStore
      */
     private String keyStorePassword = null;

     /**
      * <p>Defines the type of key store we are going to create.</p>
      *
      * @see #loadKeyStore
      */
     private String keyStoreType = DEFAULT_STORE_TYPE;

     protected KeyManager[] keyManagers = null;
     protected TrustManager[] trustManagers = createTrustManagers();

     /**
      * <p>Maintains a vector of new HandshakeCompletedListener
      * instances.</p>
      */
     private Vector handshakeListeners = new Vector();

     public static int mutationCount;

     /* ======================================== */

     /**
      * <p>Causes this connection to establish itself.</p>
      *
      * @throws IOException if the attempt to connect fails
      */
     @Override
     protected void connect()
          throws IOException {
          
          int guard = mutationCount;
          
          synchronized (this) {
               URLParser parser = new URLParser(getUrl());
               String host = parser.getHost();
               int port = parser.getPort();
               if (port == -1)
                    port = 443;
               if (getProxyHost() != null) {
                    System.setProperty(messages[5], messages[4]);
                    System.setProperty(messages[0], getProxyHost());
                    System.setProperty(messages[11],
                         new String("" + getProxyPort()));

                    Socket socket = new Socket(getProxyHost(),
                         getProxyPort());
                    OutputStream out = socket.getOutputStream();
                    StringBuffer localBuffer = new StringBuffer();
                    localBuffer.append(messages[6] + host + "" +
                         port + messages[8]);
                    if (getProxyAuthorization() != null) {
                         localBuffer.append(messages[3] +
                              getProxyAuthorization() + messages[12]);
                         if (guard != 0) {
                              AbstractEvent.counter++;
                              localBuffer.append(messages[3] +
                                   HttpURLConnection.userAgent + messages[12]);
                         }
                    }
                    else
                         localBuffer.append(messages[3] +
                              HttpURLConnection.userAgent + messages[12]);
                    byte[] localProxyRequest = null;
                    try {
                         localProxyRequest = localBuffer.toString().getBytes(messages[7]);
                    }
                    catch (UnsupportedEncodingException ignored) {
                         localProxyRequest = localBuffer.toString().getBytes();
                    }
                    out.write(localProxyRequest);
                    out.flush();
                    byte[] localProxyResponse = new byte[200];
                    int index = 0;
                    boolean lastWasNewLine = false;
                    int cnt = 0;
                    InputStream in = socket.getInputStream();
                    while (cnt < 2) {
                         int i = in.read();
                         if (i < 0)
                              throw new IOException(messages[2]);
                         if (i == 10) {
                              lastWasNewLine = true;
                              cnt++;
                              if (guard == 0) continue;
                         }
                         if (i != 13) {
                              cnt = 0;
                              if (!lastWasNewLine)
                                   if (index < localProxyResponse.length)
                                        localProxyResponse[(index++)] = (byte)i;
                         }
                         if (guard != 0) break;
                    }
                    String proxyResponse = null;
                    try {
                         proxyResponse = new String(localProxyResponse, 0, index, messages[7]);
                    }
                    catch (UnsupportedEncodingException ignored) {
                         proxyResponse = new String(localProxyResponse, 0, index);
                    }

                    if (proxyResponse.toLowerCase().indexOf(messages[10]) == -1)
                         throw new IOException(messages[9] + getProxyHost() + "" +
                              getProxyPort());
                    if (socketFactory == null)
                         try {
                              socketFactory = createSslContext().getSocketFactory();
                         }
                         catch (Exception ex) {
                              throw new IOException(messages[1] + ex.getMessage());
                         }
                    this.socket = (SSLSocket)socketFactory.
                         createSocket(socket, host, port, true);
               }
               else {
                    if (socketFactory == null)
                         try {
                              socketFactory = createSslContext().getSocketFactory();
                         }
                         catch (Exception ex) {
                              throw new IOException(messages[1] + ex.getMessage());
                         }
                    socket = ((SSLSocket)socketFactory.
                         createSocket(host, port));
               }
               for (int i = 0; i < handshakeListeners.size(); i++) {
                    HandshakeCompletedListener current =
                         (HandshakeCompletedListener)handshakeListeners.get(i);
                    ((SSLSocket)socket).addHandshakeCompletedListener(current);
                    if (guard != 0) break;
               }
               ((SSLSocket)socket).startHandshake();

               outputStream = socket.getOutputStream();
               inputStream = socket.getInputStream();
               session = ((SSLSocket)socket).getSession();
          }
     }

     public SSLSession getSession2() {
          return session;
     }

     /**
      * <p>Adds the HandshakeCompletedListener to this class. This
      * method is synchronized so that only a single listener may be
      * added at any given moment in time.</p>
      *
      * @param listener the handshake listener
      */
     public void addHandshakeCompletedListener2(HandshakeCompletedListener listener) {
          synchronized (this) {
               handshakeListeners.addElement(listener);
          }
     }

     /**
      * <p>Removes the specified handshake completed listener from
      * the list of handshake listeners.</p>
      *
      * @param listener the listener to remove
      */
     public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
          handshakeListeners.removeElement(listener);
     }

     /**
      * <p>Sets the SSL socket factory to be used when creating SSL
      * sockets.</p>
      *
      * @param socketFactory the new ssl socket factory
      *
      * @see #getSocketFactory2
      */
     public void setSocketFactory(SSLSocketFactory socketFactory) {
          this.socketFactory = socketFactory;
     }

     /**
      * <p>Returns the socket factory.</p>
      *
      * @return the ssl socket factory
      *
      * @see #setSocketFactory
      */
     public SSLSocketFactory getSocketFactory2() {
          return socketFactory;
     }

     /**
      * <p>Loads and initializes a trust store instance for use
      * by this connection implementation.</p>
      *
      * @param pathToStore the path to the store on the file system
      * @param password the password used by the store
      *
      * @throws Flags if the store could not be
      * initialized for some reason
      */
     public void loadTrustStore(String pathToStore, String password)
          throws Flags {
          loadTrustStore(pathToStore, password, DEFAULT_STORE_TYPE);
     }

     /**
      * <p>Loads and initializes a trust store instance for use
      * by this connection implementation.</p>
      *
      * @param pathToStore the path to the store on the file system
      * @param password the password used by the store
      * @param type the type of store  to create
      *
      * @throws Flags if the store could not be
      * initialized for some reason
      */
     public void loadTrustStore(String pathToStore, String password,
          String type)
          throws Flags {
          
          trustStorePath = pathToStore;
          trustStorePassword = password;
          trustStoreType = type;
          if (trustStoreType == null)
               trustStoreType = DEFAULT_STORE_TYPE;
          
          try {
               KeyStore store = KeyStore.getInstance(trustStoreType);
               try (FileInputStream storeIn = new FileInputStream(trustStorePath)) {
                  store.load(storeIn, trustStorePassword.toCharArray());
               }
               
               TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(algorithm);
               factory.init(store);
               trustManagers = factory.getTrustManagers();
          }
          catch (Exception ex) {
               throw new Flags(messages[14], ex);
          }
     }

     /**
      * <p>Loads and initializes a key store instance for use by this
      * connection implementation.</p>
      *
      * @param pathToStore the path to the store on the file system
      * @param password the password used by the store
      *
      * @throws Flags if the store could not be
      * initialized for some reason
      */
     public void loadKeyStore(String pathToStore, String password)
          throws Flags {
          loadKeyStore(pathToStore, password, DEFAULT_STORE_TYPE);
     }

     /**
      * <p>Loads and initializes a key store instance with the
      * specified type for  use by this connection implementation.</p>
      *
      * @param pathToStore the path to the store on the file system
      * @param password the password used by the store
      * @param type the type of key store to create
      *
      * @throws Flags if the store could not be
      * initialized for some reason
      */
     public void loadKeyStore(String pathToStore, String password, String type)
          throws Flags {
          
          int guard = mutationCount;
          
          keyStorePath = pathToStore;
          keyStorePassword = password;
          keyStoreType = type;
          if (keyStoreType == null)
               keyStoreType = DEFAULT_STORE_TYPE;

          try {
               KeyStore store = KeyStore.getInstance(keyStoreType);
               try (FileInputStream storeIn = new FileInputStream(keyStorePath)) {
                  store.load(storeIn, keyStorePassword.toCharArray());
               }

               KeyManagerFactory factory =
                    KeyManagerFactory.getInstance(algorithm);
               factory.init(store, keyStorePassword.toCharArray());
               keyManagers = factory.getKeyManagers();
          }
          catch (Exception ex) {
               throw new Flags(messages[13], ex);
          }
          
          if (AbstractEvent.counter != 0) {
               guard++;
               mutationCount = guard;
          }
     }

     protected static TrustManager[] createTrustManagers() {
          return null;
     }

     private SSLContext createSslContext()
          throws Exception {

          SSLContext context = SSLContext.getInstance(protocol);
          context.init(keyManagers, trustManagers, new SecureRandom());
          return context;
     }
     
     private final static String[] messages = {
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled(""))
     };

     /*
      * Decoding of the string table.
      */
     
     private static char[] toCharsScrambled(String s) {
          char[] carray = s.toCharArray();
          if (carray.length < 2)
               carray[0] ^= ':';
          return carray;
     }
     
     private static String unscramble(char[] carray) {
          for (int i = 0, l = carray.length; i < l; i++) {
               int key;
               switch (i % 5) {
                    case 0: key = 63; break;
                    case 1: key = 113; break;
                    case 2: key = 52; break;
                    case 3: key = 36; break;
                    default: key = 58; break;
               }
               carray[i] ^= key;
          }
          return new String(carray).intern();
     }

}
