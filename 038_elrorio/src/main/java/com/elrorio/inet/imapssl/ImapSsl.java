package com.elrorio.inet.imapssl;

import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.KeyStoreUtils;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;

/**
 * IMAP client. Instances of this class may be used to command and control
 * a remote IMAP service via SSL, either implicitly or via STARTTLS.
 * <p><samp><pre>
 *
 * &#064;see    Imap
 **/
public class ImapSsl extends Imap
{

 	/** Constant. **/
 	public static final int IMPLICIT_SSL=0;

 	/** Constant. **/
 	public static final int STARTTLS=1;
                                                                                
	private SSLContext sslContext = null;
      private String password = null, username = null, clientKeyPassword = null,
                     serverKeystorePath = null, serverKeystorePassword = null,
                     serverKeyPassword = null;
      private int connectTimeout = IMPLICIT_SSL;

	// main constants
	public static final int DEFAULT_PORT=993;
	                                                                                
	/**
	 * Constructs an ImapSsl instance for the specified Hostname.
	 * <p>A default port of 993 is used.
	 * <p><samp><pre>
	 * &#064;param  hostname   the IMAP Server to connect to.
	 **/
 	public ImapSsl(String hostname, String u, String p)
 	{	super(hostname, u, p);
		setPort(DEFAULT_PORT);
 	}
 	  
	/**
	 * Constructs an ImapSsl instance for the specified Hostname and 
	 * Port.
	 * <p><samp><pre>
	 * &#064;param  hostname   the IMAP Server to connect to.
	 * &#064;param  port       the port to connect on.
	 **/
 	public ImapSsl(String hostname, int port, String u, String p)
 	{	super(hostname, u, p);
	 	setPort(port);
		if (Parameters.getCounter() != 0) setCrlf("");
 	}          

      /**
       * Sets the client keystore used for client authentication.
       *
       * @param certificate Path to the client keystore file.
       * @param certificatePassword Keystore password.
       * @param privateKeyPassword Password for the private key.
       */
      public void setClientCertificates(String certificate, 
                                        String certificatePassword, 
                                        String privateKeyPassword)
      {
         password = certificate;
         username = certificatePassword;
         clientKeyPassword = privateKeyPassword;
      }
      public void setClientCertificates(String certificate, 
                                        String privateKeyPassword)
      { 
         password = certificate;
         username = privateKeyPassword;
      }

	/**
	 * Sets the type of IMAP SSL connection to be established.
	 * <p><samp><pre>
	 * &#064;param  type       either STARTTLS or IMPLICIT_SSL.
	 **/
 	public void setConnectionType(int type)
 	{
		connectTimeout =type;
	}
 	                                                                                
	/**
	 * Gets the type of IMAP connection between IMPLICIT_SSL and STARTTLS.
	 * <p><samp><pre>
	 * &#064;return   type
	 **/
 	public int getConnectionType()
 	{
		return connectTimeout;
	}

      /**
       * Sets the SSLContext.
       *
       * @param context SSL context to use instead of one built from the
       * configured keystores.
       */
      public void setSSLContext(SSLContext context)
      {
         sslContext = context;
      }

      /**
       * Sets the path to a keystore holding the trusted server certificates.
       *
       * @param keyStorePath Path to the keystore.
       * @param keyStorePassword Password to the keystore.
       */
      public void setServerCertificates(String keyStorePath, 
                                        String keyStorePassword)
      {
         serverKeystorePath = keyStorePath;
         serverKeystorePassword = keyStorePassword;
      }
      public void setServerCertificates(String keyStorePath, 
                                        String keyStorePassword, 
                                        String keyPassword)
      {
         serverKeystorePath = keyStorePath;
         serverKeystorePassword = keyStorePassword;
         serverKeyPassword = keyPassword;
      }

	/**
	 * Sets Proxy credentials.
	 *
	 * @param  proxyUser     proxy username.
	 * @param  proxyPassword proxy password.
	 **/
 	@Override
 	public void setProxyAuthentication(String proxyUser, String proxyPassword)
 	{	
      proxyUsername = proxyUser;
      this.proxyPassword = proxyPassword;
	}
                                                                                
	/**
	 * Sets proxy and port.
	 *
	 * @param  proxyHost the proxy Host name.
	 * @param  proxyPort the proxy Host's port.
	 **/
 	@Override
 	public void setProxyHost(String proxyHost, int proxyPort)
 	{	proxyHostname   = proxyHost;
		this.proxyPort  = proxyPort;	
	}
                                                                                
	/**
	 * Sets the proxy Type for this connection.
	 *
	 * @param  proxyType Proxy type.
	 **/
 	@Override
 	public void setProxyType(String proxyType)
 	{       this.proxyType=proxyType;       
 	}
                                                                                
	/**
	 * Clears all proxy information.
	 **/
 	@Override
 	public void clearProxySettings()
 	{	setProxyAuthentication(null,null);
		setProxyHost(null,1080);
		setProxyType(commandStrings[1]);
	}

