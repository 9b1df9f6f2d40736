package com.elrorio.inet.mft.management.descriptors;

public class WebDavServiceDescriptor implements TransportServiceDescriptor {

	private boolean httpAllowed;
	private boolean httpsAllowed;

    private static final String description = xorDecode(toXorChars(""));

	public WebDavServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
		setHttpAllowed(httpAllowed);
		setHttpsAllowed(httpsAllowed);
	}

	public WebDavServiceDescriptor() {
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

    public boolean equals(Object obj) {
        return obj instanceof WebDavServiceDescriptor;
    }

    public String toString() {
		return description;
	}

    // Decoding of the XOR-obfuscated string constants
    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length < 2) xorChars[0] = (char) (0x5a ^ xorChars[0]);
        return xorChars;
    }

    private static String xorDecode(char[] xor) {
        for (int i = 0, xorLength = xor.length; i < xorLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 90;
                    break;
            }
            xor[i] = (char) (xor[i] ^ key);
        }
        return new String(xor).intern();
    }
}
