package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

public class WebServiceConfigurationMessage implements Message<WebServiceConfigurationMessage.Handler> {

    private WebServiceDescriptor descriptor;

    public WebServiceConfigurationMessage(WebConfiguration configuration, TaggedProperties[] actions, byte[] schedule) {
        this(new WebServiceDescriptor(configuration, actions, schedule));
    }

    public WebServiceConfigurationMessage(WebServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public WebServiceConfigurationMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public WebServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(WebServiceDescriptor descriptor) {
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

        void handle(WebServiceConfigurationMessage message, ManagementConnection context);

    }

    private static final String encodedString = xorDecode(toXorChars(""));

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'I';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            // each char is XORed with a key picked by its position
            switch (i % 5) {
                case 0: {
                    key = 13;
                    break;
                }

                case 1: {
                    key = 93;
                    break;
                }

                case 2: {
                    key = 34;
                    break;
                }

                case 3: {
                    key = 120;
                    break;
                }

                default: {
                    key = 73;
                    break;
                }
            }
            int decoded = chars[i] ^ key;
            chars[i] = (char) decoded;
        }
        return new String(chars).intern();
    }

}
