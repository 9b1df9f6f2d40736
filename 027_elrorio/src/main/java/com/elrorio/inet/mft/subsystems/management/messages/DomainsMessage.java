package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class DomainsMessage implements Message<DomainsMessage$Handler> {

    private DomainDescriptor[] descriptors;

    public DomainsMessage(DomainDescriptor[] domainsData) {
        Assert.notNull(domainsData);
        descriptors = domainsData;
    }

    public DomainsMessage() {
        this(new DomainDescriptor[0]);
    }

    public void accept(DomainsMessage$Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public DomainDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(DomainDescriptor[] data) {
        Assert.notNull(data);
        this.descriptors = data;
    }

    private static final String toStringPrefix = xorDecode(toXorChars(""));

    @Override
    public String toString() {
        return toStringPrefix + Arrays.toString(descriptors) + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4B;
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
                    xor = 42;
                    break;
                case 1:
                    xor = 52;
                    break;
                case 2:
                    xor = 35;
                    break;
                case 3:
                    xor = 11;
                    break;
                default:
                    xor = 75;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
}
