package com.elrorio.inet.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

class TimedSocket$SocketThread extends Thread
{
	private volatile Socket s = null;
	private InetAddress inet = null;
	private int port = 0;
	private IOException e = null;
	private int timeout = 0;
	private InetAddress local = null;
	private int localPort = 0;
	private boolean running = false;
	private int sendBuffSize = -1;
	private int receiveBuffSize = -1;
	private boolean proxy = false;
	private String hostProxy;
	private int portProxy = 1080;
	private String userProxy;
	private String passwordProxy;
	private String authenticationProxy = strings[0];
	private String host = null;
	private TimedSocket$SleepThread sleep = null;
	private static final String strings[] = { 
		decode(encode("")), 
		decode(encode("")), 
		decode(encode(""))
	};

	public TimedSocket$SocketThread(InetAddress inet, int port, int timeout) {
		this.inet = inet;
		this.port = port;
		this.timeout = timeout;
	}

	public TimedSocket$SocketThread(String host, int port, int timeout) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
	}

	public TimedSocket$SocketThread(InetAddress inet, int port, int timeout, int sendBufferSize, int receiveBufferSize) {
		this.inet = inet;
		this.port = port;
		this.timeout = timeout;
		this.sendBuffSize = sendBufferSize;
		this.receiveBuffSize = receiveBufferSize;
	}

	public TimedSocket$SocketThread(InetAddress inet, int port, InetAddress local, int localPort, int timeout) {
		this.inet = inet;
		this.port = port;
		this.local = local;
		this.localPort = localPort;
		this.timeout = timeout;
	}

	public TimedSocket$SocketThread(InetAddress inet, int port, InetAddress local, int localPort, int timeout, int sendBufferSize, int receiveBufferSize) {
		this.inet = inet;
		this.port = port;
		this.local = local;
		this.localPort = localPort;
		this.timeout = timeout;
		this.sendBuffSize = sendBufferSize;
		this.receiveBuffSize = receiveBufferSize;
	}

	public TimedSocket$SocketThread(InetAddress inetaddresss, int port, int timeout, String hostProxy, int portProxy, String userProxy, String passwordProxy, String authentication) {
		this(inetaddresss, port, timeout);
		this.proxy = true;
		this.hostProxy = hostProxy;
		this.userProxy = userProxy;
		this.portProxy = portProxy;
		this.passwordProxy = passwordProxy;
		this.authenticationProxy = authentication;
	}

	public TimedSocket$SocketThread(String inetaddresss, int port, int timeout, String hostProxy, int portProxy, String userProxy, String passwordProxy, String authentication) {
		this(inetaddresss, port, timeout);
		this.proxy = true;
		this.hostProxy = hostProxy;
		this.userProxy = userProxy;
		this.portProxy = portProxy;
		this.passwordProxy = passwordProxy;
		this.authenticationProxy = authentication;
	}

	@Override
	public void run() {
		Socket pSocket = null;
		running = true;
		do {
			if (!running) {
				break;
			}
			try {
				if (local == null) {
					if (!proxy) {
						pSocket = new Socket(inet, port);
					} else {
						pSocket = getSocketUsingProxy();
					}
					if (pSocket == null) {
						continue;
					}
					setBufferSizes(pSocket);
					running = false;
				} else {
					pSocket = new Socket(inet, port, local, localPort);
					setBufferSizes(pSocket);
					running = false;
				}
				break;
			} catch (ConnectException exception) {
				continue;
			} catch (IOException exception) {
				e = exception;
				running = false;
				break;
			} catch (Exception exception) {
				exception.printStackTrace();
				e = new IOException(exception.getMessage());
				running = false;
				break;
			}
		} while (true);
		s = pSocket;
		sleep.setStop(true);
	}

	public Socket getSocketUsingProxy() throws Exception {
		Socket socket = null;
		Proxy socksProxy = null;
		if (authenticationProxy == null) {
			authenticationProxy = strings[0];
		}
		if (authenticationProxy.equals(strings[1])) {
			ProxyHTTP proxy = new ProxyHTTP(hostProxy, portProxy);
			proxy.setUserPasswd(userProxy, passwordProxy);
			socksProxy = proxy;
		} else if (authenticationProxy.equals(strings[0])) {
			ProxySOCKS5 proxy = new ProxySOCKS5(hostProxy, portProxy);
			proxy.setUserPasswd(userProxy, passwordProxy);
			socksProxy = proxy;
		} else {
			throw new Exception(strings[2]);
		}
		socket = null;
		String host = null;
		if (inet == null) {
			host = this.host;
		} else {
			host = inet.getHostAddress();
		}
		try {
			socksProxy.connect(null, host, port, timeout);
			socket = socksProxy.getSocket();
		} catch (Exception exception) {
			socket = null;
		}
		return socket;
	}

	public boolean isConnected() {
		if (s == null) {
			return false;
		}
		return true;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isError() {
		if (e != null) {
			return true;
		}
		return false;
	}

	public Socket getSocket() {
		return s;
	}

	public IOException getException() {
		return e;
	}

	private void setBufferSizes(Socket socket) throws SocketException {
		if (sendBuffSize > 0) {
			socket.setSendBufferSize(sendBuffSize);
		}
		if (receiveBuffSize > 0) {
			socket.setReceiveBufferSize(receiveBuffSize);
		}
	}

	void setSleepThread(TimedSocket$SleepThread sleep) {
		this.sleep = sleep;
	}

	private static char[] encode(String value) {
		char[] next = value.toCharArray();
		if (next.length < 2) {
			next[0] = (char) (0x4e ^ next[0]);
		}
		return next;
	}

	private static String decode(char[] next) {
		for (int i = 0, len = next.length; i < len; i++) {
			int key = 0;
			switch (i % 5) {
			case 0:
				key = 0x38;
				break;

			case 1:
				key = 0x29;
				break;

			case 2:
				key = 0x39;
				break;

			case 3:
				key = 0x33;
				break;

			case 4:
			default:
				key = 0x4e;
				break;
			}  
			next[i] = (char) (key ^ next[i]);
		}  
		return new String(next).intern();
	}
}
