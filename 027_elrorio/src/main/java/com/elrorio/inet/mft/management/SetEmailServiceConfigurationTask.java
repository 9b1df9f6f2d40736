package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.Properties;

public final class SetEmailServiceConfigurationTask
        extends AbstractManagementTask {

    private final EmailServiceConfiguration configuration;
    private final Properties properties;

    private static final String managerKey;

    static {
        managerKey = decode(keyChars(""));
    }

    public SetEmailServiceConfigurationTask(EventContext context, EmailServiceConfiguration configuration, Properties properties) {
        super(context);

        Assert.notNull(configuration);
        this.configuration = configuration;

        Assert.notNull(properties);
        this.properties = properties;
    }


    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }


    @Override
    protected void execute()
            throws Exception {
        Manager manager = (Manager)Registry.get(managerKey);
        manager.setEmailServiceConfiguration(new EmailServiceDescriptor(configuration, properties));
    }

    private static char[] keyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 44;
        }

        return chars;
    }

    // XOR-decodes the key characters with a repeating five-value mask
    private static String decode(char[] input) {
        char[] chars = input;
        int length = input.length;

        for(int index = 0; length > index; ++index) {
            input = chars;
            char current = chars[index];
            int mask;
            switch(index % 5) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 44;
            }

            input[index] = (char)(current ^ mask);
            length = chars.length;
        }

        return (new String(chars)).intern();
    }

}
