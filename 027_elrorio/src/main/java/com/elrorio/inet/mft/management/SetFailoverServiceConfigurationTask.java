package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class SetFailoverServiceConfigurationTask
        extends AbstractManagementTask {

    private final FailoverServiceConfiguration configuration;

    private static final String managerKey;

    static {
        managerKey = decode(keyChars(""));
    }

    public SetFailoverServiceConfigurationTask(EventContext context, FailoverServiceConfiguration configuration) {
        super(context);

        Assert.notNull(configuration);
        this.configuration = configuration;
    }


    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }


    @Override
    protected void execute()
            throws Exception {
        Manager manager = (Manager)Registry.get(managerKey);
        manager.setFailoverServiceConfiguration(configuration);
    }

    private static char[] keyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 33;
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
                    mask = 28;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 33;
            }

            input[index] = (char)(current ^ mask);
            length = chars.length;
        }

        return (new String(chars)).intern();
    }

}
