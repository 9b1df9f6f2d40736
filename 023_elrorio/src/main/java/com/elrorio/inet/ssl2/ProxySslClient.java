package com.elrorio.inet.ssl2;

import com.elrorio.inet.http.HttpConnection;
import com.elrorio.inet.http.HttpException;
import com.elrorio.inet.util.URLParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import sun.net.www.protocol.http.HttpURLConnection;

/*
 * A proxy socket client for SSL connections.
 */
public class ProxySslClient extends HttpConnection {
   private SSLSocketFactory socketFactory = null;
   private javax.net.ssl.SSLSession sslSession;

   protected static final String defaultProtocol = xorDecode( toXorChars( "" ) );
   protected static final String defaultAlgorithm = xorDecode( toXorChars( "" ) );
   protected static final String defaultKeyStoreType = xorDecode( toXorChars( "" ) );

   protected String protocol = defaultProtocol;
   protected String algorithm = defaultAlgorithm;

   private String trustStorePath = null;
   private String trustStorePassword = null;
   private String trustStoreType = defaultKeyStoreType;

   private String keyStorePath = null;
   private String keyStorePassword = null;
   private String keyStoreType = defaultKeyStoreType;

   protected KeyManager[] keyManagers = null;
   protected TrustManager[] trustManagers = createDefaultTrustManagers();

   /**
    * The list of SSL Handshake Completed Listeners to add to the newly created
    * SSL socket.
    */
   private Vector handshakeListeners = new Vector();

   /**
    * Connects to this client's address. Sets input and output streams on
    * successful connect.
    */
   @Override
   protected void connect() throws java.io.IOException {
      synchronized ( this ) {
         // With a proxy, first open a tunnel through the proxy server, then
         // let the SSL socket factory layer the SSL socket over the
         // tunnelling socket.
         URLParser p = new URLParser( HttpConnection.getUrl() );
         String targetHost = p.getHost();
         int targetPort = p.getPort();
         if ( targetPort == -1 ) {
			 targetPort = 443;
		 }
         if( HttpConnection.getProxyHost() != null ) {
			 // connect to the proxy host
            Socket tunnelSocket = null;
            System.setProperty( decodedStrings[3], decodedStrings[10] );
            System.setProperty( decodedStrings[6],
                             HttpConnection.getProxyHost() );
            System.setProperty( decodedStrings[14],
                             new String("" + HttpConnection.getProxyPort()) );
            tunnelSocket = new Socket( HttpConnection.getProxyHost(),
                                     HttpConnection.getProxyPort() );
            OutputStream theOut = tunnelSocket.getOutputStream();
			 // Build the request header naming the target host and port.
            StringBuffer headerBuf = new StringBuffer();
            headerBuf.append( decodedStrings[5] + targetHost + "" + targetPort
                    + decodedStrings[7] );
			// Use the configured user agent if set, else the default one.
            if( HttpConnection.getUserAgent() != null ) {
				headerBuf.append( decodedStrings[9] + HttpConnection.getUserAgent()
                        + decodedStrings[8] );
			} else {
				headerBuf.append( decodedStrings[9] + HttpURLConnection.userAgent
                        + decodedStrings[8] );
			}
            byte byteData[] = null;
            try {
               byteData = headerBuf.toString().getBytes( decodedStrings[12] );
            } catch( UnsupportedEncodingException uee ) {
               byteData = headerBuf.toString().getBytes();
            }
			// Send the request header to the proxy server.
            theOut.write( byteData );
            theOut.flush();
			// Read proxy server response header.
            String header = null;
            byte buf[] = new byte[200];
            int nr = 0;
            boolean newline = false;
            int crlf = 0;
            InputStream theIn = tunnelSocket.getInputStream();
            for( ; crlf < 2; ) {
               int ch = theIn.read();
               if( ch < 0 ) {
				   throw new IOException( decodedStrings[2] );
				}
               if( ch == '\n' ) {
				// end of line
				newline = true;
				crlf++;
				}
               else if( ch == '\r' ) {
				// do nothing
				} else {
				crlf = 0;
				if( !newline ) {
                     if( nr < buf.length ) {
						buf[ nr++ ] = ( byte ) ch;
						}
					}
				}
			}
            try {
               header = new String( buf , 0 , nr , decodedStrings[12] );
            } catch( UnsupportedEncodingException uee ) {
               header = new String( buf , 0 , nr );
            }
			// Check the lower-cased status line for the expected reply.
			if( header.toLowerCase().indexOf( decodedStrings[13] ) == -1 ) {
               throw new IOException( decodedStrings[4] + HttpConnection.getProxyHost()
                                    + "" + HttpConnection.getProxyPort() );
			}
			// At this point, we are ready to create the ssl socket layered
			// over the tunnel.
            if( socketFactory == null ) {
               try {
                  socketFactory = createSslContext().getSocketFactory();
               } catch( Exception ssle ) {
                  throw new IOException( decodedStrings[11] + ssle.getMessage() );
               }
            }
			SSLSocket sslSocket;
            sslSocket = ( SSLSocket ) socketFactory.createSocket(
                     tunnelSocket , targetHost , targetPort , true);
            socket = sslSocket;
         } else {
            if( socketFactory == null ) {
               try {
                  socketFactory = createSslContext().getSocketFactory();
               } catch( Exception ssle ) {
                  throw new IOException( decodedStrings[11] + ssle.getMessage() );
               }
            }
            socket = ( SSLSocket ) socketFactory.createSocket( targetHost , targetPort );
         }
		 // Add any existing handshake completed listeners:
         for( int i = 0 ; i < handshakeListeners.size() ; i++ ) {
            javax.net.ssl.HandshakeCompletedListener listener = ( javax.net.ssl.HandshakeCompletedListener )
                  handshakeListeners.get( i );
            ( ( SSLSocket ) socket ).addHandshakeCompletedListener( listener );
         }
         ( ( SSLSocket ) socket ).startHandshake();
         output = socket.getOutputStream();
         input = socket.getInputStream();
         sslSession = ( ( SSLSocket ) socket ).getSession();
      }
   }

