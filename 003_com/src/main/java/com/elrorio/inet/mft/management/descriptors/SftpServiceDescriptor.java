package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class SftpServiceDescriptor implements TransportServiceDescriptor {
	
	public static final int DEFAULT_PORT = 22;
	
	public static final String PK_AUTH = xorDecode(toXorChars(""));
	public static final String PASSWORD_AUTH = xorDecode(toXorChars(""));
	public static final String PWD_AND_PK_AUTH = xorDecode(toXorChars(""));
    public static final String DEFAULT_AUTH = xorDecode(toXorChars(""));
	public static final String PWD_OR_PK_AUTH = xorDecode(toXorChars(""));
	private static final String[] messages = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public static final String[] SUPPORTED_TYPES = {DEFAULT_AUTH, PK_AUTH, PWD_OR_PK_AUTH, PWD_AND_PK_AUTH};

	private String host;
	private int port;
	private String authenticationType;
	private String keyAlias;

	public SftpServiceDescriptor(String host, int port, String authenticationType, String keyAlias) {
		setHost(host);
		setPort(port);
		setAuthenticationType(authenticationType);
		setKeyAlias(keyAlias);
	}

	public SftpServiceDescriptor() { 
	}

	public String getHost() {
		return host != null ? host : messages[1];
	}

	public void setHost(String host) {
		Assert.isValidString(host);
		this.host = host;
	}

	public int getPort() {
		return port > 0 ? port : DEFAULT_PORT;
	}

	public void setPort(int port) {
		Assert.inRangeInclusive(port, 1L, 65535L, messages[0]);
		this.port = port;
	}
	
	public String getAuthenticationType() {
		return authenticationType != null ? authenticationType : DEFAULT_AUTH;
	}

	public void setAuthenticationType(String authenticationType) {
        Assert.isContained(authenticationType, SUPPORTED_TYPES, messages[0]);
		this.authenticationType = authenticationType;
	}

	public String getKeyAlias() {
		return keyAlias != null ? keyAlias : "";
	}

	public void setKeyAlias(String keyAlias) {
		Assert.isValidString(keyAlias);
		this.keyAlias = keyAlias;
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SftpServiceDescriptor descriptor = (SftpServiceDescriptor) o;

        return InetTools.sameBinding(getHost(), getPort(), descriptor.getHost(), descriptor.getPort());
	}

	public int hashCode() {
		int result;
		result = getHost().hashCode();
		result = 31 * result + getPort();
		return result;
	}

	public String toString() {
		return messages[2];
	}

	// Decoding of the XOR-obfuscated string constants
    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length < 2) xorChars[0] = (char) (0x62 ^ xorChars[0]);
        return xorChars;
    }

    private static String xorDecode(char[] xor) {
        for (int i = 0, xorLength = xor.length; i < xorLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 98;
                    break;
            }
            xor[i] = (char) (xor[i] ^ key);
        }
        return new String(xor).intern();
    }
}
