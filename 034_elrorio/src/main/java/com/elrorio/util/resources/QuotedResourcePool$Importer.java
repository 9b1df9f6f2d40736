/*
 * Holds the settings a QuotedResourcePool is started with: the factory that makes new resources,
 * how many idle resources may be kept per descriptor, and the interval between purge runs. The
 * constructor checks each value before storing it. An instance therefore never has a null factory,
 * a negative quota or a timeout of zero or less. The pool reads the quota in release and the
 * timeout when it starts its timer.
 */
package com.elrorio.util.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class QuotedResourcePool$Importer {

    private final ResourceFactory factory;
    private final int resourceQuota;
    private final long purgeTimeout;

    public QuotedResourcePool$Importer(ResourceFactory factory, int resourceQuota, long purgeTimeout) {
        boolean toggle = QuotedResourcePool.toggle;
        Assert.notNull(factory);
        this.factory = factory;

        // A quota of zero is allowed; the pool then closes every released resource instead of
        // keeping it.
        Assert.greaterOrEqual(resourceQuota, 0L, argumentMessages[0]);
        this.resourceQuota = resourceQuota;

        // The pool uses this as both the delay and the period of its purge timer, so it must be
        // strictly positive.
        Assert.greater(purgeTimeout, 0L, argumentMessages[1]);
        this.purgeTimeout = purgeTimeout;
        if (AbstractEvent.toggle) {
            QuotedResourcePool.toggle = !toggle;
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

    private static final String[] argumentMessages = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    /**
     * For arrays shorter than two characters, XORs the first one with the value used as the
     * decoder's fifth key.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, then interns
     * the resulting string.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int k = 0; k < length; k++) {
            switch (k % 5) {
                case 0:
                    chars[k] ^= 0x7D;
                    break;
                case 1:
                    chars[k] ^= 0x1F;
                    break;
                case 2:
                    chars[k] ^= 0x3E;
                    break;
                case 3:
                    chars[k] ^= 0x7D;
                    break;
                default:
                    chars[k] ^= 0x66;
            }
        }
        return new String(chars).intern();
    }
}
