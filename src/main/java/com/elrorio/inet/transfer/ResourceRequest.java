package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceRequest implements Request<ResourceRequestHandler2> {

    private final String name;
    private final ResourceDescriptor resource;

    public ResourceRequest(String name, ResourceDescriptor resource) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(resource);
        this.resource = resource;
    }

    public boolean accept(ResourceRequestHandler2 handler, EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public ResourceDescriptor getResource() {
        return resource;
    }

    @Override
    public String toString() {
        return labels[1] + name + '\'' + labels[0] + resource + '}';
    }

    private static final String[] labels = new String[]{decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // XOR-decodes a string constant with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
