package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DropZoneRequest3 implements Request<DropZoneRequestHandler2> {

    private final String name;

    private final DropZoneDescriptor descriptor;

    public DropZoneRequest3(String name, DropZoneDescriptor descriptor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(DropZoneRequestHandler2 handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public DropZoneDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return encodedStrings[1] + name + '\'' + encodedStrings[0] + descriptor + '}';
    }

    private static final String[] encodedStrings = {
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars(""))
    };

    private static char[] toKeyedChars(String string) {

        char[] encodedChars = string.toCharArray();

        // single-character strings are additionally XORed with a fixed key
        if (encodedChars.length < 2)
            encodedChars[0] ^= 0x54;


        return encodedChars;

    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeString(char[] encodedChars) {

        for (int i = 0, len = encodedChars.length; i < len; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 84;
                    break;
            }
            encodedChars[i] ^= (char) key;

        }

        return new String(encodedChars).intern();
    }
}