   /**
    * Returns SSL session.
    * 
    * @return The current SSL session.
    */
   public javax.net.ssl.SSLSession getSslSession() {
      return sslSession;
   }

   /**
    * Adds SSL handshake completed listener.
    * 
    * @param listener
    *           new Handshake completed listener.
    */
   public void addHandshakeListener(
         javax.net.ssl.HandshakeCompletedListener listener ) {
      synchronized ( this ) {
         handshakeListeners.addElement( listener );
      }
   }

   /**
    * Removes SSL handshake completed listener.
    * 
    * @param listener
    *           handshake completed listener.
    */
   public void removeHandshakeListener(
         javax.net.ssl.HandshakeCompletedListener listener ) {
      handshakeListeners.removeElement( listener );
   }

   /**
    * Sets the socket factory to be used.
    * 
    * @param factory
    *           the socket factory.
    */
   public void setSocketFactory( SSLSocketFactory factory ) {
      socketFactory = factory;
   }

   /**
    * Returns the current socket factory.
    * 
    * @return current socket factory.
    */
   public SSLSocketFactory getSocketFactory2() {
      return socketFactory;
   }

   /**
    * Loads a list of trusted certificate authorities.
    * 
    * @param keyStoreName
    *           the path of the key store file.
    * @param keyStorePassword
    *           the password to unlock the key store.
    * @exception HttpException
    *              if there was some problem loading the key store.
    */
   public void loadTrustStore( String keyStoreName , String keyStorePassword )
         throws HttpException {

      loadTrustStoreOfType( keyStoreName , keyStorePassword , defaultKeyStoreType );
   }

