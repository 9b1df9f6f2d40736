package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class TestLogServiceMessage implements Message<TestLogServiceMessage.Handler> {

    private ServiceDescriptor descriptor;

    public TestLogServiceMessage(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public TestLogServiceMessage() {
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

        void handle(TestLogServiceMessage message, ManagementConnection context);

    }

    private static final String encodedString = xorDecode(toXorChars(""));

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'X';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            // each char is XORed with a key picked by its position
            switch (i % 5) {
                case 0: {
                    key = 127;
                    break;
                }

                case 1: {
                    key = 27;
                    break;
                }

                case 2: {
                    key = 15;
                    break;
                }

                case 3: {
                    key = 74;
                    break;
                }

                default: {
                    key = 88;
                    break;
                }
            }
            int decoded = chars[i] ^ key;
            chars[i] = (char) decoded;
        }
        return new String(chars).intern();
    }

}