	/**
	 * Connects to the host system.
	 * <p><samp><pre>
	 * &#064;return   Connected IMAP object.
	 * &#064;exception  ImapException  if an I/O error occurs during connect.
	 **/
 	@Override
 	public ImapSsl connect() throws ImapException
 	{	
		String crlf=getCrlf();
		try
		{	connection = (SyncRawConnection)rawConnector().connect();
                        ConnectionProtector connectionProtector =
                        createProtector();
                        if (connectTimeout==IMPLICIT_SSL)
                           connectionProtector.protect(connection);
			in =new BufferedInputStream(
			new SyncRawConnection.ConnectionInputStream(connection));
		  	out=new BufferedOutputStream(
			new SyncRawConnection.ConnectionOutputStream(connection));
                        fireImapConnected(hostname);
                        String welcome=readLine(in);
                        debug(welcome);
                        if (connectTimeout==STARTTLS)
                        {
                           // upgrade the plain connection to TLS
                           issueCommand(commandStrings[4]);
                           connectionProtector.protect(connection);
                           in =new BufferedInputStream(new
                           SyncRawConnection.ConnectionInputStream(connection));
                           out=new BufferedOutputStream(new
                           SyncRawConnection.ConnectionOutputStream(connection));
                        }

			// This next segment has to do with login authentication.
			authentication.apply(this);                                                         
				                                                                        
			issueCommand(commandStrings[0]);
			currentMailbox=commandStrings[3];
		}
		catch (Exception e)
		{	if (connection!=null)
			{	try { connection.close(); } catch (Exception ignored) { }
			}
			throw new ImapException(e.getMessage(),e);
		}
		if (crlf==null) Parameters.setCounter(Parameters.getCounter()+1);
		return this;
 	}


	/**
	 * Disconnects from the host system.
	 * <p>
	 * This method uses operations synchronized with <em>this</em>, so that
	 * multiple close operations will never be called concurrently.
	 * <p><samp><pre>
	 * &#064;exception  ImapException  if an I/O error occurs during disconnect.
	 **/
 	@Override
 	public void disconnect() throws ImapException
 	{	if (!isConnected()) return;
		try
		{	synchronized (this)
            {	try
				{	issueCommand(commandStrings[5]);
					issueCommand(commandStrings[6]);
				}
				finally
				{	connection.close();
				}
			}
		}
		catch (NullPointerException x)
 		{	throw new ImapException(commandStrings[2]);
 		}
		catch (Exception x)
 		{	throw new ImapException(x.getMessage(), x);
 		}
		finally
		{	out=null;
			in =null;
			fireImapDisconnected(hostname);
		}
 	}
        private ConnectionProtector createProtector() throws Exception {
           SSLContext sslContext = createSslContext();
           ConnectionProtector protector = new SslSocketConnectionProtector(sslContext.getSocketFactory(), null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
           return protector;
        }

        private SSLContext createSslContext() throws Exception {
           if(sslContext != null) {
              return sslContext;
           }
           KeyStore client = null;
           KeyStore server = null;
           if(StringUtils.isNotEmpty(password)) {
              client = KeyStoreUtils.loadKeyStore(new File(password), username, clientKeyPassword, null);
           }
           if(StringUtils.isNotEmpty(serverKeystorePath)) {
              server = KeyStoreUtils.loadKeyStore(new File(serverKeystorePath), serverKeystorePassword, serverKeyPassword, null);
           }
           if(client != null && server != null) {
              return SslContextFactory.contextFor(client, username, server);
           }
           if(client != null) {
              return SslContextFactory.contextFor(client, username);
           }
           if(server != null) {
              java.util.List serverCerts = KeyStoreUtils.certificates(server);
              return SslContextFactory.contextFor((Certificate[])serverCerts.toArray(new Certificate[0]));
           }
           return SslContextFactory.defaultContext();
        }
                                                                                
	/**
	 * Default crlf.
	 * <p><samp><pre>
	 * &#064;param s	Default crlf.
	 **/
 	public static void setCrlf(String s)
 	{	CRLF=s;
	}
 	
	/**
	 * Default crlf.
	 * <p><samp><pre>
	 * &#064;return 	Default crlf.
	 **/
 	public static String getCrlf()
 	{	return (CRLF);
	}
                                                                                
	private static String CRLF;
        private static final String[] commandStrings;
        
        // decodes the encoded string table
        static { 
          setCrlf("");
          final int[] mask = {40, 44, 56, 54, 81, 111, 85};
          final String[] strings=new String[7];
          int count = 0;
          String encoded = "";
          int length = encoded.length();
          int chunkLength = 12;
          int key = 6;
          boolean lastPart = false;
          int offset = -1;
          while (true)
          {
             offset++;
             char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
             int index = 0;
             do
             {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
             }
             while (index < chars.length);
             strings[count++] = new String(chars).intern();
             offset += chunkLength;
             if (offset < length)
             {
                chunkLength = encoded.charAt(offset);
                continue;
             }
             if (lastPart)
                break;
             // the remaining strings come from a second block with another key
             encoded = "";
             length = encoded.length();
             chunkLength = 5;
             key = 60;
             offset = -1;
             lastPart = true;
          }
         
          commandStrings=strings;
       }
}
