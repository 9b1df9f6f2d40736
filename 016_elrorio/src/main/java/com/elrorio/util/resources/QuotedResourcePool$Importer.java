package com.elrorio.util.resources;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;

public class QuotedResourcePool$Importer {
	private final ResourceFactory factory;
	private final int resourceQuota;
	private final long purgeTimeout;
	private static final String[] argumentMessages = {
		decodeXor(toXorChars("")), decodeXor(toXorChars(""))
	};

	public QuotedResourcePool$Importer(ResourceFactory aFactory, int resourceQuota, long purgeTimeout) {
		boolean poolFlag = QuotedResourcePool.poolFlag;
		Assert.notNull(aFactory);
		factory = aFactory;
		Assert.greaterOrEqual(resourceQuota, 0L, argumentMessages[1]);
		this.resourceQuota = resourceQuota;
		Assert.greater(purgeTimeout, 0L, argumentMessages[0]);
		this.purgeTimeout = purgeTimeout;
		if (Message.enabled) {
			QuotedResourcePool.poolFlag = !poolFlag;
		}
	}

	public ResourceFactory getFactory() {
		return factory;
	}

	public int getResourceQuota() {
		return resourceQuota;
	}

	public long getPurgeTimeout() {
		return purgeTimeout;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 4;
		}
		return chars;
	}

	// Reverses the XOR masking applied to string constants.
	private static String decodeXor(char[] chars) {
		int i = 0;
		for (int length = chars.length; i < length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 59;
				break;
			case 3:
				mask = 40;
				break;
			default:
				mask = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
