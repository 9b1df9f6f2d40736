package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StartServiceMessage implements Message<StartServiceMessage.Handler> {

    private String domainName;
    private ServiceDescriptor descriptor;

    public StartServiceMessage(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    public StartServiceMessage() {
        this("", null);
    }

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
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
        return toStringLabels[1] +
               domainName +
               '\'' +
               toStringLabels[0] +
               descriptor +
               '}';
    }

    private static final String[] toStringLabels = {unmask(toMaskedChars("")), unmask(toMaskedChars(""))};
    private static char[] toMaskedChars(String apply) {
        char[] chars = apply.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 60;
        return chars;
    }

    // XOR-decodes the masked label in place with a 5-character key
    private static String unmask(char[] cs) {
        for (int i = 0, l = cs.length; i < l; ++i)
            cs[i] ^= (char)"(urD<".charAt(i % 5);
        return new String(cs).intern();
    }


    public interface Handler extends Message.HandlerBase {
        void handle(StartServiceMessage message, ManagementConnection connection);
    }

}
