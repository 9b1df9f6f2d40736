package com.elrorio.inet.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

class TimedSocket$SocketThread extends Thread {

	private volatile Socket connection = null;
	private InetAddress inet = null;
	private int port = 0;
	private IOException exception = null;
	private int timeout = 0;
	private InetAddress local = null;
	private int localPort = 0;
	private boolean running = false;
	private int sendBuffer = -1;
	private int receiveBuffer = -1;

	private boolean useProxy = false;
	private String proxyHostname;
	private int proxyPort = 1080;
	private String proxyUsername;
	private String proxyPassword;
	private String proxyType = strings[0];
	private String host = null;

	private TimedSocket$SleepThread sleepThread = null;

	private static final String[] strings;

	static {
		String[] temp_strings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))};
		strings = temp_strings;
	}
	
	
	public TimedSocket$SocketThread (
		InetAddress inet, int port, int time) {

		this.inet = inet;
		this.port = port;
		this.timeout = time;
	}

	public TimedSocket$SocketThread (
		String host, int port, int time) {

		this.host = host;
		this.port = port;
		this.timeout = time;
	}

	public TimedSocket$SocketThread (
		InetAddress inet, int port, int time, int sendBuffer, int receiveBuffer) {

		this.inet = inet;
		this.port = port;
		this.timeout = time;
		this.sendBuffer = sendBuffer;
		this.receiveBuffer = receiveBuffer;
	}

	public TimedSocket$SocketThread (
		InetAddress inet, int port, 
		InetAddress local, int localport, int timeout) {

		this.inet = inet;
		this.port = port;
		this.local = local;
		this.localPort = localport;
		this.timeout = timeout;
	}

	public TimedSocket$SocketThread (
		InetAddress inet, int port, 
		InetAddress local, int localport, int timeout, int sendBuffer, int receiveBuffer) {

		this.inet = inet;
		this.port = port;
		this.local = local;
		this.localPort = localport;
		this.timeout = timeout;
		this.sendBuffer = sendBuffer;
		this.receiveBuffer = receiveBuffer;
	}

	public TimedSocket$SocketThread (
		InetAddress inet, int port, int timeout, String hostname,
		int proxyPort, String username, String password, String proxyType) {

		this(inet, port, timeout);
		useProxy = true;
		this.proxyHostname = hostname;
		this.proxyUsername = username;
		this.proxyPort = proxyPort;
		this.proxyPassword = password;
		this.proxyType = proxyType;
	}

	public TimedSocket$SocketThread (
		String host, int port, int timeout, String hostname,
		int proxyPort, String username, String password, String proxyType) {

		this(host, port, timeout);
		useProxy = true;
		this.proxyHostname = hostname;
		this.proxyUsername = username;
		this.proxyPort = proxyPort;
		this.proxyPassword = password;
		this.proxyType = proxyType;
	}

	@Override
	public void run() {
		running = true;
		Socket socket = null;
		while(running) {
			try {
				if (local == null) {
					if (!useProxy) { // default socket connect
						socket = new Socket(inet, port);				
					} else { // connect using proxy information
						socket = getSocketUsingProxy();
					}
					if(socket != null) {
						setBufferSizes(socket);
						running = false;
					}
				} else {
					socket = new Socket(inet, port, local, localPort);
					setBufferSizes(socket);
					running = false;
				}
			} catch (ConnectException e) {
				// retry until stopped
			} catch (IOException e) {
				exception = e;
				running = false;
				break;
			} catch (Exception e) {
				e.printStackTrace();
				exception = new IOException(e.getMessage());
				running = false;
				break;
			}
		}
		connection = socket;
		sleepThread.setStop(true);
	}

	/**
	 * Obtain a socket via an HTTP or SOCKS5 proxy server
	 * The username and password can be null if unknown
	 *
	 * @return the new Socket object, or null if the connection failed
	 * @exception java.lang.Exception if the proxy type is unknown
	 */
	public Socket getSocketUsingProxy() throws Exception {

		Proxy proxy = null;
		Socket socket = null;
		if (proxyType == null) {
			proxyType = strings[0];
		}
		if(proxyType.equals(strings[1])) {
			ProxyHTTP proxyHTTP = new ProxyHTTP(proxyHostname, proxyPort);
			proxyHTTP.setUserPasswd(proxyUsername, proxyPassword);
			proxy = proxyHTTP;
		} else if(proxyType.equals(strings[0])) {
			ProxySOCKS5 proxySOCKS5 = new ProxySOCKS5(proxyHostname, proxyPort);
			proxySOCKS5.setUserPasswd(proxyUsername, proxyPassword);
			proxy = proxySOCKS5;
		} else {
			throw new Exception(strings[2]);
		}
		String serverAddress;
		if (inet == null) {
			serverAddress = host;
		} else {
			serverAddress = inet.getHostAddress();
		}
		try {
			proxy.connect(null, serverAddress, port, timeout);
			socket = proxy.getSocket();
		} catch (Exception e) {
			// connection failed, no socket is returned
			socket = null;
		}
		return socket;
	}

	public boolean isConnected() {
		if (connection == null) {
			return(false);
		}
		return(true);
	}

	public boolean isRunning() {
		return(running);
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isError() {
		if (exception == null) {
			return(false);
		}
		return(true);
	}

	public Socket getSocket() {
		return(connection);
	}

	public IOException getException() {
		return(exception);
	}

	private void setBufferSizes(Socket socket) throws SocketException {
		if (sendBuffer > 0) {
			socket.setSendBufferSize(sendBuffer);
		}
		if (receiveBuffer > 0) {
			socket.setReceiveBufferSize(receiveBuffer);
		}
	}

	void setSleepThread(TimedSocket$SleepThread sleep) {
		this.sleepThread = sleep;
	}
	
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
            c[0]^=109;
		}
		return c;
	}


	private static String decodeString(char[] sArray) {
		int length;
		for(int i=0, l = (length = sArray.length); i < l; i++) {
			sArray[i] = (char)(sArray[i] 
						  ^ (i % 5 == 0 ? '(':(i % 5 == 1 ? '%':(i % 5 == 2 ? 16:(i % 5 == 3 ? '%':'m')))));
		} 
		return (new String(sArray)).intern();
	}

}
