package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetManagementAccessServiceConfigurationMessage implements Message<SetManagementAccessServiceConfigurationMessage.Handler> {

    private ManagementAccessServiceConfiguration configuration;

    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public SetManagementAccessServiceConfigurationMessage(ManagementAccessServiceConfiguration configuration) {
        super();
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SetManagementAccessServiceConfigurationMessage() {
        super();
    }

    public void accept(Handler handler, ManagementConnection connection) {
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
        return TO_STRING_PREFIX + configuration + '}';
    }

    // Single-character literals get the last key applied up front.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetManagementAccessServiceConfigurationMessage setManagementAccessServiceConfigurationMessage, ManagementConnection managementConnection);
    }
}