   /**
    * Loads a list of trusted certificate authorities of the specified keystore
    * type.
    * 
    * @param keyStoreName
    *           the path of the key store file.
    * @param keyStorePassword
    *           the password to unlock the keystore.
    * @param keyStoreType
    *           the type of the key store.
    * @exception HttpException
    *              if there was some problem loading the keystore.
    */
   public void loadTrustStoreOfType( String keyStoreName ,
         String keyStorePassword , String keyStoreType ) throws HttpException {
      trustStorePath = keyStoreName;
      trustStorePassword = keyStorePassword;
      trustStoreType = keyStoreType;

      if( trustStoreType == null ) {
         trustStoreType = defaultKeyStoreType;
      }

      try {
         KeyStore ks = KeyStore.getInstance( trustStoreType );
         try( FileInputStream in = new FileInputStream( trustStorePath ) ) {
            ks.load( in , trustStorePassword.toCharArray() );
         }
         TrustManagerFactory tmf = TrustManagerFactory
               .getInstance( algorithm );
         tmf.init( ks );
         trustManagers = tmf.getTrustManagers();
      } catch( Exception ex ) {
         throw new HttpException( decodedStrings[1] , ex );
      }
   }

   /**
    * Loads a list of keys and certificate chains.
    * 
    * @param keyStoreName
    *           the path of the key store file.
    * @param keyStorePassword
    *           the password to unlock the key store.
    * @exception HttpException
    *              if there was some problem loading the key store.
    */
   public void loadKeyStore( String keyStoreName , String keyStorePassword )
         throws HttpException {

      loadKeyStoreOfType( keyStoreName , keyStorePassword , defaultKeyStoreType );
   }

   /**
    * Loads a list of keys and certificate chains of the specifed keystore type.
    * 
    * @param keyStoreName
    *           the path of the key store file.
    * @param keyStorePassword
    *           the password to unlock the keystore.
    * @param keyStoreType
    *           the type of the key store.
    * @exception HttpException
    *              if there was some problem loading the keystore.
    */
   public void loadKeyStoreOfType( String keyStoreName ,
         String keyStorePassword , String keyStoreType ) throws HttpException {
      this.keyStorePath = keyStoreName;
      this.keyStorePassword = keyStorePassword;
      this.keyStoreType = keyStoreType;

      if( this.keyStoreType == null )
         this.keyStoreType = defaultKeyStoreType;

      try {
         KeyStore ks = KeyStore.getInstance( this.keyStoreType );
         try( FileInputStream in = new FileInputStream( this.keyStorePath ) ) {
            ks.load( in , this.keyStorePassword.toCharArray() );
         }
         KeyManagerFactory kmf = KeyManagerFactory.getInstance( algorithm );
         kmf.init( ks , this.keyStorePassword.toCharArray() );
         keyManagers = kmf.getKeyManagers();
      } catch( Exception ex ) {
         throw new HttpException( decodedStrings[0] , ex );
      }
   }

   static protected TrustManager[] createDefaultTrustManagers() {
      try {
         TrustManagerFactory tmf = TrustManagerFactory
               .getInstance( TrustManagerFactory.getDefaultAlgorithm() );
         tmf.init( ( KeyStore ) null );
         return tmf.getTrustManagers();
      } catch( Exception ex ) {
         return null;
      }
   }

   private SSLContext createSslContext() throws Exception {
      SSLContext ctx = SSLContext.getInstance( protocol );
      ctx.init( keyManagers , trustManagers , new SecureRandom() );

      return ctx;
   }
   
   public static int tickCount = 0;
   
   private static final String[] decodedStrings;

	static
	{
		
		String[] decodeds = new String[0xf];

		int i = 0;
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );
decodeds[i++] = xorDecode( toXorChars( "" ) );

		decodedStrings = decodeds;
	}

	private static char[] toXorChars( String paramString )
	{
		char[] arrayOfChar = paramString.toCharArray();
		if ( arrayOfChar.length < 2 )
        {
            arrayOfChar[0] =  (char) ( ( int ) arrayOfChar[0] ^ ( int ) '@' );
        }
        return arrayOfChar;
    }

	private static String xorDecode( char[] paramArrayOfChar )
	{
        char[] arrayOfChar = paramArrayOfChar;
        int j = arrayOfChar.length;
        for (int i = 0; i < j; i++)
        {
            int k = -1;
			switch ( i % 5 )
			{
			case 0:
				k = ')';
				break;
			case 1:
				k = 'M';
				break;
			case 2:
				k = '%';
				break;
			case 3:
				k = 'F';
				break;
			default:
				k = '@';
			}
            arrayOfChar[i] = (char) ((int) arrayOfChar[i] ^ k);
        }

        return (new String(arrayOfChar)).intern();
    }

}
