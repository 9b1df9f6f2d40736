package com.elrorio.inet.smtpssl;

import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.KeyStoreUtils;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;

public class SmtpSsl extends Smtp
{

	public SmtpSsl(String hostname)
	{
		this(hostname, 465);
	}

	public SmtpSsl(String hostname, int port)
	{
		super(hostname);
		boolean flag = isNotInitialized();
		context = null;
		clientFilename = null;
		clientPassword = null;
		clientStoretype = null;
		serverFilename = null;
		serverPassword = null;
		serverStoretype = null;
		mode = 0;
		setPort(port);
		if(flag)
			Parameters.register(new int[3]);
	}

	public void setClientCertificates(String filename, String password)
	{
		clientFilename = filename;
		clientPassword = password;
	}

	public void setClientCertificates(String filename, String password, String storetype)
	{
		clientFilename = filename;
		clientPassword = password;
		clientStoretype = storetype;
	}

	public void setConnectionType(int type)
	{
		mode = type;
	}

	public int getConnectionType()
	{
		return mode;
	}

	public void setSSLContext(SSLContext context)
	{
		this.context = context;
	}

	public void setServerCertificates(String filename, String password)
	{
		serverFilename = filename;
		serverPassword = password;
	}

	public void setServerCertificates(String filename, String password, String storetype)
	{
		serverFilename = filename;
		serverPassword = password;
		serverStoretype = storetype;
	}

	public void setProxyAuthentication(String username, String password)
	{
		proxyUsername = username;
		proxyPassword = password;
	}

	public void setProxyHost(String hostname, int port)
	{
		proxyHostname = hostname;
		proxyPort = port;
	}

	public void setProxyType(String proxyType)
	{
		this.proxyType = proxyType;
	}

	public void clearProxySettings()
	{
		setProxyAuthentication(null, null);
		setProxyHost(null, 1080);
		setProxyType(messages[6]);
	}

	public void connect()
		throws SmtpException
	{
		boolean flag = isInitialized();
		try
		{
			connection = (SyncRawConnection) rawConnector().connect();
			ConnectionProtector protector = connectionProtector();
			if(mode == 0)
				protector.protect(connection);
			in = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), messages[8]));
			out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
			fireSmtpConnected(hostname);
			readResponse();
			String s;
			if(heloAddress != null && heloAddress.trim().length() > 0 && flag)
				s = heloAddress;
			else
				try
				{
					s = InetAddress.getLocalHost().getHostAddress();
				}
				catch(UnknownHostException unknownhostexception) { s = messages[5]; }
			try
			{
				writeCommand(out, messages[3] + s);
				readResponse();
			}
			catch(Exception exception)
			{
				writeCommand(out, messages[4] + s);
				readResponse();
			}
			if(mode == 1)
			{
				issueCommand(messages[1]);
				protector.protect(connection);
				in = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), messages[0]));
				out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
				writeCommand(out, messages[7] + s);
				readResponse();
			}
		}
		catch(Exception exception1)
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (Exception ignored)
				{
				}
			}
			throw new SmtpException(exception1.getMessage(), exception1);
		}
		if(Parameters.current() == null)
			return;
		setInitialized(!flag);
	}

	public void disconnect()
		throws SmtpException
	{
		synchronized(this)
		{
			try
			{
				if(out != null)
				{
					try
					{
						writeCommand(out, messages[2]);
						readResponse();
					}
					finally
					{
						out = null;
						in = null;
						connection.close();
						connection = null;
					}
				}
			}
			catch(Exception exception)
			{
				throw new SmtpException(exception.getMessage(), exception);
			}
		}
		fireSmtpDisconnected(hostname);
	}

	private ConnectionProtector connectionProtector()
		throws Exception
	{
		SSLContext sslcontext = sslContext();
		javax.net.ssl.SSLSocketFactory socketfactory = sslcontext.getSocketFactory();
		return new SslSocketConnectionProtector(socketfactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
	}

	private SSLContext sslContext()
		throws Exception
	{
		if(context != null)
			return context;
		KeyStore keystore = StringUtils.isNotBlank(clientFilename) ? KeyStoreUtils.loadKeyStoreFromFile(new File(clientFilename), clientPassword, clientStoretype, null) : null;
		KeyStore keystore1 = StringUtils.isNotBlank(serverFilename) ? KeyStoreUtils.loadKeyStoreFromFile(new File(serverFilename), serverPassword, serverStoretype, null) : null;
		if(keystore != null && keystore1 != null)
			return SslContextFactory.contextFor(keystore, clientPassword, keystore1);
		if(keystore != null)
			return SslContextFactory.contextFor(keystore, clientPassword);
		if(keystore1 != null)
		{
			return SslContextFactory.contextFor(KeyStoreUtils.getCertificates(keystore1).toArray(new Certificate[0]));
		}
		else
		{
			return SslContextFactory.defaultContext();
		}
	}

	public static void setInitialized(boolean flag)
	{
		initialized = flag;
	}

	public static boolean isInitialized()
	{
		return initialized;
	}

	public static boolean isNotInitialized()
	{
		return !isInitialized();
	}

	public static final int IMPLICIT_SSL = 0;
	public static final int STARTTLS = 1;
	public static final int DEFAULT_PORT = 465;
	private SSLContext context;
	private String clientFilename;
	private String clientPassword;
	private String clientStoretype;
	private String serverFilename;
	private String serverPassword;
	private String serverStoretype;
	private int mode;
	private static boolean initialized;
	private static final String messages[];

	static 
	{
		String[] decoded = new String[9];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '\u0006';
		setInitialized(true);
		int index = -1;
		int key = 85;
		boolean lastPart = false;
		// each part is XOR-decoded with the current key and a rotating mask
		while(true)
		{
			index++;
			char[] chars = encoded.substring(index, index + partLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch(j % 7)
				{
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 88;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 106;
					break;
				}
				chars[j] = (char)(chars[j] ^ (key ^ mask));
				j++;
			}
			while(j < chars.length);
			decoded[count++] = new String(chars).intern();
			if((index += partLength) < length)
			{
				partLength = encoded.charAt(index);
				continue;
			}
			if(lastPart)
				break;
			encoded = "";
			length = encoded.length();
			partLength = '\u0005';
			index = -1;
			key = 78;
			lastPart = true;
		}
		messages = decoded;
	}
}
