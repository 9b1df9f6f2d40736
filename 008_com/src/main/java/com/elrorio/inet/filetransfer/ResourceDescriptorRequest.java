package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceDescriptorRequest implements Request<ResourceDescriptorHandler> {
    private final ResourceDescriptor descriptor;
    private static final String LABEL = decode(toChars(""));

    public ResourceDescriptorRequest(ResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(ResourceDescriptorHandler resourceDescriptorHandler, EventContext eventContext) throws RequestException {
        resourceDescriptorHandler.handleResourceDescriptor(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return LABEL + descriptor + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // Restores the obfuscated label text.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
