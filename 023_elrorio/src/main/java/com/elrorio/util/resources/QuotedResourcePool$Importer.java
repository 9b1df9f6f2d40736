package com.elrorio.util.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class QuotedResourcePool$Importer {
    public QuotedResourcePool$Importer(ResourceFactory factory, int resourceQuota, long purgeTimeout) {
        boolean b = QuotedResourcePool.purgeFlag;

        Assert.notNull(factory);
        this.factory = factory;

        Assert.greaterOrEqual(resourceQuota, 0L, messages[0]);
        this.resourceQuota = resourceQuota;

        Assert.greater(purgeTimeout, 0L, messages[1]);
        this.purgeTimeout = purgeTimeout;

        if (AbstractEvent.counter != 0) {
            QuotedResourcePool.purgeFlag = !b;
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

    private final ResourceFactory factory;
    private final int resourceQuota;
    private final long purgeTimeout;

    //properties
    private static final String[] messages;
    static {
        messages = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };
    }
    private static char[] toXorChars(String key){
        char[] chars = key.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decodeString(char[] chunk){
        for(int u = 0, l = chunk.length; u < l; u++){
            int key;
            switch(u % 5){
                case 0:
                    key = 0x77;
                    break;
                case 1:
                    key = 0x7F;
                    break;
                case 2:
                    key = 0x1;
                    break;
                case 3:
                    key = 0x48;
                    break;
                default:
                    key = 0x74;
            }
            chunk[u] ^= key;
        }
        return new String(chunk).intern();
    }
}
