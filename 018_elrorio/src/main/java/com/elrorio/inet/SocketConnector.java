package com.elrorio.inet;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/*
 *       Thread that opens a socket connection, directly or through a proxy
 */

class SocketConnector
	extends Thread
{
	private volatile Socket socket;
	private InetAddress address;
	private int port;
	private IOException error;
	private long timeout;
	private InetAddress localAddress;
	private int localPort;
	private boolean connecting;
	private int sendBufferSize;
	private int receiveBufferSize;
	private boolean useProxy;
	private String proxyHost;
	private int proxyPort;
	private String proxyUser;
	private String proxyPassword;
	private String proxyType;
	private String hostName;
	private DelayTimer timer;

	private static final String[] strings;

	/*
	 *       Creates a new connector
	 */
	SocketConnector(InetAddress address, int port, long timeout)
	{
		// init
		socket = null;
		this.address = null;
		this.port = 0;
		error = null;
		this.timeout = 0;
		localAddress = null;
		localPort = 0;
		connecting = false;
		sendBufferSize = -1;
		receiveBufferSize = -1;
		useProxy = false;
		proxyHost = null;
		proxyPort = 1080;
		proxyUser = null;
		proxyPassword = null;
		proxyType = strings[3];
		hostName = null;
		timer = null;

		// set variables
		this.address = address;
		this.port = port;
		this.timeout = timeout;
	}

	/*
	 *       Creates a new connector
	 */
	SocketConnector(String hostName, int port, long timeout)
	{
		// init
		socket = null;
		this.address = null;
		this.port = 0;
		error = null;
		this.timeout = 0;
		localAddress = null;
		localPort = 0;
		connecting = false;
		sendBufferSize = -1;
		receiveBufferSize = -1;
		useProxy = false;
		proxyHost = null;
		proxyPort = 1080;
		proxyUser = null;
		proxyPassword = null;
		proxyType = strings[3];
		this.hostName = null;
		timer = null;

		// set variables
		this.hostName = hostName;
		this.port = port;
		this.timeout = timeout;
	}

	/*
	 *       Creates a new connector
	 */
	SocketConnector(InetAddress address, int port, long timeout, int sendBufferSize, int receiveBufferSize)
	{
		// init
		socket = null;
		this.address = null;
		this.port = 0;
		error = null;
		this.timeout = 0;
		localAddress = null;
		localPort = 0;
		connecting = false;
		this.sendBufferSize = -1;
		this.receiveBufferSize = -1;
		useProxy = false;
		proxyHost = null;
		proxyPort = 1080;
		proxyUser = null;
		proxyPassword = null;
		proxyType = strings[3];
		hostName = null;
		timer = null;

		// set variables
		this.address = address;
		this.port = port;
		this.timeout = timeout;
		this.sendBufferSize = sendBufferSize;
		this.receiveBufferSize = receiveBufferSize;
	}

	/*
	 *       Creates a new connector
	 */
	SocketConnector(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout)
	{
		// init
		socket = null;
		this.address = null;
		this.port = 0;
		error = null;
		this.timeout = 0;
		this.localAddress = null;
		this.localPort = 0;
		connecting = false;
		sendBufferSize = -1;
		receiveBufferSize = -1;
		useProxy = false;
		proxyHost = null;
		proxyPort = 1080;
		proxyUser = null;
		proxyPassword = null;
		proxyType = strings[3];
		hostName = null;
		timer = null;

		// set variables
		this.address = address;
		this.port = port;
		this.localAddress = localAddress;
		this.localPort = localPort;
		this.timeout = timeout;
	}

	/*
	 *       Creates a new connector
	 */
	SocketConnector(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout, int sendBufferSize, int receiveBufferSize)
	{
		// init
		socket = null;
		this.address = null;
		this.port = 0;
		error = null;
		this.timeout = 0;
		this.localAddress = null;
		this.localPort = 0;
		connecting = false;
		this.sendBufferSize = -1;
		this.receiveBufferSize = -1;
		useProxy = false;
		proxyHost = null;
		proxyPort = 1080;
		proxyUser = null;
		proxyPassword = null;
		proxyType = strings[1];
		hostName = null;
		timer = null;

		// set variables
		this.address = address;
		this.port = port;
		this.localAddress = localAddress;
		this.localPort = localPort;
		this.timeout = timeout;
		this.sendBufferSize = sendBufferSize;
		this.receiveBufferSize = receiveBufferSize;
	}

	/*
	 *       Creates a new connector
	 */
	SocketConnector(InetAddress address, int port, long timeout, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyType)
	{
		// init
		this(address, port, timeout);
		this.useProxy = true;
		this.proxyHost = proxyHost;
		this.proxyUser = proxyUser;
		this.proxyPort = proxyPort;
		this.proxyPassword = proxyPassword;
		this.proxyType = proxyType;
	}

	/*
	 *       Creates a new connector
	 */
	SocketConnector(String address, int port, long timeout, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyType)
	{
		// init
		this(address, port, timeout);
		this.useProxy = true;
		this.proxyHost = proxyHost;
		this.proxyUser = proxyUser;
		this.proxyPort = proxyPort;
		this.proxyPassword = proxyPassword;
		this.proxyType = proxyType;
	}

	/*
	 *       Makes a connection
	 */
	@Override
	public void run()
	{
		Socket tmpSocket = null;
		Message[] messages = Base64Codec2.getMessages();

		// connect in a loop until connected, failed or stopped from outside
		connecting = true;
		while (connecting)
		{
			try
			{
				if (localAddress == null)
				{
					// create a socket
					if (!useProxy)
					{
						tmpSocket = new Socket(address, port);
					}
					if (useProxy || messages == null)
					{
						tmpSocket = connectThroughProxy();
					}
					if (tmpSocket == null)
					{
						continue;
					}
					// configure a socket
					configureSocket(tmpSocket);
					connecting = false;
					if (messages != null)
					{
						break;
					}
				}
				else
				{
					// create a socket bound to the local address
					tmpSocket = new Socket(address, port, localAddress, localPort);
					configureSocket(tmpSocket);
					connecting = false;
					if (messages == null)
					{
						continue;
					}
					break;
				}
			}
			catch (ConnectException ex)
			{
				// connection refused - try again
				continue;
			}
			catch (IOException ex)
			{
				error = ex;
				connecting = false;
				break;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				error = new IOException(ex.getMessage());
				connecting = false;
				break;
			}
		}
		socket = tmpSocket;
		timer.setFinished(true);
	}

	/*
	* Connects through the configured proxy
	*/
	public Socket connectThroughProxy()
		throws Exception
	{
		Connection2 c = null;
		Socket s = null;

		try
		{
			if (proxyType == null)
			{
				proxyType = strings[3];
			}
		}
		catch (Exception e)
		{
			throw wrapException(e);
		}

		// connect through the proxy
		if (proxyType.equals(strings[0]))
		{
			HttpProxyConnection hpc = new HttpProxyConnection(proxyHost, proxyPort);
			hpc.setCredentials(proxyUser, proxyPassword);
			c = hpc;
		}
		else if (proxyType.equals(strings[3]))
		{
			Socks5Proxy proxy = new Socks5Proxy(proxyHost, proxyPort);

			proxy.setCredentials(proxyUser, proxyPassword);

			c = proxy;
		}
		else
		{
			// unsupported proxy type
			throw new Exception(strings[2]);
		}

		// send the address to the proxy when it is known, otherwise the host name
		String host = null;
		if (address == null)
		{
			host = hostName;
		}
		else
		{
			host = address.getHostAddress();
		}

		try
		{
			c.connect(null, host, port, timeout);
			s = c.getSocket();
		}
		catch (Exception e)
		{
			// do nothing - no connection was made
		}

		return s;
	}

	/*
	 *       Returns the connection status
	 */
	public boolean isConnected()
	{
		return socket != null;
	}

	public boolean isConnecting()
	{
		return connecting;
	}

	public void setConnecting(boolean connecting)
	{
		this.connecting = connecting;
	}

	public boolean hasError()
	{
		return error != null;
	}

	/*
	 *       Returns a socket
	 */
	public Socket getSocket()
	{
		return socket;
	}

	/*
	 *       Returns an IOException instance
	 */
	public IOException getError()
	{
		return error;
	}

	/*
	 *       Configures a socket
	 */
	private void configureSocket(Socket socket)
		throws SocketException
	{
		try
		{
			// set send buffer size
			if (sendBufferSize > 0)
			{
				socket.setSendBufferSize(sendBufferSize);
			}
		}
		catch (SocketException ex)
		{
			throw (SocketException) wrapException(ex);
		}

		try
		{
			// set receive buffer size
			if (receiveBufferSize > 0)
			{
				socket.setReceiveBufferSize(receiveBufferSize);
			}
		}
		catch (SocketException ex)
		{
			throw (SocketException) wrapException(ex);
		}
	}

	/*
	 *       Sets the timer that is marked finished when connecting ends
	 */
	private void setTimer(DelayTimer timer)
	{
		this.timer = timer;
	}

	static void attachTimer(SocketConnector socketConnector, DelayTimer timer)
	{
		socketConnector.setTimer(timer);
	}

	private static Exception wrapException(Exception ex)
	{
		return ex;
	}

	static
	{
		String[] decoded = new String[4];
		int count = 0;

		String data = "";
		int length = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		outer:
		while (true)
		{
			int mask = 75;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int state = -1;
			while (true)
			{
				String str = decodeString(mask, xorChars(chunk));
				switch (state)
				{
				 case 0:
					decoded[count++] = str;
					if ((pos += chunkLength) < length)
					{
						chunkLength = data.charAt(pos);
						break;
					}
					strings = decoded;
					break outer;
				 default:
					decoded[count++] = str;
					if ((pos += chunkLength) < length)
					{
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					length = "".length();
					chunkLength = '7';
					pos = -1;
					break;
				}
				mask = 32;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				state = 0;
			}
		}
	}

	private static char[] xorChars(String basic)
	{
		char[] chars = basic.toCharArray();
		if (chars.length < 2)
		{
			int x = chars[0];
			x ^= 30;
			chars[0] = (char)x;
		}
		return chars;
	}

	private static String decodeString(int mask, char[] chars)
	{
		int i = 0;
		int k = chars.length;
		while (k > i)
		{
			int key = mask;
			switch (i % 7)
			{
				case 0:
					key = key ^ 91;
					break;

				case 1:
					key = key ^ 69;
					break;

				case 2:
					key = key ^ 11;
					break;

				case 3:
					key = key ^ 69;
					break;

				case 4:
					key = key ^ 15;
					break;

				case 5:
					key = key ^ 113;
					break;

				default:
					key = key ^ 30;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
