package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * {@link Message} used for changing {@link ServerManagementServiceConfiguration}.
 */
public class SetManagementServiceConfigurationMessage implements Message<SetManagementServiceConfigurationMessage.Handler> {

    private ServerManagementServiceConfiguration configuration;
    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public SetManagementServiceConfigurationMessage(ServerManagementServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SetManagementServiceConfigurationMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ServerManagementServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ServerManagementServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return new StringBuilder(TO_STRING_PREFIX)
                                                                           .append(configuration)
                                                                           .append('}')
                                                                           .toString();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetManagementServiceConfigurationMessage message, ManagementConnection connection);
    }
}
