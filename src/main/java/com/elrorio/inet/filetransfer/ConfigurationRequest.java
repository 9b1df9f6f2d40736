package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ConfigurationRequest implements Request<ConfigurationRequestHandler2> {
    private final EventContext context;
    private final Configuration configuration;

    public ConfigurationRequest(EventContext context, Configuration configuration) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(ConfigurationRequestHandler2 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    public EventContext getContext() {
        return context;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return encodedStrings[1] + context + encodedStrings[0] + configuration + '}';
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
        if (chars.length < 2){ chars[0] ^= 0x16;}
        return chars;
    }

    // Second step: XOR each char with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] ^= key;}
        return (new String(chars)).intern();
    }
}
