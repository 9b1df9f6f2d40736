package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class DomainsMessage implements Message<DomainsMessage.Handler> {

    private DomainDescriptor[] descriptors;

    public DomainsMessage(DomainDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    public DomainsMessage() {
        this(new DomainDescriptor[0]);
    }

    public void accept(Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public DomainDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(DomainDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    public String toString() {
        return label +  Arrays.toString(descriptors) + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DomainsMessage message, ManagementConnection connection);
    }


    private static final String label = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x1A);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decodedChars = chars;
        for (int i = 0, size = decodedChars.length; i < size; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 80;
                    break;
                case 1:
                    c = 90;
                    break;
                case 2:
                    c = 108;
                    break;
                case 3:
                    c = 5;
                    break;
                default:
                    c = 26;
                    break;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ c);
        }
        return new String(decodedChars).intern();
    }

}
