package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DropZoneRequest implements Request<DropZoneRequestHandler> {
    private final String name;
    private final DropZoneDescriptor zone;
    private static final String[] LABELS = {decode(toChars("")),
            decode(toChars(""))};

    public DropZoneRequest(String name, DropZoneDescriptor zone) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(zone);
        this.zone = zone;
    }

    public boolean accept(DropZoneRequestHandler dropZoneRequestHandler, EventContext eventContext) throws RequestException {
        dropZoneRequestHandler.handleDropZone(this, eventContext);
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
        return LABELS[1] + name + '\'' +
                LABELS[0] + zone +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // Restores the obfuscated label text.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
