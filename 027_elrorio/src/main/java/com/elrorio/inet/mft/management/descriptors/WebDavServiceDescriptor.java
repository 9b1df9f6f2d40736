package com.elrorio.inet.mft.management.descriptors;

/**
 * This class represents WebDav service descriptor.
 */
public class WebDavServiceDescriptor implements TransportServiceDescriptor {


	private boolean httpAllowed;
	private boolean httpsAllowed;

	private static final String[] strings;

	public WebDavServiceDescriptor(boolean HTTPAllowed, boolean HTTPSAllowed) {
		setHttpAllowed(HTTPAllowed);
		setHttpsAllowed(HTTPSAllowed);
	}

	public WebDavServiceDescriptor() {
		super();
	}

	public boolean getHttpAllowed() {
		return httpAllowed;
	}

	public void setHttpAllowed(boolean httpAllowed) {
		this.httpAllowed = httpAllowed;
	}

	public boolean getHttpsAllowed() {
		return httpsAllowed;
	}

	public void setHttpsAllowed(boolean httpsAllowed) {
		this.httpsAllowed = httpsAllowed;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof WebDavServiceDescriptor);
	}

	@Override
	public String toString() {
		return strings[1] + httpAllowed +
				strings[0] + httpsAllowed +
				'}';
	}
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= 1;
		}
		return c;
	}

	private static String decode(char[] c) {
		for (int i = 0, sz = c.length; i < sz; i++) {
			char x;
			switch (i % 5) {
				case 0: {
					x = 119;
					break;
				}
				case 1: {
					x = 5;
					break;
				}
				case 2: {
					x = 125;
					break;
				}
				case 3: {
					x = 99;
					break;
				}
				default: {
					x = 1;
				}
			}
			c[i] ^= x;
		}
		return new String(c).intern();
	}
	static {
		strings = new String[]{
				decode(toXorChars("")),
				decode(toXorChars(""))
		};
	}
}
