package com.elrorio.inet.mft.subsystems.audit.syslog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * <code>SyslogClient</code> is the class responsible for sending data to a
 * syslog server.
 */
public class SyslogClient {

	/**
	 * The maximum packet size.
	 *
	 */
	public static final int MAX_PACKET_SIZE = 1024;
	private static final String DEFAULT_ENCODING = decodeString(decodeChars(""));

	/**
	 * Instantiates a new <code>SyslogClient</code> instance.
	 *
	 * @param host host
	 * @param port port
	 * @throws Exception if unable to initialize the connection.
	 */
	public SyslogClient(String host, int port) throws Exception {
		this(host, port, DEFAULT_ENCODING);
	}

	/**
	 * Instantiates a new <code>SyslogClient</code> instance.
	 *
	 * @param host host
	 * @param port port
	 * @param encoding charset used to encode messages
	 * @throws Exception if connection error occurs
	 */
	public SyslogClient(String host, int port, String encoding) throws Exception {
		address = new InetSocketAddress(host, port);
		localHostName = InetAddress.getLocalHost().getHostName();
		this.encoding = encoding;
		socket = new DatagramSocket();
		socket.connect(address);
	}

	/**
	 * Returns syslog server host.
	 *
	 * @return host
	 */
	public String getHost() {
		return address.getHostName();
	}

	/**
	 * Returns syslog server port.
	 *
	 * @return port
	 */
	public int getPort() {
		return address.getPort();
	}

	/**
	 * Closes the connection to the remote syslog server.
	 *
	 */
	public void close() {
		socket.disconnect();
		socket.close();
	}

	/**
	 * Sends data to the syslog server without a process name.
	 *
	 * @see #sendTagged(Facility, Severity, String, String)
	 * @param facility the message facility.
	 * @param severity the message severity.
	 * @param message  the body of the message.
	 * @throws Exception if the message cannot be formatted or sent successfully.
	 */
	public void send(Facility facility, Severity severity, String message) throws Exception {
		dispatch(new SyslogMessage(facility, severity, message));
	}

	/**
	 * Sends the data to the syslog server with a specific process name.
	 *
	 * @param facility    the message facility.
	 * @param severity    the message severity.
	 * @param message     the body of the message.
	 * @param processName the process name for the message.
	 * @throws Exception if the message cannot be formatted or sent successfully.
	 */
	public void sendTagged(Facility facility, Severity severity, String message, String processName)
		throws Exception {
		dispatch(new SyslogMessage(facility, severity, message, processName));
	}

	protected void sendDatagram(byte[] datagram) throws Exception {
		if (!socket.isConnected()) {
			socket.connect(address);
		}
		try {
			socket.send(new DatagramPacket(datagram, Math.min(MAX_PACKET_SIZE, datagram.length)));
		} finally {
			socket.disconnect();
		}
	}

	private void dispatch(SyslogMessage message) throws Exception {
		message.setHostName(localHostName);
		message.send(encoding, this);
	}

	/**
	 * The server to send data to
	 */
	private final InetSocketAddress address;
	/**
	 * The socket through which all communication to the syslog server will take place.
	 */
	private final DatagramSocket socket;
	/**
	 * The name of the local host.
	 */
	private final String localHostName;
	/**
	 * The charset used to encode messages.
	 */
	private final String encoding;

	public static boolean verbose;

	private static char[] decodeChars(String s) {
		char[] result = s.toCharArray();
		if (result.length < 2) result[0] ^= '\u001C';
		return result;
	}

	private static String decodeString(char[] chars) {
		char[] result = chars;
		int len = result.length;
		for(int i=0; i < len; i++) {
			switch(i % 5) {
				case 0: result[i] ^= 'Q'; break;
				case 1: result[i] ^= '\\'; break;
				case 2: result[i] ^= '\u000E'; break;
				case 3: result[i] ^= '>'; break;
				default: result[i] ^= '\u001C';
			}
		}
		return new String(result).intern();
	}

}
