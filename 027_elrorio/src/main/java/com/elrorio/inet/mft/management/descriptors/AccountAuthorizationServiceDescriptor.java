package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class AccountAuthorizationServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_ATTEMPTS = 3;

    public static final long DEFAULT_TIMEOUT = 60 * 1000l;

	private int maxAttempts;
	private long maxTimeout;
	private long restoringTimeout;


	private static final String messages[] = {
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
	};


	public AccountAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
		setMaxAttempts(maxAttempts);
		setMaxTimeout(maxTimeout);
		setRestoringTimeout(restoringTimeout);
	}

	public AccountAuthorizationServiceDescriptor() {
		this(DEFAULT_ATTEMPTS, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
	}

	public int getMaxAttempts() {
		return maxAttempts;
	}

	public void setMaxAttempts(int maxAttempts) {
		Assert.greater(maxAttempts, 0L, messages[4]);
		this.maxAttempts = maxAttempts;
	}

	public long getMaxTimeout() {
		return maxTimeout;
	}

	public void setMaxTimeout(long maxTimeout) {
		Assert.greater(maxTimeout, 0L, messages[5]);
		this.maxTimeout = maxTimeout;
	}

	public long getRestoringTimeout() {
		return restoringTimeout;
	}

	public void setRestoringTimeout(long restoringTimeout) {
		Assert.greaterOrEqual(restoringTimeout, 0L, messages[0]);
		this.restoringTimeout = restoringTimeout;
	}


	public String toString() {
		return messages[1] +
			maxAttempts +
			messages[3] +
			maxTimeout +
			messages[2] +
			restoringTimeout +
			'}';
	}

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // XORs the characters with a repeating five-character key
    private static String decode(char[] in) {
        String key = "v1')1";
        int total = in.length, kLength = key.length();
        for (int i = 0; i < total; i++) {
            in[i] ^= key.charAt(i % kLength);
        }
        return new String(in).intern();
    }
}
