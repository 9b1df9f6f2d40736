package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.EmailServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetEmailServiceConfigurationMessage implements Message<SetEmailServiceConfigurationMessage.Handler> {

    private EmailServiceDescriptor descriptor;

    public SetEmailServiceConfigurationMessage(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public SetEmailServiceConfigurationMessage() {
        this(new EmailServiceDescriptor());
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

    @Override
    public String toString() {
        return label + descriptor + '}';
    }

    private static final String label = unmaskToString(toMaskedChars(""));
  private static char[] toMaskedChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '\u001e';
    }
    return chars;
  }
  private static String unmaskToString(char[] chars) {
    for (int i = 0, size = chars.length; size > i; i = i + 1) {
      chars[i] ^= (i % 5)  != 0 ? (i % 5)  != 1 ? (i % 5)  != 2 ? (i % 5)  != 3 ? '\u001e' : 'k' : '[' : '#' : 'f';
    }
    chars = new String(chars).intern().toCharArray();
    return new String(chars).intern();
  }


    public interface Handler extends Message.HandlerBase {

        void handle(SetEmailServiceConfigurationMessage message, ManagementConnection connection);

    }

}
