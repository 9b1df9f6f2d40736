package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * Represents combination of host and port and thus used to
 * uniquely address certain endpoint in network.
 *
 * @see InetSocketAddress
 */
public class TransportAddress {

	/**
	 * Message describing port range.
	 *
	 * @see #setPort(int)
	 */
	private static final String portRangeMessage = decodeString(prepareChars(""));

	/*---------------------------
	 * Constructors
	 *---------------------------# */

	/**
	 * Creates address by host and port.
	 *
	 * @param host host address
	 * @param port host port.
	 */
	public TransportAddress(String host, int port) {
		setHost(host);
		setPort(port);
	}

	/**
	 * Creates address from <code>socketAddress</code> containing host and port.
	 *
	 * @param socketAddress socket address.
	 */
	public TransportAddress(InetSocketAddress socketAddress) {
		this(socketAddress.getHostName(), socketAddress.getPort());
	}


	public TransportAddress() {
	}


	/*---------------------------
	 * Properties
	 *---------------------------# */

	/**
	 * Property to store host address.
	 *
	 * @see #getHost()
	 * @see #setHost(String)
	 */
	private String host;

	/**
	 * Property to store host port.
	 *
	 * @see #getPort()
	 * @see #setPort(int)
	 */
	private int port;


	/**
	 * Returns host address.
	 *
	 * @return host address.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Sets property <code>host</code>.
	 *
	 * @param host host address
	 */
	public void setHost(String host) {
		Assert.isValidString(host);

		this.host = host;
	}

	/**
	 * Returns host port.
	 *
	 * @return host port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets host port.
	 *
	 * @param port port
	 */
	public void setPort(int port) {
		Assert.inRangeInclusive(port, 0L, 0xFFFFL, portRangeMessage);

		this.port = port;
	}

	/**
	 * Converts address to <code>InetAddress</code> resolving
	 * <code>host</code> to IP using DNS.
	 *
	 * @return resolved address
	 * @throws UnknownHostException if host can not be resolved to IP.
	 * @see InetAddress#getByName(String)
	 */
	public InetAddress asInetAddress() throws UnknownHostException {
		return InetAddress.getByName(host);
	}

	/**
	 * Converts address to <code>InetSocketAddress</code>.
	 */
	public InetSocketAddress asSocketAddress() {
		return new InetSocketAddress(host, port);
	}

	/*---------------------------
	 * Inherited
	 *---------------------------# */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TransportAddress that = (TransportAddress) o;

		if (port != that.port) return false;
		if (!host.equals(that.host)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = host.hashCode();
		result = 31 * result + port;
		return result;
	}

	@Override
	public String toString() {
		return host + "" + port;
	}

	private static char[] prepareChars(final String string) {
		char[] chars = string.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 0x42;
		}

		return chars;
	}

	private static String decodeString(final char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			char mask;

			switch (idx % 5) {
				case 0:
					mask = 0x5A;
					break;
				case 1:
					mask = 0x12;
					break;
				case 2:
					mask = 0x25;
					break;
				case 3:
					mask = 0x58;
					break;
				default:
					mask = 0x42;
					break;
			}

			chars[idx] ^= mask;
		}

		return new String(chars).intern();
	}
}
