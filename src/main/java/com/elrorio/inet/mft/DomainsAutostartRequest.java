package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DomainsAutostartRequest implements Request<DomainsAutostartRequestHandler> {

    private final DomainsAutostart autostart;

    public DomainsAutostartRequest(DomainsAutostart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    public boolean accept(DomainsAutostartRequestHandler handler, EventContext context) {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DomainsAutostart getAutostart() {
        return autostart;
    }

    @Override
    public String toString() {
        return text + autostart + '}';
    }

    private static final String text = decodeString(toCharArray(""));

    private static char[] toCharArray(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x79;
        }
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 121;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
