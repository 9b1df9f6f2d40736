package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class DomainsMessage implements Message<DomainsMessage.Handler> {

    private DomainDescriptor[] descriptors;

    public DomainsMessage(DomainDescriptor[] descriptors) {
        Assert.notNull(descriptors);

        this.descriptors = descriptors;
    }

    public DomainsMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public DomainDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(DomainDescriptor[] descriptors) {
        Assert.notNull(descriptors);

        this.descriptors = descriptors;
    }

    public String toString() {
        return header + ArrayTools.toString(descriptors) + '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(DomainsMessage message, ManagementConnection connection);
    }

    private static final String header = unmask(toChars(""));

    // Strings shorter than two characters get an extra XOR before the cyclic key is applied.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x46;
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= "\u000bFWuF".charAt(i % 5);
        return new String(chars).intern();
    }
}
