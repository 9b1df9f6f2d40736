package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ManagementAccessServiceConfigurationRequest implements Request<ClientRequestHandler> {

    private ManagementAccessServiceConfiguration configuration;
    private static final String encodedString = decodeString(toXorChars(""));

    @Override
    public boolean accept(ClientRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(encodedString)
                .append(configuration)
                .append('}')
                .toString();
    }

    // Strings shorter than two characters get an extra XOR on the first character
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        int length = chars.length;
        if(length < 2) {
            chars[0] = (char)(chars[0] ^ 42);
        }

        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char current = chars[i];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 42;
            }

            char decoded = (char)(current ^ key);
            chars[i] = decoded;
        }

        return (new String(chars)).intern();
    }
}
