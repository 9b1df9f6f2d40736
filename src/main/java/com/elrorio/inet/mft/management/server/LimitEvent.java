package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class LimitEvent extends AbstractEvent {

    private Long limit;

    public LimitEvent(EventContext eventContext) {
        super(eventContext);
    }

    public long getValueOr(long defaultValue) {
        return limit != null ? limit.longValue() : defaultValue;
    }

    public void setValue(long limit) {
        Assert.greaterOrEqual(limit, 0L, errorMessage);
        this.limit = new Long(limit);
        setHandled();
    }

    public LimitEvent fire() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((LimitHandler)handler).handle(this);
    }

    private final static String errorMessage = xorDecode(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] cArr = s.toCharArray();
        if (cArr.length < 2) cArr[0] ^= (char)21;
        return cArr;
    }

    // XOR-decodes a string constant with a five-value repeating key.
    private static String xorDecode(char[] bytes) {
        for (int ix = 0, iy = bytes.length; ix < iy; ++ix) {
            int key;
            switch (ix % 5) {
                case 0: key = 97; break;
                case 1: key = 54; break;
                case 2: key = 52; break;
                case 3: key = 59; break;
                default: key = 21; break;
            }
            bytes[ix] = (char)(bytes[ix] ^ key);
        }
        return new String(bytes).intern();
    }

}
