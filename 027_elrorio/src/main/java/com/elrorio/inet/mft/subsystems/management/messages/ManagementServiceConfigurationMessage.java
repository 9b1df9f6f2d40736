package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ManagementServiceConfigurationMessage implements Message<ManagementServiceConfigurationMessage$Handler> {

    private ManagerConfiguration configuration;

    public ManagementServiceConfigurationMessage(ManagerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ManagementServiceConfigurationMessage() {
        this(new ManagerConfiguration());
    }

    public void accept(ManagementServiceConfigurationMessage$Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ManagerConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {

        return  label + configuration + '}';
    }

    private static final String label = decodeString(maskChars(""));

    private static char[] maskChars(String s) {
        char[] c = s.toCharArray();

        if(c.length < 2)
        c[0] = (char) ((int) c[0] ^ 0x7e);

        return c;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 126;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }

        return new String(c).intern();
    }
}
