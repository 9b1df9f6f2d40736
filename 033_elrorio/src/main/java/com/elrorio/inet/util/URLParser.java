package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Properties;

public class URLParser {

	String whole;
	String server;
	int port;
	String path;
	String file;
	String authority;
	String protocol;
	String query;
	String reference;
	public static Properties protocols;

	private static final String[] STRINGS = { fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")) };

	static {
		protocols = new Properties();
		protocols.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		protocols.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		protocols.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
		protocols.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
	}

	private static void debug(URLParser parser) {
		System.out.println(STRINGS[11]);
		System.out.println((new StringBuilder()).append(STRINGS[5]).append(parser.getURLString()).toString());
		System.out.println((new StringBuilder()).append(STRINGS[7]).append(parser.getProtocol()).toString());
		System.out.println((new StringBuilder()).append(STRINGS[4]).append(parser.getHost()).toString());
		System.out.println((new StringBuilder()).append(STRINGS[3]).append(parser.getPort()).toString());
		System.out.println((new StringBuilder()).append(STRINGS[9]).append(parser.getAuthority()).toString());
		System.out.println((new StringBuilder()).append(STRINGS[12]).append(parser.getPath()).toString());
		System.out.println((new StringBuilder()).append(STRINGS[6]).append(parser.getFile()).toString());
		System.out.println((new StringBuilder()).append(STRINGS[10]).append(parser.getQuery()).toString());
		System.out.println((new StringBuilder()).append(STRINGS[8]).append(parser.getReference()).toString());
		System.out.println(STRINGS[11]);
	}

	public URLParser(String url) throws MalformedURLException {
		whole = null;
		server = null;
		port = -1;
		path = null;
		file = null;
		authority = null;
		protocol = null;
		query = null;
		reference = null;
		parse(url);
	}

	public String getAuthority() {
		return authority;
	}

	public String getFile() {
		return file;
	}

	public String getHost() {
		return server;
	}

	public String getPath() {
		return path;
	}

	public int getPort() {
		return port;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getQuery() {
		return query;
	}

	public String getReference() {
		return reference;
	}

	public String getURLString() {
		return whole;
	}

	public void parse(String url) throws MalformedURLException {
		boolean flag = MD5.controlFlag;
		whole = null;
		server = null;
		port = -1;
		path = null;
		file = null;
		authority = null;
		protocol = null;
		query = null;
		reference = null;
		try {
			whole = new String(url);
			String definition = new String(url);
			int index = definition.indexOf(STRINGS[2]);
			if (index == -1)
				throw new MalformedURLException(STRINGS[1]);
			else
				protocol = definition.substring(0, index).toLowerCase();
			String rest = definition.substring(index + 1);
			do {
				if (!rest.startsWith(""))
					break;
				rest = rest.substring(1);
				if (flag)
					break;
			} while (true);
			boolean hostOnly = false;
			int pathStart = rest.indexOf("");
			String host = new String(rest);
			if (pathStart > 0) {
				host = rest.substring(0, pathStart);
				rest = rest.substring(pathStart);
				if (flag)
					hostOnly = true;
			} else {
				hostOnly = true;
			}
			int authorityEnd = host.lastIndexOf("");
			if (authorityEnd > 0) {
				authority = host.substring(0, authorityEnd);
				host = host.substring(authorityEnd + 1);
			}
			portDone: {
				int colonIndex = host.indexOf(':');
				if (colonIndex > -1) {
					server = host.substring(0, colonIndex);
					port = Integer.parseInt(host.substring(colonIndex + 1));
					if (!flag)
						break portDone;
				}
				server = host;
				// no explicit port: use the protocol's default, if known
				Object defaultPort = protocols.get(protocol);
				if (defaultPort != null) {
					port = Integer.parseInt((String) defaultPort);
					if (flag)
						port = -1;
				} else {
					port = -1;
				}
			}
			if (hostOnly) {
				path = new String("");
				return;
			}
			int hashIndex = rest.indexOf('#');
			if (hashIndex > -1) {
				reference = rest.substring(hashIndex + 1);
				rest = rest.substring(0, hashIndex);
			}
			int queryIndex = rest.indexOf('?');
			if (queryIndex > -1) {
				query = rest.substring(queryIndex + 1);
				rest = rest.substring(0, queryIndex);
			}
			int lastSlash = rest.lastIndexOf('/');
			if (lastSlash == 0) {
				path = new String(rest);
				rest = rest.substring(lastSlash + 1);
				if (rest.length() <= 0)
					return;
				file = new String(rest);
				if (!flag)
					return;
			}
			if (lastSlash != -1) {
				path = new String(rest);
				rest = rest.substring(lastSlash + 1);
				if (rest.length() <= 0)
					return;
				file = new String(rest);
				if (!flag)
					return;
			}
			path = new String(rest);
			return;
		} catch (Exception exception) {
			throw new MalformedURLException(STRINGS[0]);
		}
	}

	private static char[] toXorChars(String s) {
		char[] tmp = s.toCharArray();
		int length;
		do {
			length = tmp.length;
			if (length >= 2)
				return tmp;
		} while (length == 0);
		// a single character is masked once more
		tmp[0] ^= 0x7b;
		return tmp;
	}

	private static String fromXorChars(char[] chars) {
		int i = 0;
		do {
			char c = chars[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 36;
				break;

			case 1:
				mask = 71;
				break;

			case 2:
				mask = 55;
				break;

			case 3:
				mask = 126;
				break;

			default:
				mask = 123;
				break;
			}
			chars[i] = (char) (c ^ mask);
			i++;
		} while (i < chars.length);
		return (new String(chars)).intern();
	}
}
