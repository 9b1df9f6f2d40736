package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Properties;

public class URLParser {

	String whole = null;

	String server = null;

	int port = -1;

	String path = null;

	String file = null;

	String authority = null;

	String protocol = null;

	String query = null;

	String reference = null;

	public static Properties protocols;

	private static final String strings[] = { 
		decode(encode("")), 
		decode(encode("")), 
		decode(encode("")), 
		decode(encode("")),
		decode(encode("")),
		decode(encode("")),
		decode(encode("")),
		decode(encode("")),
		decode(encode("")),
		decode(encode("")),
		decode(encode("")),
		decode(encode("")),
		decode(encode(""))
	};

	static {
		protocols = new Properties();
		protocols.put(decode(encode("")), decode(encode("")));
		protocols.put(decode(encode("")), decode(encode("")));
		protocols.put(decode(encode("")), decode(encode("")));
		protocols.put(decode(encode("")), decode(encode("")));
	}

	public URLParser(String url) throws MalformedURLException {
		parse(url);
	}

	public void parse(String url) throws MalformedURLException {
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
			String rest = new String(url);
			int index = rest.indexOf(strings[2]);
			if (index == -1) {
				throw new MalformedURLException(strings[0]);
			}
			protocol = rest.substring(0, index).toLowerCase();
			for (rest = rest.substring(index + 1); rest.startsWith(""); rest = rest.substring(1)) {
			}
			boolean noPath = false;
			index = rest.indexOf("");
			String hostPart = new String(rest);
			if (index > 0) {
				hostPart = rest.substring(0, index);
				rest = rest.substring(index);
			} else {
				noPath = true;
			}
			index = hostPart.lastIndexOf("");
			if (index > 0) {
				authority = hostPart.substring(0, index);
				hostPart = hostPart.substring(index + 1);
			}
			index = hostPart.indexOf(':');
			if (index > -1) {
				server = hostPart.substring(0, index);
				port = Integer.parseInt(hostPart.substring(index + 1));
			} else {
				server = hostPart;
				// fall back to the protocol's default port
				String defaultPort = (String) protocols.get(protocol);
				if (defaultPort != null) {
					port = Integer.parseInt(defaultPort);
				} else {
					port = -1;
				}
			}
			if (noPath) {
				path = new String("");
				return;
			}
			index = rest.indexOf('#');
			if (index > -1) {
				reference = rest.substring(index + 1);
				rest = rest.substring(0, index);
			}
			index = rest.indexOf('?');
			if (index > -1) {
				query = rest.substring(index + 1);
				rest = rest.substring(0, index);
			}
			index = rest.lastIndexOf('/');
			if (index == 0) {
				path = new String(rest);
				String fileName = rest.substring(index + 1);
				if (fileName.length() > 0) {
					file = new String(fileName);
				}
			} else if (index != -1) {
				path = new String(rest);
				String fileName = rest.substring(index + 1);
				if (fileName.length() > 0) {
					file = new String(fileName);
				}
			} else {
				path = new String(rest);
			}
		} catch (Exception ex) {
			throw new MalformedURLException(strings[1]);
		}
	}

	private static void debug(URLParser parser) {
		System.out.println(strings[5]);
		System.out.println(strings[11] + parser.getURLString());
		System.out.println(strings[7] + parser.getProtocol());
		System.out.println(strings[3] + parser.getHost());
		System.out.println(strings[12] + parser.getPort());
		System.out.println(strings[6] + parser.getAuthority());
		System.out.println(strings[9] + parser.getPath());
		System.out.println(strings[8] + parser.getFile());
		System.out.println(strings[4] + parser.getQuery());
		System.out.println(strings[10] + parser.getReference());
		System.out.println(strings[5]);
	}

	public String getHost() {
		return server;
	}

	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	public String getFile() {
		return file;
	}

	public String getAuthority() {
		return authority;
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

	private static char[] encode(String value) {
		char[] next = value.toCharArray();
		if (next.length < 2) {
			next[0] = (char) (8 ^ next[0]);
		}
		return next;
	}

	private static String decode(char[] next) {
		for (int i = 0, len = next.length; i < len; i++) {
			int key = 0;
			switch (i % 5) {
			case 0:
				key = 0x70;
				break;

			case 1:
				key = 0x26;
				break;

			case 2:
				key = 0x4a;
				break;

			case 3:
				key = 0x28;
				break;

			case 4:
			default:
				key = 8;
				break;
			}  
			next[i] = (char) (key ^ next[i]);
		}  
		return new String(next).intern();
	}
}
