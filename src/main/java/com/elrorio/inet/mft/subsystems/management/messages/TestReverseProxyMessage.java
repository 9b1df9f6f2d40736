package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class TestReverseProxyMessage implements Message<TestReverseProxyMessage.Handler> {

    private ResourceDescriptor descriptor;

    public TestReverseProxyMessage(ResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public TestReverseProxyMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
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

        void handle(TestReverseProxyMessage message, ManagementConnection context);

    }

    private static final String encodedString = xorDecode(toXorChars(""));

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'u';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            // each char is XORed with a key picked by its position
            switch (i % 5) {
                case 0: {
                    key = 115;
                    break;
                }

                case 1: {
                    key = 109;
                    break;
                }

                case 2: {
                    key = 84;
                    break;
                }

                case 3: {
                    key = 114;
                    break;
                }

                default: {
                    key = 117;
                    break;
                }
            }
            int decoded = chars[i] ^ key;
            chars[i] = (char) decoded;
        }
        return new String(chars).intern();
    }

}
