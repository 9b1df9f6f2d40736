package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceRequest implements Request<RequestCallback> {

    private final String name;
    private final ResourceDescriptor descriptor;

    public ResourceRequest(String name, ResourceDescriptor descriptor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(RequestCallback handler, EventContext context) throws RequestException {
        handler.handleRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    public String toString() {
        return STRINGS[0] + name + '\'' + STRINGS[1] + descriptor + '}';
    }

    // Encoded text used by toString
    private static final String[] STRINGS = new String[]{toXorChars(toChars("")),
            toXorChars(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x13;
        }
        return cs;
    }

    // XORs each character with a five-value repeating key
    private static String toXorChars(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 19;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
