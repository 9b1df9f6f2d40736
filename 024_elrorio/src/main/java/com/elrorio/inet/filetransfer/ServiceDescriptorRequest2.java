package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorRequest2 implements Request<RequestChecker>{
    private ServiceDescriptor descriptor;

    public ServiceDescriptorRequest2(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(RequestChecker handler, EventContext context) throws RequestException {
        return handler.checkRequest(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return encodedStrings + descriptor + '}';
    }
    private static final String encodedStrings;
    static {
        encodedStrings = decodeString(xorKeyChars(""));
    }

    // First step of decoding the obfuscated string constant
    private static char[] xorKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2){ chars[0] ^= 0x59;}
        return chars;
    }

    // Second step: XOR each char with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] ^= key;}
        return (new String(chars)).intern();
    }
}
