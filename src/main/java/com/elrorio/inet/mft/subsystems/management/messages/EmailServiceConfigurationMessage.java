package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.EmailServiceDescriptor;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Properties;

public class EmailServiceConfigurationMessage implements Message<EmailServiceConfigurationMessage.Handler> {

    private EmailServiceDescriptor descriptor;

    public EmailServiceConfigurationMessage(EmailServiceConfiguration configuration, Properties defaults) {
        this(new EmailServiceDescriptor(configuration, defaults));
    }

    public EmailServiceConfigurationMessage(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public EmailServiceConfigurationMessage() {
        this(new EmailServiceDescriptor());
    }

    public void accept(Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public EmailServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String toString() {
        return label + descriptor + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(EmailServiceConfigurationMessage message, ManagementConnection connection);
    }


    private static final String label =  decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7D);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decodedChars = chars;
        for (int i = 0, size = decodedChars.length; i < size; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 117;
                    break;
                case 1:
                    c = 62;
                    break;
                case 2:
                    c = 55;
                    break;
                case 3:
                    c = 37;
                    break;
                default:
                    c = 125;
                    break;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ c);
        }
        return new String(decodedChars).intern();
    }

}
