package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

/**
 * This class represents SFTP service descriptor.
 */
public class SftpServiceDescriptor implements TransportServiceDescriptor {

    public static final int DEFAULT_PORT = 22;

	public static final String PK_AUTH = decode(toXorChars(""));
	public static final String PWD_OR_PK_AUTH = decode(toXorChars(""));
	public static final String PASSWORD_AUTH = decode(toXorChars(""));
	public static final String PWD_AND_PK_AUTH = decode(toXorChars(""));
	public static final String DEFAULT_AUTH = decode(toXorChars(""));

	public static final String[] SUPPORTED_TYPES = new String[]{DEFAULT_AUTH, PK_AUTH, PWD_OR_PK_AUTH, PWD_AND_PK_AUTH};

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
        host = strings[0];
        port = DEFAULT_PORT;
        authenticationType = DEFAULT_AUTH;
        keyAlias = "";
	}

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
    	Assert.isValidString(host);

        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);

        this.port = port;
    }

	public String getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(String authenticationType) {
		Assert.notNull(authenticationType);

		this.authenticationType = authenticationType;
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public void setKeyAlias(String keyAlias) {
		Assert.notNull(keyAlias);

		this.keyAlias = keyAlias;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		SftpServiceDescriptor that = (SftpServiceDescriptor)o;
		return NetTools.sameBinding(this.getHost(), this.getPort(), that.getHost(), that.getPort());
	}

	@Override
	public int hashCode() {
        return 31 * host.hashCode() + port;
	}

	@Override
	public String toString() {
		return strings[3] + host + '\'' +
				strings[4] + port +
				strings[2] + authenticationType + '\'' +
				strings[1] + keyAlias + '\'' +
				'}';
	}

	private static String decode(char[] c) {
		for (int i = 0, sz = c.length; i < sz; i++) {
			char x;
			switch (i % 5) {
				case 0: {
					x = 54;
					break;
				}
				case 1: {
					x = 73;
					break;
				}
				case 2: {
					x = 20;
					break;
				}
				case 3: {
					x = 42;
					break;
				}
				default: {
					x = 22;
				}
			}
			c[i] ^= x;
		}
		return new String(c).intern();
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= 22;
		}
		return c;
	}

	private static final String[] strings = new String[]{
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars(""))

	};
}
