package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.EmailServiceDescriptor;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Properties;

public class EmailServiceConfigurationMessage implements Message<EmailServiceConfigurationMessage.Handler> {

    private EmailServiceDescriptor descriptor;

    public EmailServiceConfigurationMessage(EmailServiceConfiguration configuration, Properties properties) {
        this(new EmailServiceDescriptor(configuration, properties));
    }

    public EmailServiceConfigurationMessage(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor = descriptor;
    }

    public EmailServiceConfigurationMessage() {
    }

    @Override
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

    public String toString() {
        return header + descriptor + '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(EmailServiceConfigurationMessage message, ManagementConnection connection);
    }

    private static final String header = unmask(toChars(""));

    // Strings shorter than two characters get an extra XOR before the cyclic key is applied.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5a;
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= "$p1-Z".charAt(i % 5);
        return new String(chars).intern();
    }
}
