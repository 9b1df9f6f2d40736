package com.elrorio.util.net;

import com.elrorio.util.Assert;

public class ConnectionDescriptor {

	// variables

	private TransportAddress localAddress;
	private TransportAddress remoteAddress;
	private long timeout;
	private static final String[] messages = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
	xorToString(toXorChars(""))};

	// constructors

	public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout) {
		setLocalAddress(localAddress);
		setRemoteAddress(remoteAddress);
		setTimeout(timeout);
	}

	public ConnectionDescriptor(TransportAddress remoteAddress, long timeout) {
		this(null, remoteAddress, timeout);
	}

	public ConnectionDescriptor() {
	}

	// properties

	public TransportAddress getLocalAddress() {
		return localAddress;
	}

	public void setLocalAddress(TransportAddress localAddress) {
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
		Assert.greaterOrEqual(timeout, 0L, messages[0]);
		this.timeout = timeout;
	}

	public long getNormalizedTimeout(long defaultValue) {
		Assert.greater(defaultValue, 0L, messages[1]);
		return timeout > 0 ? timeout : defaultValue;
	}

	// object-central

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ConnectionDescriptor that = (ConnectionDescriptor) o;
		return remoteAddress.equals(that.remoteAddress);
	}

	@Override
	public int hashCode() {
		return remoteAddress.hashCode();
	}

	@Override
	public String toString() {
		return messages[4] + localAddress +
				messages[2] + remoteAddress +
				messages[3] + timeout + "";
	}
	
	private static char[] toXorChars(String s) {
        char[]chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4a;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for (int i=0, length=chars.length; length>i; i++) {
            char[] target = chars;
            int index = i;
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x32; break;
                case 1: key = 0x4d; break;
                case 2: key = 0x6d; break;
                case 3: key = 0x56; break;
                default: key = 0x4a; break;
            }
            target[index] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
