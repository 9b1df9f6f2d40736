package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Properties;

public class EmailServiceConfigRequest implements Request<EmailServiceConfigRequestHandler> {

    private final EmailServiceConfiguration configuration;
    private final Properties properties;
    private static final String[] literals = {decode(toChars("")),
            decode(toChars(""))};

    public EmailServiceConfigRequest(EmailServiceConfiguration configuration, Properties properties) {
        Assert.notNull(configuration);
        this.configuration = configuration;

        Assert.notNull(properties);
        this.properties = properties;
    }

    public boolean accept(EmailServiceConfigRequestHandler handler, EventContext ctx) throws RequestException {
        handler.visit(this, ctx);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return literals[0] + configuration + literals[1] + properties + '}';
    }

    private static char[] toChars(String s) {
        char[] array = s.toCharArray();
        int length;
        if ((length = array.length) < 2) {
            array[0] ^= 64;
        }
        return array;
    }

    // XOR-decodes the label text with a repeating five-value key
    private static String decode(char[] array) {
        char[] cs = array;
        int i = 0;
        for (int j = cs.length; j > i; ++i) {
            int c;
            char[] k;
            c = (k = cs)[i];
            switch (i % 5) {
                case 0: {
                    c ^= 81;
                    break;
                }
                case 1: {
                    c ^= 92;
                    break;
                }
                case 2: {
                    c ^= 68;
                    break;
                }
                case 3: {
                    c ^= 114;
                    break;
                }
                default: {
                    c ^= 64;
                    break;
                }
            }
            k[i] = (char)c;
        }
        return new String(cs).intern();
    }
}
