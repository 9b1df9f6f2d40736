package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteServiceMessage extends ManagerMsg {

    private String domainName;

    private ServiceDescriptor descriptor;

    public static DeleteServiceMessage createOutgoing(ManagerConnection connection, String domainName, ServiceDescriptor descriptor) {
        return new DeleteServiceMessage(
            connection,
            new GetIdRequest(connection).fire().getId(),
            domainName,
            descriptor);
    }

    public DeleteServiceMessage(ManagerConnection connection, long id, String domainName, ServiceDescriptor descriptor) {
        super(connection, id);
        setDomainName(domainName);
        setDescriptor(descriptor);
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
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteServiceMessage$Handler)handler).handle(this);
    }

    @Override
    public String toString() {
        return labels[3] + descriptor + labels[2] + super.toString();
    }

    private static final String[] labels = {
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask(""))
    };

    private static char[] toCharsWithMask(String anInput) {
        char[] chars = anInput.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
            case 0:
                mask = 0x75;
                break;
            case 1:
                mask = 29;
                break;
            case 2:
                mask = 0x7c;
                break;
            case 3:
                mask = 8;
                break;
            default:
                mask = 0x2d;
            }
            ch ^= mask;
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
