package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.EmailServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetEmailServiceConfigurationMessage implements Message<SetEmailServiceConfigurationMessage.Handler> {

    private EmailServiceDescriptor descriptor;

    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public SetEmailServiceConfigurationMessage(EmailServiceDescriptor descriptor) {
        super();
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public SetEmailServiceConfigurationMessage() {
        super();
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public EmailServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + descriptor + '}';
    }

    // Single-character literals get the last key applied up front.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetEmailServiceConfigurationMessage setEmailServiceConfigurationMessage, ManagementConnection managementConnection);
    }
}
