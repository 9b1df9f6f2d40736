package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Properties;

public class EmailConfigRequest implements Request<ServiceRequestHandler3> {

    private final EmailServiceConfiguration config;
    private final Properties properties;
    private static final String[] strings = {
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    public EmailConfigRequest(EmailServiceConfiguration config, Properties properties) {
        Assert.notNull(config);
        this.config = config;
        Assert.notNull(properties);
        this.properties = properties;
    }

    public boolean accept(ServiceRequestHandler3 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public EmailServiceConfiguration getConfig() {
        return this.config;
    }

    public Properties getProperties() {
        return this.properties;
    }

    @Override
    public String toString() {
        return strings[0] + this.config + strings[1] + this.properties + '}';
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '\u0017';
        }
        return c;
    }

    // Undoes the rolling XOR mask applied to encoded string constants.
    private static String decryptString(char[] c) {
        int len = c.length;
        for (int i = 0; len > i; ++i) {
            c[i] ^= switch (i % 5) {
                case 0 -> '\u002B';
                case 1 -> 'r';
                case 2 -> '\u0006';
                case 3 -> '2';
                default -> '\u0017';
            };
        }
        return new String(c).intern();
    }
}
