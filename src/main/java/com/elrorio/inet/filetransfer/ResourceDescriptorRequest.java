package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceDescriptorRequest 
implements Request<ScheduleRequestHandler> {
    
    private final String name;
    private final ResourceDescriptor descriptor;
    private static final String[] TO_STRING_PARTS = {decode(toChars("")),
            decode(toChars(""))};
    
    public ResourceDescriptorRequest(String name, ResourceDescriptor descriptor) {
        Assert.notNull(name);
        this.name = name;
        
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }
    
    @Override
    public boolean accept(ScheduleRequestHandler handler, EventContext context) 
    throws RequestException {
        handler.handle(this, context);
        
        return true;
    }
    
    @Override
    public void onNotHandled() 
    throws RequestException {
        throw new RequestNotHandledException(this);
    }
    
    public String getName() {
        return name;
    }
    
    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }
    
    @Override
    public String toString() {
        return TO_STRING_PARTS[1] + name + '\'' + TO_STRING_PARTS[0] + descriptor + '}';
    }
    
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }
    
    // reverses the XOR masking of an embedded text
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
