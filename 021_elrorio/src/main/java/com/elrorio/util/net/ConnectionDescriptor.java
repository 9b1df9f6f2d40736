package com.elrorio.util.net;

import com.elrorio.util.Assert;

/**
 * Describes a client side connection: local address, remote address and timeout.
 *
 */
public class ConnectionDescriptor {

	private TransportAddress localAddress;
	private TransportAddress remoteAddress;
	private long timeout;

    private static final String[] strings = {
		decode(toChars("")),  // 0
		decode(toChars("")), // 1
		decode(toChars("")), // 2
		decode(toChars("")), // 3
		decode(toChars(""))          // 4
	};
	
	/**
	 * Creates new <code>ConnectionDescriptor</code> instance.
	 *
	 * @param localAddress - preferred local side address that should be used for connecting.
	 * @param remoteAddress remote side address where the connection is directed to.
	 * @param timeout		connection timeout in milliseconds.
	 */
	public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout) {
		setLocalAddress(localAddress);
		setRemoteAddress(remoteAddress);
		setTimeout(timeout);
	}

	/**
	 * Creates new <code>ConnectionDescriptor</code> instance.
	 *
	 * @param remoteAddress	 remote side address where the connection is directed to.
	 * @param timeout              connection timeout in milliseconds.
	 */
	public ConnectionDescriptor(TransportAddress remoteAddress, long timeout) {
		setLocalAddress(new TransportAddress(strings[4], 0));
		setRemoteAddress(remoteAddress);
		setTimeout(timeout);
	}

	public ConnectionDescriptor() {}

	public TransportAddress getLocalAddress() {
		return localAddress;
	}

	public void setLocalAddress(TransportAddress localAddress) {
		Assert.notNull(localAddress);
		this.localAddress = localAddress;
	}

	public TransportAddress getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(TransportAddress remoteAddress) {
		Assert.notNull(remoteAddress);

		this.remoteAddress = remoteAddress;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		Assert.greaterOrEqual(timeout, 0L, strings[0]);

		this.timeout = timeout;
	}

	/**
	 * Only remote address is used for equality.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final ConnectionDescriptor that = (ConnectionDescriptor) o;

		return remoteAddress.equals(that.remoteAddress);
	}

	/**
	 * Only remote address is used for hashCode.
	 */
	@Override
	public int hashCode() {
		return remoteAddress.hashCode();
	}

	@Override
	public String toString() {
		return strings[1] + localAddress + strings[2] + remoteAddress + strings[3] + timeout + "";
	}

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 0x6e);
        }
        return c;
    }

    private static String decode(char[] b) {
        for (int i = 0; i < b.length; i++) {
            b[i] = (char) (b[i] ^ (i % 5 == 0 ? 5 :
                    i % 5 == 1 ? 6 :
                            i % 5 == 2 ? 56 :
                                    i % 5 == 3 ? 56 :
                                            110));
        }
        return new String(b).intern();
    }
}
