package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

public class SetWebServiceConfigurationMessage implements Message<SetWebServiceConfigurationMessage.Handler> {

    private WebServiceDescriptor descriptor;

    public SetWebServiceConfigurationMessage(WebConfiguration configuration, TaggedProperties[] policies, byte[] certificate) {
        this(new WebServiceDescriptor(configuration, policies, certificate));
    }

    public SetWebServiceConfigurationMessage(WebServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public SetWebServiceConfigurationMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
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
        return toStringLabel +
               descriptor +
               '}';
    }

    private static final String toStringLabel = unmask(toMaskedChars(""));
    private static char[] toMaskedChars(String apply) {
        char[] chars = apply.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 117;
        return chars;
    }

    // XOR-decodes the masked label in place with a 5-character key
    private static String unmask(char[] cs) {
        for (int i = 0, l = cs.length; i < l; ++i)
            cs[i] ^= (char)"D7<vu".charAt(i % 5);
        return new String(cs).intern();
    }


    public interface Handler extends Message.HandlerBase {
        void handle(SetWebServiceConfigurationMessage message, ManagementConnection connection);
    }

}
