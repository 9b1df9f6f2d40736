package com.elrorio.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network-related utilities.
 */
public class NetTools {
	
	private static final Pattern CIDR_PATTERN;
	
	private static final String[] strings;
	
	private static final int[] STRING_KEYS = { 57, 101, 83, 127, 41, 82, 35 };
	
	static {
		// Strings are stored XOR-encoded in length-prefixed chunks
		String[] decoded = new String[2];
		String packed = "";
		int index = 0;
		int position = 0;
		int length = 54;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (89 ^ STRING_KEYS[j % 7]));
			}
			decoded[index++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				break;
			}
			length = packed.charAt(position);
			position++;
		}
		strings = decoded;
		CIDR_PATTERN = Pattern.compile(strings[1]);
	}
	
	public static boolean sameHost(String host1, String host2) {
		try {
			return InetAddress.getByName(host1).equals(InetAddress.getByName(host2));
		} catch (Throwable e) {
			return (host1 != null && host1.equalsIgnoreCase(host2));
		}
	}
	
	public static boolean sameBinding(String host1, int port1, String host2, int port2) {
		return port1 == port2 && sameHost(host1, host2);
	}
	
	public static boolean sameBinding(TransportAddress tta1, TransportAddress tta2) {
		if (tta1.getPort() != tta2.getPort()) {
			return false;
		}
		if (!sameHost(tta1.getHost(), tta2.getHost())) {
			return false;
		}
		return true;
	}
	
	public static InetAddress increment(InetAddress address) throws UnknownHostException {
		// Carries over trailing 0xFF bytes; an all-0xFF address throws
		byte[] rawAddress = address.getAddress();
		int i = rawAddress.length-1;
		for (; i >= 0; --i) {
			if (rawAddress[i] == (byte)0xFF) {
				rawAddress[i] = 0;
			} else {
				break;
			}
		}
		if (i >= 0) {
			rawAddress[i]++;
		} else {
			throw new UnknownHostException();
		}
		return InetAddress.getByAddress(rawAddress);
	}
	
	public static InetAddress[] getByCIDR(String host) throws UnknownHostException {
		Matcher matcher = CIDR_PATTERN.matcher(host);
		if (matcher.matches()) {
			int maskScalar = (0xFF & Integer.parseInt(matcher.group(4)));
			maskScalar |= (0xFF & Integer.parseInt(matcher.group(3))) << 8;
			maskScalar |= (0xFF & Integer.parseInt(matcher.group(2))) << 16;
			maskScalar |= (0xFF & Integer.parseInt(matcher.group(1))) << 24;
			int maskBits = Integer.parseInt(matcher.group(5));
			int mask = 0xFFFFFFFF << (32-maskBits);
			if ((maskScalar & mask) != maskScalar) {
				throw new IllegalArgumentException(strings[0]);
			}
			int count = 1 << (32-maskBits);
			InetAddress[] result = new InetAddress[count];
			for (int i = 0; i < count; ++i) {
				result[i] = getByAddress(maskScalar++);
			}
			return result;
		}
		return new InetAddress[] { InetAddress.getByName(host) };
	}
	
	public static InetAddress getByAddress(int maskScalar) throws UnknownHostException {
		byte[] result = new byte[4];
		result[0] = (byte)((maskScalar >>> 24) & 0xFF);
		result[1] = (byte)((maskScalar >>> 16) & 0xFF);
		result[2] = (byte)((maskScalar >>> 8) & 0xFF);
		result[3] = (byte)(maskScalar & 0xFF);
		return InetAddress.getByAddress(result);
	}
	
	public static String ipFor(String host) {
		String result;
		try {
			result = InetAddress.getByName(host).getHostAddress();
		} catch (Throwable ignored) {
			result = host;
		}
		return result;
	}
	
	private NetTools() {
	}
	
}
