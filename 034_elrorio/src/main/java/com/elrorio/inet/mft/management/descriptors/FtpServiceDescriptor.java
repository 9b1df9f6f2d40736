package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class FtpServiceDescriptor implements TransportServiceDescriptor {

    public static final int DEFAULT_PORT = 21;
    public static final String FORCED_SSL;
    public static final String REGULAR;
    public static final String EXPLICIT_SSL;
    public static final String IMPLICIT_SSL;
    public static final String DEFAULT_TYPE;
    public static final String[] SUPPORTED_TYPES;
    private String host;
    private int port;
    private String type;
    private String keyAlias;

	public FtpServiceDescriptor(String host, int port, String type, String keyAlias) {
        setHost(host);
        setPort(port);
        setType(type);
        setKeyAlias(keyAlias);
    }

    public FtpServiceDescriptor() {
    }

    public String getHost() {
        return host != null ? host : messages[0];
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

	public int getPort() {
		return port > 0 ? port : DEFAULT_PORT;
	}

	public void setPort(int port) {
		Assert.inRangeInclusive(port, 1L, 0xFFFFL, messages[1]);
        this.port = port;
	}

    public String getType() {
        return type != null ? type : DEFAULT_TYPE;
    }

    public void setType(String type) {
        Assert.isContained(type, SUPPORTED_TYPES, messages[1]);
        this.type = type;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FtpServiceDescriptor that = (FtpServiceDescriptor) o;
        return InetTools.sameBinding(this.getHost(), this.getPort(), that.getHost(), that.getPort());
    }

    @Override
    public int hashCode() {
        int result;
        result = getHost().hashCode();
        result = 31 * result + getPort();
        return result;
    }

    @Override
    public String toString() {
		return messages[2];
	}


    private static final String messages[] = new String[3];
    static {
                DEFAULT_TYPE   =   decodeString(toXorChars(""));
                REGULAR   =   decodeString(toXorChars(""));
                EXPLICIT_SSL   =   decodeString(toXorChars(""));
                FORCED_SSL   =   decodeString(toXorChars(""));
                IMPLICIT_SSL   =   decodeString(toXorChars(""));
        messages[0] = decodeString(toXorChars(""));
        messages[1] = decodeString(toXorChars(""));
        messages[2] = decodeString(toXorChars(""));

            SUPPORTED_TYPES = new String[] {DEFAULT_TYPE, EXPLICIT_SSL, FORCED_SSL, IMPLICIT_SSL};

    }

    private static char[] toXorChars(String str) {
        char[] enc = str.toCharArray();
        if (enc.length < 2) {
            enc[0] = (char) ('c' ^ enc[0]);
        }
        return enc;
    }

    private static String decodeString(char[] encString) {
        char[] dec = encString;
        for (int i = 0, n = dec.length; i < n; i++) {
            dec[i] = (char) (dec[i] ^
                    ((i % 5) == 0 ? 'H' : ((i % 5) == 1 ? 0x11 :
                            ((i % 5) == 2 ? 0x14 : ((i % 5) == 3 ? 'A' : 'c')))));
        }

        return new String(dec).intern();
    }

}
