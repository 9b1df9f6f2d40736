package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NamedDropZoneRequest implements Request<TransferRequestHandler> {

    private final String name;
    private final DropZoneDescriptor zone;

    public NamedDropZoneRequest(String name, DropZoneDescriptor zone) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(zone);
        this.zone = zone;
    }

    public boolean accept(TransferRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public DropZoneDescriptor getZone() {
        return zone;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + zone +
                '}';
    }

    private static final String[] strings = { decodeString(toCharArray("")), decodeString(toCharArray("")) };

    private static char[] toCharArray(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x22;
        }
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 34;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
