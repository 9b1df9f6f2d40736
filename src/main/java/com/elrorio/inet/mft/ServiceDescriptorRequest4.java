package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class ServiceDescriptorRequest4
    implements Request<ServiceDescriptorRequestHandler3>{

    public ServiceDescriptorRequest4(ServiceDescriptor descriptor){

        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public boolean accept(ServiceDescriptorRequestHandler3 handler, EventContext context) throws RequestException{

        handler.handle(this, context);
        return false;
    }

    @Override
    public void onNotHandled() throws RequestException{}

    public ServiceDescriptor getDescriptor(){

        return descriptor;
    }

    @Override
    public String toString(){

        return prefix + descriptor + '}';
    }

    private final ServiceDescriptor descriptor;

    private static final String prefix = decode(toChars(""));

    /** Prepares an encoded literal for decoding. */
    private static char[] toChars(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /** Decodes an encoded literal with a repeating five-value XOR key. */
    private static String decode(char[] chars){
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5){
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
