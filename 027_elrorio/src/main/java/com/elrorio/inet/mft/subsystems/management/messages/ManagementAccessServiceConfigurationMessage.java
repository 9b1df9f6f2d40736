package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ManagementAccessServiceConfigurationMessage implements Message<ManagementAccessServiceConfigurationMessage$Handler> {

    private ManagementAccessServiceConfiguration configuration;

    public ManagementAccessServiceConfigurationMessage(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ManagementAccessServiceConfigurationMessage() {
        this(new ManagementAccessServiceConfiguration());
    }

    public void accept(ManagementAccessServiceConfigurationMessage$Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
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

        return  label + configuration + '}';
    }

    private static final String label = decodeString(maskChars(""));

    private static char[] maskChars(String s) {
        char[] c = s.toCharArray();

        if(c.length < 2)
        c[0] = (char) ((int) c[0] ^ 0x39);

        return c;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 57;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }

        return new String(c).intern();
    }
}
