package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ViewerConfigurationRequest implements Request<ViewerConfigurationRequestHandler>{
    private final DocumentViewerConfiguration configuration;

    public ViewerConfigurationRequest(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(ViewerConfigurationRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return encodedStrings + configuration + '}';
    }
    private static final String encodedStrings;
    static {
        encodedStrings = decodeString(xorKeyChars(""));
    }

    // First step of decoding the obfuscated string constant
    private static char[] xorKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2){ chars[0] ^= 0x57;}
        return chars;
    }

    // Second step: XOR each char with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] ^= key;}
        return (new String(chars)).intern();
    }
}
