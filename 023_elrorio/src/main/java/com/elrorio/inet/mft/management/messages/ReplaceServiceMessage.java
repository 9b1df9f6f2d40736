package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ReplaceServiceMessage extends ManagerMsg {

    public static ReplaceServiceMessage createOutgoing(
        Session connection, String domainName, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {

        return new ReplaceServiceMessage(connection, new GetIdRequest(connection).fire().getId(), domainName, oldDescriptor, newDescriptor);
    }

    public ReplaceServiceMessage(
        Session connection, long id, String domainName, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {

        super(connection, id);
        setDomainName(domainName);
        setOldDescriptor(oldDescriptor);
        setNewDescriptor(newDescriptor);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);

        this.domainName = domainName;
    }

    public ServiceDescriptor getOldDescriptor() {
        return oldDescriptor;
    }

    public void setOldDescriptor(ServiceDescriptor oldDescriptor) {
        this.oldDescriptor = oldDescriptor;
    }

    public ServiceDescriptor getNewDescriptor() {
        return newDescriptor;
    }

    public void setNewDescriptor(ServiceDescriptor newDescriptor) {
        Assert.notNull(newDescriptor);

        this.newDescriptor = newDescriptor;
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    @Override
    public String toString() {
        return strings[2] + oldDescriptor +
            strings[3] + newDescriptor +
            strings[1] + super.toString();
    }

    private String domainName;
    private ServiceDescriptor oldDescriptor;
    private ServiceDescriptor newDescriptor;

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 119;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 110;
                    break;
                case 1:
                    chars[i] ^= 93;
                    break;
                case 2:
                    chars[i] ^= 110;
                    break;
                case 3:
                    chars[i] ^= 76;
                    break;
                default:
                    chars[i] ^= 119;
                    break;
            }
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ReplaceServiceMessage event);
    }
}
