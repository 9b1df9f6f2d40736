package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedServiceDescriptorRequest implements Request<ServiceDescriptorRequestHandler2>{
    private final String name;
    private final ServiceDescriptor descriptor;

    public NamedServiceDescriptorRequest(final String name, final ServiceDescriptor descriptor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(ServiceDescriptorRequestHandler2 handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return encodedStrings[0]
                + name + '\'' + encodedStrings[1]
                + descriptor + '}';
    }
    private static final String[] encodedStrings;
    static {
        encodedStrings = new String[]{
                decodeString(xorKeyChars("")),
                decodeString(xorKeyChars(""))};
    }

    // First step of decoding the obfuscated string constants
    private static char[] xorKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2){ chars[0] ^= 0x30;}
        return chars;
    }

    // Second step: XOR each char with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] ^= key;}
        return (new String(chars)).intern();
    }
}
