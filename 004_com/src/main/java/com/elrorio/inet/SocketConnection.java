package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class SocketConnection implements StreamConnection {

	@Override
	public void connect(RoundRobinCounter counter, int timeout)
			throws InetException {
		requireNotConnected();
		try {
			serverSocket = ServerSocketBinder.bindServerSocket(counter);
			serverSocket.setSoTimeout(timeout);
		} catch (Exception err) {
			throw new InetException(err.getMessage(), err);
		}
	}

	public ServerSocket getServerSocket() {
			return serverSocket;
	}
	
	public Socket getSocket() {
			return socket;
	}
	
	public void acceptConnection(int timeout, int linger, boolean keepAlive)
			throws InetException {
		requireServerSocket();
		requireNotConnected();
		try {
			socket = serverSocket.accept();
			socket.setReuseAddress(true);
			socket.setSoTimeout(timeout);
			socket.setKeepAlive(keepAlive);
			if (linger > 0) {
				socket.setSoLinger(true, linger);
				if (TypedEvent.count == 0)
					return;
			}
			socket.setSoLinger(false, 0);
		} catch (IOException err) {
			throw new InetException(err.getMessage(), err);
		}
	}

	@Override
	public void bind(int timeout, int linger) throws InetException {
		requireServerSocket();
		requireNotConnected();
		try {
			socket = serverSocket.accept();
			socket.setReuseAddress(true);
			socket.setSoTimeout(timeout);
			if (linger > 0) {
				socket.setSoLinger(true, linger);
				if (TypedEvent.count == 0)
					return;
			}
			socket.setSoLinger(false, 0);
		} catch (IOException err) {
			throw new InetException(err.getMessage(), err);
		}
	}

	@Override
	public void connect(String host, int port, int timeout, int linger, boolean keepAlive)
			throws InetException {
		requireNotConnected();
		try {
			socket = ProxiedSocketFactory.connect(host, port, timeout, localPort,
					localPortRange);
			socket.setReuseAddress(true);
			socket.setSoTimeout(timeout);
			socket.setKeepAlive(keepAlive);
			if (linger > 0) {
				socket.setSoLinger(true, linger);
				if (TypedEvent.count == 0)
					return;
			}
			socket.setSoLinger(false, 0);
		} catch (Exception err) {
			throw new InetException(err.getMessage(), err);
		}
	}

	public void connect(String host, int port, int timeout, int linger) throws InetException {
		requireNotConnected();
		try {
			socket = ProxiedSocketFactory.connect(host, port, timeout, localPort, localPortRange);
			socket.setReuseAddress(true);
			socket.setSoTimeout(timeout);
			if (linger > 0) {
				socket.setSoLinger(true, linger);
				if (TypedEvent.count == 0)
					return;
			}
			socket.setSoLinger(false, 0);
		} catch (Exception err) {
			throw new InetException(err.getMessage(), err);
		}
	}

	@Override
	public void connectWithProxy(String host, int port, int timeout, boolean keepAlive, int linger,
			String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String proxyType)
			throws InetException {
		requireNotConnected();
		try {
			socket = ProxiedSocketFactory.connect(host, port, timeout, proxyHost, proxyPort, proxyUsername, proxyPassword, proxyType);
			socket.setReuseAddress(true);
			socket.setSoTimeout(timeout);
			socket.setKeepAlive(keepAlive);
			if (linger > 0) {
				socket.setSoLinger(true, linger);
				if (TypedEvent.count == 0)
					return;
			}
			socket.setSoLinger(false, 0);
		} catch (Exception err) {
			throw new InetException(err.getMessage(), err);
		}
	}

	public void connectViaProxy(String host, int port, int timeout, int linger, String proxyHost,
			int proxyPort, String proxyUsername, String proxyPassword, String proxyType) throws InetException {
		requireNotConnected();
		try {
			socket = ProxiedSocketFactory.connect(host, port, timeout, proxyHost, proxyPort, proxyUsername, proxyPassword, proxyType);
			socket.setReuseAddress(true);
			socket.setSoTimeout(timeout);
			if (linger > 0) {
				socket.setSoLinger(true, linger);
				if (TypedEvent.count == 0)
					return;
			}
			socket.setSoLinger(false, 0);
		} catch (Exception err) {
			throw new InetException(err.getMessage(), err);
		}
	}

	@Override
	public void disconnect() {
		closeStreams();
		closeServerSocket();
		closeSocket();
	}

	@Override
	public boolean isConnected() {
		return socket != null;
	}

	@Override
	public InputStream getInputStream() throws InetException {
		requireConnected();
		try {
			if (!compressed)
				return socket.getInputStream();
			inflater = new InflaterInputStream(socket.getInputStream());
			return inflater;
		} catch (IOException err) {
			throw new InetException(err.getMessage());
		}
	}

	@Override
	public OutputStream getOutputStream() throws InetException {
		requireConnected();
		try {
			if (!compressed)
				return socket.getOutputStream();
			deflater = new DeflaterOutputStream(socket.getOutputStream());
			return deflater;
		} catch (IOException err) {
			throw new InetException(err.getMessage());
		}
	}

	@Override
	public String getHost() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException err) {
			return "";
		}
	}

	@Override
	public void setKeepAlive(boolean enabled) {
		compressed = enabled;
	}

	@Override
	public void setTimeout(int value) {
		localPort = value;
	}

	@Override
	public void setBufferSize(int value) {
		localPortRange = value;
	}

	public String toString() {
		return strings[0] + socket + strings[1] + serverSocket + strings[3]
				+ compressed + strings[5] + deflater + strings[6] + inflater
				+ strings[4] + localPort + strings[2] + localPortRange + '}';
	}

	private void closeServerSocket() {
		StreamUtils.closeQuietly(serverSocket);
		serverSocket = null;
	}

	private void closeSocket() {
		StreamUtils.closeQuietly(socket);
		socket = null;
	}

	private void closeStreams() {
		StreamUtils.closeQuietly(deflater);
		deflater = null;
		StreamUtils.closeQuietly(inflater);
		inflater = null;
	}

	private void requireServerSocket() {
		if (serverSocket == null)
			throw new IllegalStateException(strings[7]);
		else
			return;
	}

	private void requireConnected() {
		if (!isConnected())
			throw new IllegalStateException(strings[8]);
		else
			return;
	}

	private void requireNotConnected() {
		if (isConnected())
			throw new IllegalStateException(strings[9]);
		else
			return;
	}

	private Socket socket;
	private ServerSocket serverSocket;
	private boolean compressed;
	private DeflaterOutputStream deflater;
	private InflaterInputStream inflater;
	private int localPort;
	private int localPortRange;
	private static final String[] strings = { decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")),
			decodeString(toXorCharArray("")) };

	public SocketConnection() {
		compressed = false;
		deflater = null;
		inflater = null;
		localPort = -1;
		localPortRange = -1;
	}

	private static char[] toXorCharArray(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 0x4b;
		return cs;
	}

	private static String decodeString(char[] cs) {
		for (int i = 0, n = cs.length; i < n; i++) {
			char c = cs[i];
			int k0;
			switch (i % 5) {
			case 0:
				k0 = 0x30;
				break;
			case 1:
				k0 = 0x2b;
				break;
			case 2:
				k0 = 0x4a;
				break;
			case 3:
				k0 = 0x16;
				break;
			case 4:
			default:
				k0 = 0x4b;
				break;
			}
			cs[i] = (char) (c ^ k0);
		}
		return new String(cs).intern();
	}
}
