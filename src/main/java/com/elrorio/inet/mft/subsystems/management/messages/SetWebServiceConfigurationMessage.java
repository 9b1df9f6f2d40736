package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

/**
 * {@link Message} used for changing {@link WebServiceDescriptor}.
 */
public class SetWebServiceConfigurationMessage implements Message<SetWebServiceConfigurationMessage.Handler> {

    private WebServiceDescriptor descriptor;
    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public SetWebServiceConfigurationMessage(WebConfiguration configuration, TaggedProperties[] mdElements, byte[] keyStore) {
        this(new WebServiceDescriptor(configuration, mdElements, keyStore));
    }

    public SetWebServiceConfigurationMessage(WebServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public SetWebServiceConfigurationMessage() {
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
        return new StringBuilder(TO_STRING_PREFIX)
                                                                      .append(descriptor)
                                                                      .append('}')
                                                                      .toString();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetWebServiceConfigurationMessage message, ManagementConnection connection);
    }
}
