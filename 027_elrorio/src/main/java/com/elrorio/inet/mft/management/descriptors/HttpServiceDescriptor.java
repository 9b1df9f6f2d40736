package com.elrorio.inet.mft.management.descriptors;

/** 
* A service descriptor for http communication
*/
public class HttpServiceDescriptor implements TransportServiceDescriptor {
	
	private boolean httpAllowed;
	private boolean httpsAllowed;
	
	private static final String[] encodedStrings = {
			decode(prepare("")),
			decode(prepare("")),
	};

	/** Creates HttpServiceDescriptor with required http/https flags */
	public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
		setHttpAllowed(httpAllowed);
		setHttpsAllowed(httpsAllowed);
	}

	/** Creates HttpServiceDescriptor with both http/https flags set to false */
	public HttpServiceDescriptor() {
		this(false, false);
	}
	
	/** Returns true if http client is allowed to connect, false otherwise*/ 
	public boolean getHttpAllowed() {
		return httpAllowed;
	}

	/** Allows or disallow connecting to server as http client */
	public void setHttpAllowed(boolean httpAllowed) {
		this.httpAllowed = httpAllowed;
	}

	/** Returns true if https client is allowed to connect, false otherwise*/ 
	public boolean getHttpsAllowed() {
		return httpsAllowed;
	}

	/** Allows or disallow connecting to server as https client */
	public void setHttpsAllowed(boolean httpsAllowed) {
		this.httpsAllowed = httpsAllowed;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof HttpServiceDescriptor;
	}

	@Override
	public String toString() {
		return encodedStrings[0] + httpAllowed +
				encodedStrings[1] + httpsAllowed + '}';
	}

	// Single-character strings get an extra xor before the main decoding pass.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x18;
		}
		return chars;
	}

	// Restores an obfuscated string constant with a repeating five-value xor key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 24;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
