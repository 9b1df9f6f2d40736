package com.elrorio.inet.mft.management.descriptors;

public class HttpServiceDescriptor extends TransportServiceDescriptor {

    private boolean httpAllowed;
    private boolean httpsAllowed;

	public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
	}

    public HttpServiceDescriptor(HttpServiceDescriptor other) {
        this(other.httpAllowed, other.httpsAllowed);
    }

    public HttpServiceDescriptor() {
        this(false, false);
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
    public Configuration copy() {
        return new HttpServiceDescriptor(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HttpServiceDescriptor;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();

        b.append(descriptorLabels[1]).append(httpAllowed);
        b.append(descriptorLabels[0]).append(httpsAllowed);
        b.append('}');

        return b.toString();
    }

    private static final String[] descriptorLabels;

    // Decodes the labels used by toString().
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 15;
        int index = -1;

        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            int position = 0;

            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (37 ^ mask));
                position++;
            } while (position < chars.length);

            strings[count++] = new String(chars).intern();

            if ((index += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        descriptorLabels = strings;
    }

}
