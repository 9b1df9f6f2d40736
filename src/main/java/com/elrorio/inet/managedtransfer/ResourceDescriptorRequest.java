package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceDescriptorRequest implements Request<ResourceDescriptorRequestHandler> {

    private final ResourceDescriptor resourceDescriptor;

    public ResourceDescriptorRequest(ResourceDescriptor resourceDescriptor) {
        Assert.notNull(resourceDescriptor);
        this.resourceDescriptor = resourceDescriptor;
    }

    public boolean accept(ResourceDescriptorRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ResourceDescriptor getResourceDescriptor() {
        return resourceDescriptor;
    }

    @Override
    public String toString() {
        return $label + resourceDescriptor + '}';
    }

    private static final String $label = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x54;
        }
        return cs;
    }

    // Reverses the XOR masking applied to the label text.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 84;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
