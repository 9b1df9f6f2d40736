package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Properties;

public class EmailServiceConfigurationMessage implements Message<EmailServiceConfigurationMessage$Handler> {

    private EmailServiceDescriptor descriptor;

    public EmailServiceConfigurationMessage(EmailServiceConfiguration configuration, Properties templates) {
        this(new EmailServiceDescriptor(configuration, templates));
    }

    public EmailServiceConfigurationMessage(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public EmailServiceConfigurationMessage() {
        this(new EmailServiceDescriptor());
    }

    public void accept(EmailServiceConfigurationMessage$Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public EmailServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    private static final String toStringPrefix = xorDecode(toXorChars(""));

    @Override
    public String toString() {
        return toStringPrefix + descriptor + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // Decodes an obfuscated string with a cycle of five XOR keys.
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 70;
                    break;
                case 1:
                    xor = 55;
                    break;
                case 2:
                    xor = 8;
                    break;
                case 3:
                    xor = 81;
                    break;
                default:
                    xor = 115;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
}
