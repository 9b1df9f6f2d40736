package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class TestDatastoreServiceMessage implements Message<TestDatastoreServiceMessage.Handler> {

    private ServiceDescriptor descriptor;

    public TestDatastoreServiceMessage(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public TestDatastoreServiceMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return encodedString +
                descriptor +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(TestDatastoreServiceMessage message, ManagementConnection context);

    }

    private static final String encodedString = xorDecode(toXorChars(""));

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u001e';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            // each char is XORed with a key picked by its position
            switch (i % 5) {
                case 0: {
                    key = 46;
                    break;
                }

                case 1: {
                    key = 51;
                    break;
                }

                case 2: {
                    key = 125;
                    break;
                }

                case 3: {
                    key = 31;
                    break;
                }

                default: {
                    key = 30;
                    break;
                }
            }
            int decoded = chars[i] ^ key;
            chars[i] = (char) decoded;
        }
        return new String(chars).intern();
    }

}
