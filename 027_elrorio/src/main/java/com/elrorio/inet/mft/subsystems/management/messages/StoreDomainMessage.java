package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreDomainMessage implements Message<StoreDomainMessage$Handler> {

    private DomainDescriptor descriptor;

    public StoreDomainMessage(DomainDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public StoreDomainMessage() {
    }

    @Override
    public void accept(StoreDomainMessage$Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public DomainDescriptor getDescriptor() {
        return this.descriptor;
    }

    public void setDescriptor(DomainDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return label + this.descriptor + '}';
    }

    private static final String label;

    static {
        label = fromXorChars(toXorChars(""));
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0xb);
        }
        return chars;
    }

    // XOR with a repeating five-character key
    private static String fromXorChars(char[] input) {
        for (int length = input.length, i = 0; length > i; ++i) input[i] = (char)(input[i]
            ^ "\u003e\u004f\u0071\u0055\u000b".charAt(i%5));
        return new String(input).intern();
    }


}
