package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourcePool;

public class ResourcePoolRequest 
implements Request<ResourcePoolRequestHandler> {
    
    private ResourcePool resourcePool;
    private static final String TO_STRING_PREFIX = decode(toChars(""));
    
    public boolean accept(ResourcePoolRequestHandler handler, EventContext context) 
    throws RequestException {
        handler.handleResourcePool(this, context);
        
        return true;
    }
    
    public void onNotHandled() 
    throws RequestException {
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
        return TO_STRING_PREFIX + resourcePool + '}';
    }
    
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }
    
    // reverses the XOR masking of an embedded text
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
