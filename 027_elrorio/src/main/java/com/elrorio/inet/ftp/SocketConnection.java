package com.elrorio.inet.ftp;

import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.inet.util.TimedSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 *	The SocketConnection class implements the FtpConnection interface, using the standard Java
 *	socket classes.
 */
public class SocketConnection implements FtpConnection {

	/**
	 * Socket object.
	 */
	private Socket socket;

	/**
	 * ServerSocket object (used for incoming connections).
	 */
	private ServerSocket serverSocket;

	/**
	 * Enable compressed data transfers.
	 */
	private boolean compression = false;

	/**
	 * Data compression stream.
	 */
	private DeflaterOutputStream deflater = null;

	/**
	 * Data decompression stream.
	 */
	private InflaterInputStream inflater = null;

	/**
	 * Size of the socket's send buffer.
	 */
	private int sendBufferSize = -1;

	/**
	 * Size of the socket's receive buffer.
	 */
	private int receiveBufferSize = -1;

	/**
	 * @param port        The local port to listen on for incoming connections.
	 * @param backlog     Specifies the number of queued, pending connections.
	 * @param idleTimeout A non-zero, positive value specifies the number of milliseconds to block
	 *                    for new connections.
	 * @exception FtpException if the socket can't be created.  
	 * Opens a <code>ServerSocket</code> for listening for incoming connections from 
	 * an FTP server.
	 */
	public void prepareIncoming(int port, int backlog, int idleTimeout) throws FtpException {
		assertNotOpen();
		try {
			serverSocket = ServerSocketUtil.createServerSocket(port, backlog);
			serverSocket.setSoTimeout(idleTimeout);
		}
		catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	/**
	 * @return Returns the underlying server socket for incoming connections.
	 */
	public ServerSocket getServerSocket() {
		return serverSocket;
	}

	/**
	 * @return Returns the underlying socket for an incoming connection.
	 */
	public Socket getSocket() {
		return socket;
	}

	/**
	 * Waits for another host to connect to the server socket, and gets a pointer to that
	 * connection.  The client socket for outgoing connections is created in the public method,
	 * <code>openOutgoing</code>.
	 * 
	 * Socket was prepared, in the public method, <code>prepareIncoming</code>.
	 */
	public void openIncoming(int idleTimeout, int lingerTimeoutSecs) throws FtpException {
		assertPrepared();
		assertNotOpen();
		try {
			socket = serverSocket.accept();
			socket.setSoTimeout(idleTimeout);
			if (lingerTimeoutSecs > 0) {
				socket.setSoLinger(true, lingerTimeoutSecs);
			}
			else {
				socket.setSoLinger(false, 0);
			}
		}
		catch (IOException e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	/**
	 * @param host                The FTP server's host name.
	 * @param port                The FTP server's port.
	 * @param connectionTimeout   A non-zero, positive value specifies the number of milliseconds
	 *                            to block while a connection is attempted; also used as the
	 *                            socket read timeout.
	 * @param lingerTimeoutSecs   A non-zero, positive value specifies the number of seconds
	 *                            to keep the socket connection open, after the socket has been
	 *                            shutdown.
	 *
	 * @exception FtpException if the socket connection cannot be created.
	 *
	 * <p>Creates a connection of type <code>FTP</code> to a remote host.
	 */
	public void openOutgoing(String host, int port, int connectionTimeout,
							 int lingerTimeoutSecs) throws FtpException {
		assertNotOpen();
		try {
			socket = TimedSocket.getSocket(host, port, connectionTimeout, sendBufferSize, receiveBufferSize);
			socket.setSoTimeout(connectionTimeout);
			if (lingerTimeoutSecs > 0) {
				socket.setSoLinger(true, lingerTimeoutSecs);
			}
			else {
				socket.setSoLinger(false, 0);
			}
		}
		catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	public void openOutgoing(final String host, final int port, final int timeout,
							 final int lingerTimeoutSecs, final String proxyHost, final int proxyPort,
							 final String proxyUser, final String proxyPassword, final String proxyPasswordEncoding) throws FtpException {
		assertNotOpen();
		try {
			socket = TimedSocket.getSocket(host,port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyPasswordEncoding);
			socket.setSoTimeout(timeout);
			if (lingerTimeoutSecs > 0) {
				socket.setSoLinger(true, lingerTimeoutSecs);
			}
			else {
				socket.setSoLinger(false, 0);
			}

		}
		catch (final Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}



	/**
	 * Closes the compressed streams, the server socket and the socket.
	 */
	public void close() {
		closeStreams();
		closeServerSocket();
		closeSocket();
	}

	public boolean isOpen() {
		return socket != null;
	}

	/**
	 * Creates and returns a <code>java.io.InputStream</code>.
	 */
	public InputStream getInputStream() throws FtpException {
		assertOpen();
		try {
			if (!compression) {
				return socket.getInputStream();
			}
			else {
				inflater = new InflaterInputStream(socket.getInputStream());
				return inflater;
			}
		}
		catch (IOException e) {
			throw new FtpException(e.getMessage());
		}
	}

	/**
	 * Creates and returns a <code>java.io.OutputStream</code>.
	 */
	public OutputStream getOutputStream() throws FtpException {
		assertOpen();
		try {
			if (!compression) {
				return socket.getOutputStream();
			}
			else {
				deflater = new DeflaterOutputStream(socket.getOutputStream());
				return deflater;
			}
		}
		catch (IOException e) {
			throw new FtpException(e.getMessage());
		}
	}

	/**
	 * @return Name of the local host.
	 */
	public String getHost() {
		try {
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e) {
		}
		return "";
	}

	/**
	 * @param set_bit Set to 'true' to enable compressed data transfers.
	 */
	public void setCompression(boolean set_bit) {
		compression = set_bit;
	}

	/**
	 * @param size Specifies the socket send buffer size, in bytes.
	 */
	public void setSendBufferSize(int size) {
		sendBufferSize = size;
	}

	/**
	 * @param size Specifies the socket receive buffer size, in bytes.
	 */
	public void setReceiveBufferSize(int size) {
		receiveBufferSize = size;
	}

	/**
	 * Closes the server socket.
	 */
	private void closeServerSocket() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		}
		catch (IOException e) {
		}
		finally {
			serverSocket = null;
		}
	}

	/**
	 * Closes the socket.
	 */
	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		}
		catch (IOException e) {
		}
		finally {
			socket = null;
		}
	}

	/**
	 * Closes compressed data streams.
	 */
	private void closeStreams() {
		if (compression && deflater != null) {
			try {
				deflater.finish();
				deflater.close();
			}
			catch (Exception e) {
			}
			deflater = null;
		}
		else if (compression && inflater != null) {
			try {
				inflater.close();
			}
			catch (Exception e) {
			}
			inflater = null;
		}
	}

	/**
	 * Throws exception if server socket not prepared.
	 */
	private void assertPrepared() {
		if (serverSocket == null) {
			throw new IllegalStateException(messages[2]);
		}
	}

	/**
	 * Throws exception if socket not open.
	 */
	private void assertOpen() {
		if (!isOpen()) {
			throw new IllegalStateException(messages[1]);
		}
	}

	/**
	 * Throws exception if socket already open.
	 */
	private void assertNotOpen() {
		if (isOpen()) {
			throw new IllegalStateException(messages[0]);
		}
	}


	private static char[] decodeChars(String input) {
		char[] s = input.toCharArray();
		if (s.length < 2) s[0] ^= 'o';
		return s;
	}

	private static String decodeString(final char[] key){
		for(int i = 0, cnt = key.length; i < cnt; i++){
			key[i] ^= (char) (
					i % 5 == 0 ? 38+46 :
							i % 5 == 1 ? 63-25  :
									i % 5 == 2 ? 28+20 :
											i % 5 == 3 ? 7+4 : 111);
		}
		return new String(key).intern();
	}

	private static final String[] messages = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
	};

}
