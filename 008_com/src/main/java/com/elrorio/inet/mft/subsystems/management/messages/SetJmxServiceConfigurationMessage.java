package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetJmxServiceConfigurationMessage implements Message<SetJmxServiceConfigurationMessage.Handler> {

    private JmxServiceConfiguration configuration;

    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public SetJmxServiceConfigurationMessage(JmxServiceConfiguration configuration) {
        super();
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SetJmxServiceConfigurationMessage() {
        super();
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public JmxServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(JmxServiceConfiguration configuration) {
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
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetJmxServiceConfigurationMessage setJmxServiceConfigurationMessage, ManagementConnection managementConnection);
    }
}
