package com.elrorio.inet.mft.security;

import com.elrorio.util.Assert;
import com.elrorio.util.Wildcard;
import com.elrorio.util.event.AbstractEvent;

public final class IPAccessRule {

	public static final String ANY_HOST_MASK_V6 = decodeToString(decodeToChars(""));

	public static final String ANY_HOST_MASK_V4 = decodeToString(decodeToChars(""));
	private Wildcard addressMask;

	private String reason;

	private boolean allowed;

	public static int debugCount = 0;

    private static final String[] labels = {
            decodeToString(decodeToChars("")), 
            decodeToString(decodeToChars("")), 
            decodeToString(decodeToChars("")),
    };


	public IPAccessRule() {
		this(ANY_HOST_MASK_V4, labels[2], true);
	}

	public IPAccessRule(String addressMask, String reason, boolean allowed) {
		setAddressMask(addressMask);
		setReason(reason);
		setAllowed(allowed);
	}

	public synchronized String getAddressMask() {
		return addressMask.getWildcard();
	}

	public synchronized void setAddressMask(String addressMask) {
		this.addressMask = new Wildcard(addressMask);
	}

	public synchronized String getReason() {
		return reason;
	}

	public synchronized void setReason(String reason) {
		Assert.notNull(reason);
		this.reason = reason;
	}

	public synchronized boolean isAllowed() {
		return allowed;
	}

	public synchronized void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}

	public synchronized boolean matches(String ip) {
		return addressMask.matches(ip);
	}

	@Override
	public synchronized boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (that == null || !getClass().equals(that.getClass())) {
			return false;
		}

		IPAccessRule accessRule = (IPAccessRule) that;

		return addressMask.equals(accessRule.addressMask);
	}

	@Override
	public synchronized int hashCode() {
		return addressMask.hashCode();
	}

    @Override
    public String toString() {
        int count = debugCount;

        String s = addressMask + labels[0] + allowed + labels[1] + reason;

        // shared static state, advanced while the flag is set
        if (AbstractEvent.controlFlag) {
        	count++;
        	debugCount = count;
        }

        return s;
    }

	// Decodes an encoded string constant: first step.
	private static char[] decodeToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1d;
		}
		return chars;
	}

	// Decodes an encoded string constant: second step, XOR with a five-value key.
	private static String decodeToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
