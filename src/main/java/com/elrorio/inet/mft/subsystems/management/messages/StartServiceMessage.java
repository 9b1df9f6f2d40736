package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * {@link Message} that initiates the process of service start.
 */
public class StartServiceMessage implements Message<StartServiceMessage.Handler> {

    private String domainName;
    private ServiceDescriptor descriptor;
    private static final String[] TO_STRING_PARTS = {decode(toChars("")), decode(toChars(""))};

    public StartServiceMessage(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    public StartServiceMessage() {
    }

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

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return new StringBuilder(TO_STRING_PARTS[0])
                .append(domainName).append('\'')
                .append(TO_STRING_PARTS[1]).append(descriptor)
                .append('}')
                .toString();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(StartServiceMessage message, ManagementConnection connection);
    }
}
