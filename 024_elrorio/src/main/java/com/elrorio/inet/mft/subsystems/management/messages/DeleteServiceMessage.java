package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteServiceMessage implements Message<DeleteServiceMessage.Handler> {

    private String domainName;
    private ServiceDescriptor descriptor;

    public DeleteServiceMessage(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    public DeleteServiceMessage() {
        this("", null);
    }

    public void accept(Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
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

    public String toString() {
        return labels[1] + domainName + '\'' + labels[0] +
               descriptor + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteServiceMessage message, ManagementConnection connection);
    }



    private static final String[] labels;

    static {
        String[] temp = new String[2];
        temp[0] = decodeString(decodeChars(""));
        temp[1] = decodeString(decodeChars(""));
        labels = temp;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x39);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decodedChars = chars;
        for (int i = 0, size = decodedChars.length; i < size; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 98;
                    break;
                case 1:
                    c = 82;
                    break;
                case 2:
                    c = 32;
                    break;
                case 3:
                    c = 52;
                    break;
                default:
                    c = 57;
                    break;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ c);
        }
        return new String(decodedChars).intern();
    }

}
