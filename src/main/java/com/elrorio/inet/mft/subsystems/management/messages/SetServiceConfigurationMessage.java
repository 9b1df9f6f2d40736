package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * {@link Message} used for changing {@link Configuration} for some service.
 */
public class SetServiceConfigurationMessage implements Message<SetServiceConfigurationMessage.Handler> {

    private String domainName;
    private Configuration configuration;
    private static final String[] TO_STRING_PARTS = {decode(toChars("")),
            decode(toChars(""))};

    public SetServiceConfigurationMessage(String domainName, Configuration configuration) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SetServiceConfigurationMessage() {}

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return new StringBuilder(TO_STRING_PARTS[0])
                .append(domainName).append('\'')
                .append(TO_STRING_PARTS[1]).append(configuration)
                .append('}')
                .toString();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetServiceConfigurationMessage message, ManagementConnection connection);
    }
}
