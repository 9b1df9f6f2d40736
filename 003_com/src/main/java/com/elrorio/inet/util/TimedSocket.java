package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Provide a socket interface allowing the
 * connection timeout to be configured. Depending on the Java version
 * the connection is made by a separate thread or by a reflectively
 * created socket.
 * <P>
 * Many of the methods allow socket buffer sizes to be configured.
 * The buffer sizes are only changed if they have a size > 0 (zero).
 */
public class TimedSocket {

	private static final String[] strings;

	static {
		String[] temp_strings = {
			decodeString(toXorChars("")), 
			decodeString(toXorChars("")), 
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), 
			decodeString(toXorChars("")), 
			decodeString(toXorChars("")), 
			decodeString(toXorChars("")), 
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), 
			decodeString(toXorChars("")), 
			decodeString(toXorChars("")), 
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))};
		strings = temp_strings;
	}
	
	public TimedSocket() {
	}
	
	/**
 	 * Obtain socket interface
	 * @param inet IP address of server
	 * @param port server port
	 * @param local local IP address
	 * @param localport local port
	 * @param timeout in milliseconds
	 * @exception  java.io.IOException thrown if connection times out or error connection is made
	 */
    public static Socket getSocket(
		InetAddress inet, int port, 
		InetAddress local, int localport,
		int timeout) throws IOException {

		Socket socket = null;
		String version = System.getProperty(strings[0]);
		if (versionWithThreads(version)) {
			TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inet, port, local, localport, timeout);
			socket = waitForANewSocket(timeout, thread);
		} else {
				/**
				 * Create the socket reflectively, binding to the local address
				 */
			socket = createSpecialSocket(inet, port, timeout, 0, 0, local, localport);
        }
		return socket;
    }

	private static boolean versionWithThreads(String version) {
		boolean threadSupport = false;
		if (version.startsWith(strings[3]) || version.startsWith(strings[1]) 
			|| version.startsWith(strings[2]) || version.startsWith(strings[4])) {
			threadSupport = true;
		}
		return threadSupport;
	}

	/**
 	 * Obtain socket interface
	 * @param inet IP address of server
	 * @param port server port
	 * @param local local IP address
	 * @param localport local port
	 * @param timeout in milliseconds
	 * @param sendBuffer socket send buffer size or 0 if unused
	 * @param receiveBuffer socket receive buffer size or 0 if unused
	 * @exception  java.io.IOException thrown if connection times out or error connection is made
	 */
    public static Socket getSocket(InetAddress inet, int port, 
		InetAddress local, int localport, int timeout, int sendBuffer, int receiveBuffer) throws IOException {

		Socket socket = null;
		String version = System.getProperty(strings[0]);
		if (versionWithThreads(version)) {
			TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inet, port, local, localport, timeout, sendBuffer, receiveBuffer);
			socket = waitForANewSocket(timeout, thread);
		} else {
				/**
				 * Create the socket reflectively, binding to the local address
				 */
			socket = createSpecialSocket(inet, port, timeout, sendBuffer, receiveBuffer, local, localport);
        }
		return socket;
    }

	/**
 	 * Obtain socket interface
     * @param inet IP address of server
     * @param port server port
	 * @param timeout in milliseconds
     * @exception  java.io.IOException thrown if connection times out or error connection is made
     */
    public static Socket getSocket(
		InetAddress inet, int port, int timeout) throws IOException {

		Socket socket = null;
		String version = System.getProperty(strings[0]);
		if (versionWithThreads(version)) {
			TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inet, port, timeout);
			socket = waitForANewSocket(timeout, thread);
		} else {
				/**
				 * Create the socket reflectively
				 */
			socket = createSpecialSocket(inet, port, timeout, 0, 0, null, 0);
        }
		return socket;
    }

	private static Socket waitForANewSocket(int timeout, TimedSocket$SocketThread thread) throws IOException {
		TimedSocket$SleepThread sleep = new TimedSocket$SleepThread(false, timeout);
		thread.setSleepThread(sleep);
		thread.start();
		sleep.start();

			/**
			 * Check if Socket was connected to (or error)
			 */
		while(!sleep.getStop()) {
		}
			/**
			 * Check if socket error or socket returned
			 */
		if (thread.isConnected()) {
			Socket socket = thread.getSocket();
			thread = null;
			return(socket);
		} else if (thread.isError()) {
			IOException exception = thread.getException();
			thread.setRunning(false);
			thread = null;
			throw exception;
		} else {
			thread.setRunning(false);
			thread = null;
			throw new InterruptedIOException(strings[6] + timeout + strings[5]);
		}
	}

	/**
 	 * Obtain socket interface
     * @param inet IP address of server
     * @param port server port
	 * @param timeout in milliseconds
	 * @param sendBuffer socket send buffer size or 0 if unused
	 * @param receiveBuffer socket receive buffer size or 0 if unused
     * @exception  java.io.IOException thrown if connection times out or error connection is made
     */
    public static Socket getSocket(InetAddress inet, int port, 
		int timeout, int sendBuffer, int receiveBuffer) throws IOException {

		Socket socket = null;
		String version = System.getProperty(strings[0]);
		if (versionWithThreads(version)) {
			TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inet, port, timeout, sendBuffer, receiveBuffer);
			socket = waitForANewSocket(timeout, thread);
		} else {
				/**
				 * Create the socket reflectively
				 */
			socket = createSpecialSocket(inet, port, timeout, sendBuffer, receiveBuffer, null, 0);
        }
		return socket;
    }

	/**
	 * Obtain a socket via an HTTP or SOCKS5 proxy server
	 * The username ,password and proxyType can be null if unknown
	 *
	 * @param host address or domain of server
	 * @param port server port
	 * @param timeout in milliseconds
	 * @param proxyHostname the proxy hostname to use
	 * @param proxyPort the proxy port to use
	 * @param username the username required for proxy authentication
	 * @param password the password required for proxy authentication
	 * @param proxyType the type of proxy server
	 * @exception java.io.IOException if the Socket couldn't be created
	 */
	public static Socket getSocket(
		String host, int port, int timeout, String proxyHostname, int proxyPort, 
		String username, String password, String proxyType) throws IOException {

		Socket socket = null;
		String version = System.getProperty(strings[0]);
		if (versionWithThreads(version)) {
				/**
				 * Resolve IPAddress before creating socket
				 */
			InetAddress inet = null;
			TimedSocket$SocketThread thread = null;
			try {
				inet = InetAddress.getByName(host);
				thread = new TimedSocket$SocketThread(inet, port, timeout, proxyHostname,
					proxyPort, username, password, proxyType);
			} catch (Exception e) {
				thread = new TimedSocket$SocketThread(host, port, timeout, proxyHostname,
					proxyPort, username, password, proxyType);
			}
			socket = waitForANewSocket(timeout, thread);
        } else {
				/**
				 * Use proxy connect method
				 */
			InetAddress inet = InetAddress.getByName(host);
			TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inet, port, timeout, proxyHostname, 
				proxyPort, username, password, proxyType);
			try {
				socket = thread.getSocketUsingProxy();
				if (socket == null) {
					throw new Exception(strings[7]);
				}
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
        }
		return socket;
	}

	/**
 	 * Obtain socket interface
     * @param host server in form of address or domain
     * @param port server port
	 * @param timeout in milliseconds
     * @exception  java.io.IOException thrown if connection times out or error connection is made
     */
    public static Socket getSocket(
		String host, int port, int timeout) throws IOException {

			/**
			 * Resolve IPAddress before creating socket
			 */
		InetAddress inet = InetAddress.getByName(host);
		return getSocket(inet, port, timeout);
	}

	/**
 	 * Obtain socket interface
     * @param host server in form of address or domain
     * @param port server port
	 * @param timeout in milliseconds
	 * @param sendBuffer socket send buffer size or 0 if unused
	 * @param receiveBuffer socket receive buffer size or 0 if unused
     * @exception  java.io.IOException thrown if connection times out or error connection is made
     */
    public static Socket getSocket(
		String host, int port, int timeout, int sendBuffer, int receiveBuffer) throws IOException {

			/**
			 * Resolve IPAddress before creating socket
			 */
		InetAddress inet = InetAddress.getByName(host);
		return getSocket(inet, port, timeout, sendBuffer, receiveBuffer);
	}

    private static Socket createSpecialSocket(
		InetAddress inet, int port, int timeout, 
		int sendBuffer, int receiveBuffer, InetAddress local, int localport) throws IOException {

		Socket socket = null;
		Class[] paramLocal = null;
		Object[] paramInet = null;

		try {
			Class socketClass = Class.forName(strings[8]);
			socket = (Socket)socketClass.newInstance();

			Class socketAddress = Class.forName(strings[13]);
			paramLocal  = new java.lang.Class[] {socketAddress, Integer.TYPE};
	
			Class[] inetAddress = new java.lang.Class[] {Class.forName(strings[11]), Integer.TYPE};
			
				/**
					* Bind socket to local address 
					*/
			if (local != null) {
				Class inetClass = Class.forName(strings[10]);
				Constructor construct = inetClass.getConstructor(inetAddress);
				paramInet = new Object[] {local, new Integer(localport)};
				Object localAddress = construct.newInstance(paramInet);
				Method connect = socketClass.getMethod(strings[9], new Class[] {socketAddress});
				connect.invoke(socket, new Object[] {localAddress});
			}
				/**
					* Open socket to remote address with the timeout
					*/
			Class inetClass = Class.forName(strings[10]);
			Constructor construct = inetClass.getConstructor(inetAddress);
			paramInet = new Object[] {inet, new Integer(port)};
			Object remoteAddress = construct.newInstance(paramInet);
			Method connect = socketClass.getMethod(strings[12], paramLocal);
			connect.invoke(socket, new Object[] {remoteAddress, new Integer(timeout)});

			if (sendBuffer > 0) {
				socket.setSendBufferSize(sendBuffer);
			}
			if (receiveBuffer > 0) {
				socket.setReceiveBufferSize(receiveBuffer);
			}
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		return socket;
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
            c[0]^=1;
		}
		return c;
	}


	private static String decodeString(char[] sArray) {
		int length;
		for(int i=0, l = (length = sArray.length); i < l; i++) {
			sArray[i] = (char)(sArray[i] 
						  ^ (i % 5 == 0 ? 41:(i % 5 == 1 ? 14:(i % 5 == 2 ? 124:(i % 5 == 3 ? 122:1)))));
		} 
		return (new String(sArray)).intern();
	}

}
