package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Properties;

public class EmailServiceConfigurationRequest implements Request<EmailServiceConfigurationRequestHandler> {

    private EmailServiceConfiguration emailConfiguration;
    private Properties properties;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public boolean accept(EmailServiceConfigurationRequestHandler handler, EventContext context) {
        handler.handleEmailConfiguration(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public EmailServiceConfiguration getEmailConfiguration() {
        return emailConfiguration;
    }

    public Properties getProperties() {
        return properties;
    }

    public void configure(EmailServiceConfiguration emailConfiguration, Properties properties) {
        Assert.notNull(emailConfiguration);
        this.emailConfiguration = emailConfiguration;
        Assert.notNull(properties);
        this.properties = properties;
    }

    @Override
    public String toString() {
        return STRINGS[1] + emailConfiguration + STRINGS[0] + properties + '}';
    }

    // Prepares a masked string constant for decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = result;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 84;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(result).intern();
    }
}
