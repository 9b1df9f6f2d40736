package com.elrorio.util.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class QuotedResourcePool$Importer {

    private final ResourceFactory factory;
    private final int resourceQuota;
    private final long purgeTimeout;

    private static final String[] argumentMessages = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public QuotedResourcePool$Importer(ResourceFactory factory, int resourceQuota, long purgeTimeout) {
        boolean toggle = QuotedResourcePool.toggleFlag;
        Assert.notNull(factory);
        this.factory = factory;
        Assert.greaterOrEqual(resourceQuota, 0L, argumentMessages[0]);
        this.resourceQuota = resourceQuota;
        Assert.greater(purgeTimeout, 0L, argumentMessages[1]);
        this.purgeTimeout = purgeTimeout;
        if (AbstractEvent.flag) {
            QuotedResourcePool.toggleFlag = !toggle;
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

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
