package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Arrays;

public class ResourceDescriptorsRequest implements Request<ResourceDescriptorsVisitor> {

    private ResourceDescriptor[] resourceDescriptors;
    private static final String toStringPrefix = decode(prepare(""));

    public boolean accept(ResourceDescriptorsVisitor handler, EventContext context) throws RequestException {
        handler.handleRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ResourceDescriptor[] getResourceDescriptors() {
        return resourceDescriptors == null ? new ResourceDescriptor[]{} : resourceDescriptors;
    }

    public void setResourceDescriptors(ResourceDescriptor[] resourceDescriptors) {
        Assert.notNull(resourceDescriptors);
        this.resourceDescriptors = resourceDescriptors;
    }

    @Override
    public String toString() {
        return toStringPrefix + Arrays.toString(resourceDescriptors) + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // Strings are stored XOR-masked with a repeating five-value key and unmasked on class load.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

}
