package com.elrorio.inet.mft.management.descriptors;

public class HttpServiceDescriptor implements TransportServiceDescriptor {

	private boolean httpAllowed;
	private boolean httpsAllowed;


    public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
		setHttpAllowed(httpAllowed);
		setHttpsAllowed(httpsAllowed);
	}

	public HttpServiceDescriptor() {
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
	public boolean equals(Object object) {
		return object instanceof HttpServiceDescriptor;
	}

	@Override
	public String toString() {
		return description;
	}


	private static final String description;
    static {
        description = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] enc = str.toCharArray();
        if (enc.length < 2) {
            enc[0] = (char) ('\\' ^ enc[0]);
        }
        return enc;
    }

    private static String decodeString(char[] encString) {
        char[] dec = encString;
        for (int i = 0, n = dec.length; i < n; i++) {
            dec[i] = (char) (dec[i] ^
                    ((i % 5) == 0 ? 0x2D : ((i % 5) == 1 ? 'p' :
                            ((i % 5) == 2 ? 'Y' : ((i % 5) == 3 ? 'J' : '\\')))));
        }

        return new String(dec).intern();
    }

}
