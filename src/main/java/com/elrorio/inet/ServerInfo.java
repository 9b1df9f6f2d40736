package com.elrorio.inet;

public class ServerInfo extends DispatchableEvent {
	private final String host;
	private final String path;
	private final String user;
	private final int port;
	
	private static final String FORMAT = decodeString(30, decodeChars(""));
	
	public ServerInfo(Object source, String host, String path, String user, int port) {
		super(source);
		this.host = host;
		this.path = path;
		this.user = user;
		this.port = port;
	}
	
	public String getHost() {
		return host;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getUser() {
		return user;
	}
	
	public long getPort() {
		return port;
	}

	@Override
	public void dispatchTo(ClientEventListener listener) {
		// this event is not forwarded to listeners
	}
	
	@Override
	public String toString() {
		return String.format(FORMAT, host, path, user, Integer.valueOf(port));
	}
	
	private static char[] decodeChars(String source) {
		char[] chars = source.toCharArray();
		
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 90);
		}
		
		return chars;
	}
	
	// XOR decoding of the embedded string constants
	private static String decodeString(int key, char[] chars) {
		char[] transform = chars;

		for (int pos = 0, len = transform.length; len > pos; pos++) {
			switch (pos % 7) {
				case 0: {
					transform[pos] = (char) (transform[pos] ^ key ^ 72);
					break;
				}
				case 1: {
					transform[pos] = (char) (transform[pos] ^ key ^ 56);
					break;
				}
				case 2: {
					transform[pos] = (char) (transform[pos] ^ key ^ 29);
					break;
				}
				case 3: {
					transform[pos] = (char) (transform[pos] ^ key ^ 68);
					break;
				}
				case 4: {
					transform[pos] = (char) (transform[pos] ^ key ^ 3);
					break;
				}
				case 5: {
					transform[pos] = (char) (transform[pos] ^ key ^ 8);
					break;
				}
				default: {
					transform[pos] = (char) (transform[pos] ^ key ^ 90);
				}
			}
		}

		return new String(chars).intern();
	}
}
