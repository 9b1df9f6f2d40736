package com.elrorio.inet;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Properties;

public class ParsedUrl {
	String spec;
	String host;
	int port;
	String path;
	String file;
	String userInfo;
	String protocol;
	String query;
	String ref;

	public ParsedUrl(String url) throws MalformedURLException {
		spec = null;
		host = null;
		port = -1;
		path = null;
		file = null;
		userInfo = null;
		protocol = null;
		query = null;
		ref = null;
		parse(url);
	}

	public void parse(String url) throws MalformedURLException {
		spec = null;
		host = null;
		port = -1;
		// shared state that steers the branches below; a null value takes the alternative paths
		Message[] messages = Base64Codec2.getMessages();
		path = null;
		file = null;
		userInfo = null;
		protocol = null;
		query = null;
		ref = null;
		try {
			spec = new String(url);
			String url2 = new String(url);
			int colInd = url2.indexOf(strings[9]);
			if (colInd == -1)
				throw new MalformedURLException(strings[1]);
			protocol = url2.substring(0, colInd).toLowerCase(Locale.ENGLISH);
			url2 = url2.substring(colInd + 1);
			while (url2.startsWith("")) {
				url2 = url2.substring(1);
				if (messages == null)
					break;
			}
			boolean isJustHostPort = false;
			int i = url2.indexOf("");
			String hostPart = new String(url2);
			if (i > 0) {
				hostPart = url2.substring(0, i);
				url2 = url2.substring(i);
				if (messages == null)
					isJustHostPort = true;
			} else {
				isJustHostPort = true;
			}
			i = hostPart.lastIndexOf("");
			if (i > 0) {
				userInfo = hostPart.substring(0, i);
				hostPart = hostPart.substring(i + 1);
			}
			i = hostPart.indexOf(":");
			portSet: {
				if (i > -1) {
					host = hostPart.substring(0, i);
					try {
						port = Integer.parseInt(hostPart.substring(i + 1));
					} catch (Exception e) {
						throw passThrough(e);
					}
					if (messages != null)
						break portSet;
				}
				host = hostPart;
				Object value = defaultPorts.get(protocol);
				if (value != null) {
					try {
						port = Integer.parseInt((String) value);
					} catch (Exception e) {
						throw passThrough(e);
					}
					if (messages != null)
						break portSet;
				}
				port = -1;
			}
			if (isJustHostPort) {
				path = new String("");
				return;
			}
			i = url2.indexOf("#");
			if (i > -1) {
				ref = url2.substring(i + 1);
				url2 = url2.substring(0, i);
			}
			i = url2.indexOf("?");
			if (i > -1) {
				query = url2.substring(i + 1);
				url2 = url2.substring(0, i);
			}
			i = url2.lastIndexOf("/");
			pathSet: {
				if (i == 0) {
					path = new String(url2);
					url2 = url2.substring(i + 1);
					if (url2.length() <= 0)
						break pathSet;
					file = new String(url2);
					if (messages != null)
						break pathSet;
				}
				if (i != -1) {
					path = new String(url2);
					url2 = url2.substring(i + 1);
					if (url2.length() <= 0)
						break pathSet;
					file = new String(url2);
					if (messages != null)
						break pathSet;
				}
				path = new String(url2);
			}
		} catch (Exception e) {
			throw new MalformedURLException(strings[20]);
		}
		if (Message.isNotInitialized()) {
			Base64Codec2.setMessages(new Message[2]);
		}
	}

	private static void printParts(ParsedUrl url) {
		System.out.println(strings[15]);
		System.out.println((new StringBuilder(String.valueOf(strings[16])))
				.append(url.getSpec()).toString());
		System.out.println((new StringBuilder(String.valueOf(strings[4])))
				.append(url.getProtocol()).toString());
		System.out.println((new StringBuilder(String.valueOf(strings[21])))
				.append(url.getHost()).toString());
		System.out.println((new StringBuilder(String.valueOf(strings[19])))
				.append(url.getPort()).toString());
		System.out
				.println((new StringBuilder(String.valueOf(strings[13])))
						.append(url.getUserInfo()).toString());
		System.out.println((new StringBuilder(String.valueOf(strings[0])))
				.append(url.getPath()).toString());
		System.out.println((new StringBuilder(String.valueOf(strings[17])))
				.append(url.getFile()).toString());
		System.out.println((new StringBuilder(String.valueOf(strings[14])))
				.append(url.getQuery()).toString());
		System.out.println((new StringBuilder(String.valueOf(strings[8])))
				.append(url.getRef()).toString());
		System.out.println(strings[10]);
	}

	public String getHost() {
		return host;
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

	public String getUserInfo() {
		return userInfo;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getQuery() {
		return query;
	}

	public String getRef() {
		return ref;
	}

	public String getSpec() {
		return spec;
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	public static Properties defaultPorts;
	private static final String strings[];
	static {
		// decodes the string table from length-prefixed chunks of two packed sources
		String as[] = new String[22];
		int i = 0;
		String s = "";
		int length = ""
				.length();
		char chunkLength = '\u0014';
		int k = -1;
		outer: while (true) {
			int key = 45;
			k++;
			String s1 = s.substring(k, k + chunkLength);
			int pass = -1;
			while (true) {
				as[i++] = toString(key, toCharArray(s1));
				if ((k += chunkLength) < length) {
					chunkLength = s.charAt(k);
					if (pass != 0)
						continue outer;
				} else if (pass == 0) {
					break outer;
				} else {
					s = "";
					length = ""
							.length();
					chunkLength = 'r';
					k = -1;
				}
				key = 126;
				k++;
				s1 = s.substring(k, k + chunkLength);
				pass = 0;
			}
		}
		strings = as;
		defaultPorts = new Properties();
		defaultPorts.put(strings[18], strings[5]);
		defaultPorts.put(strings[12], strings[3]);
		defaultPorts.put(strings[7], strings[11]);
		defaultPorts.put(strings[6], strings[2]);
	}

	private static char[] toCharArray(String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2)
			ac[0] ^= 0x19;
		return ac;
	}

	private static String toString(int key, char ac[]) {
		for (int n = 0; n < ac.length; n++) {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 52;
				break;
			case 1:
				mask = 75;
				break;
			case 2:
				mask = 92;
				break;
			case 3:
				mask = 48;
				break;
			case 4:
				mask = 45;
				break;
			case 5:
				mask = 64;
				break;
			default:
				mask = 25;
				break;
			}
			ac[n] = (char) (ac[n] ^ (key ^ mask));
		}
		return new String(ac).intern();
	}

}
