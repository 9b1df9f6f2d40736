package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

public class WebServiceConfigurationMessage implements Message<WebServiceConfigurationMessage.Handler> {

    private WebServiceDescriptor descriptor;

    private static final String prefix = decode(toCharBuffer(""));

    public WebServiceConfigurationMessage(WebConfiguration configuration, TaggedProperties[] map, byte[] wsdl) {
        this(new WebServiceDescriptor(configuration, map, wsdl));
    }

    public WebServiceConfigurationMessage(WebServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public WebServiceConfigurationMessage() {
    }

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
        final StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(descriptor);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'X';
        }

        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(WebServiceConfigurationMessage message, ManagementConnection connection);

    }

}
