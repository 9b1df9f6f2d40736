package com.elrorio.inet.util;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

/**
 * A utility class for creating server sockets from a range of ports.
 */
public class ServerSocketUtil {
	/**
	 * A simple bean to hold a port range.
	 */
	public static class PortRange {
		private static final String[] STRINGS;

		// decodes the string constants used by toString
		static {
			String[] strings = new String[3];
			String[] encoded = { "", "", "" };
			for (int n = 0; n < encoded.length; n++) {
				char[] chars = encoded[n].toCharArray();
				int length = chars.length;
				int index = 0;
				do {
					int mask;
					switch (index % 5) {
					case 0:
						mask = 48;
						break;

					case 1:
						mask = 20;
						break;

					case 2:
						mask = 34;
						break;

					case 3:
						mask = 94;
						break;

					default:
						mask = 118;
						break;
					}
					chars[index] = (char) (chars[index] ^ mask);
					index++;
				} while (index < length);
				strings[n] = (new String(chars)).intern();
			}
			STRINGS = strings;
		}

		public PortRange(int from, int to) {
			start = from;
			end = to;
			index = start;
		}

		/**
		 * Returns the next port in the range.
		 */
		public int next() {
			int val = index;
			index++;
			if (index > end) index = start;
			return val;
		}

		@Override
		public String toString() {
			return STRINGS[0] + start + STRINGS[2] + end + STRINGS[1] + index + '}';
		}

		public final int start;
		public final int end;
		private int index;
	}

	/**
	 * Creates a server socket using the next available port in the given
	 * port range.
	 * @param range the range to try
	 * @return a server socket
	 * @throws Exception if none of the ports work (or are in use).
	 */
	public static ServerSocket createServerSocket(PortRange range) throws Exception {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		Exception lastError;
		int first, port;
		first = port = range.next();
		do {
			try {
				ss.bind(new InetSocketAddress(port));
				return ss;
			} catch (Exception e) {
				lastError = e;
			}
			port = range.next();
		} while (port != first);
		throw lastError;
	}

	/**
	 * Creates a server socket using the next available port in the given
	 * port range.
	 * @param factory the server socket factory to use
	 * @param range the range to try
	 * @return a server socket
	 * @throws Exception if none of the ports work (or are in use).
	 */
	public static ServerSocket createServerSocket(
		ServerSocketFactory factory, PortRange range)
		throws Exception {
		Exception lastError;
		int first, port;
		first = port = range.next();
		do {
			try {
				ServerSocket ss = factory.createServerSocket(port, 0);
				ss.setReuseAddress(true);
				return ss;
			} catch (Exception e) {
				lastError = e;
			}
			port = range.next();
		} while (port != first);
		throw lastError;
	}

	// Ensure no construction
	private ServerSocketUtil() {
	}
}
