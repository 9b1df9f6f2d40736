package com.elrorio.inet.managedtransfer;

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

    public boolean accept(DropZoneRequestHandler2 handler, EventContext context)
            throws RequestException {
        handler.handle(this, context);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public DropZoneDescriptor getDescriptor() {
        return descriptor;
    }

    private static final String[] labels = new String[]{
            decode(prepare("")),
            decode(prepare(""))
    };

    public String toString() {
        return labels[0] + name + '\'' + labels[1] + descriptor + '}';
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 72;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
