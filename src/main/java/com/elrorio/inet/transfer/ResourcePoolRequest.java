package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.resources.ResourcePool;

public class ResourcePoolRequest implements Request<ResourcePoolRequestHandler> {

    private ResourcePool resourcePool;
    private static final String STRING = decode(prepare(""));

    public boolean accept(ResourcePoolRequestHandler handler, EventContext context) throws RequestException {
        handler.handleResourcePool(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ResourcePool getResourcePool() {
        return resourcePool;
    }

    public void setResourcePool(ResourcePool resourcePool) {
        Assert.notNull(resourcePool);
        this.resourcePool = resourcePool;
    }

    @Override
    public String toString() {
        return STRING + resourcePool + '}';
    }

    // Prepares a masked string constant for decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = result;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 17;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(result).intern();
    }
}
