/*
 * Holds the fixed settings a QuotedResourcePool reads through its context: the factory that
 * creates resources when nothing reusable is pooled, the per-descriptor cap on idle resources kept
 * for reuse, and the period of the purge timer. The constructor checks each value before storing
 * it, so any instance that exists has a non-null factory, a quota of zero or more and a positive
 * timeout.
 */
package com.elrorio.util.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class QuotedResourcePool$Importer {
    private final ResourceFactory factory;
    private final int resourceQuota;
    private final long purgeTimeout;

    public QuotedResourcePool$Importer(ResourceFactory factory, int resourceQuota, long purgeTimeout) {
        final int importerCount = QuotedResourcePool.importerCount;
        Assert.notNull(factory);
        this.factory = factory;
        // A quota of 0 is accepted, and the pool then closes every released resource instead of
        // keeping it, because an empty set of size 0 already reaches the quota.
        Assert.greaterOrEqual(resourceQuota, 0L, importMessages[0]);
        this.resourceQuota = resourceQuota;
        // Must be strictly positive because the pool passes it to Timer.schedule as both the delay
        // and the period, and Timer rejects a non-positive period.
        Assert.greater(purgeTimeout, 0L, importMessages[1]);
        this.purgeTimeout = purgeTimeout;
        if (AbstractEvent.auditFlag)
            QuotedResourcePool.importerCount = ((importerCount) + (1));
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

    private final static String[] importMessages = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

    // XOR-decodes the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
