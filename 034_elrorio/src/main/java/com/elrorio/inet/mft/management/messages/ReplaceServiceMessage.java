package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ReplaceServiceMessage extends ManagerMsg {

    private String domainName;
    private ServiceDescriptor oldDescriptor, newDescriptor;

    private static final String[] strings = {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
    };

    public static ReplaceServiceMessage createOutgoing(Session session,
                                                       String domainName,
                                                       ServiceDescriptor oldDescriptor,
                                                       ServiceDescriptor newDescriptor) {
        return new ReplaceServiceMessage(session, new GetIdRequest(session).fire().getId(),
                domainName, oldDescriptor, newDescriptor);
    }

    public ReplaceServiceMessage(Session session, long id, String domainName, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
        super(session, id);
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
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ReplaceServiceMessage$Handler) handler).handle(this);
    }

    @Override
    public String toString() {
        return strings[3] + oldDescriptor +     strings[2] + newDescriptor + strings[4] + super.toString();
    }

    private static char[] toXorChars(String s) {
        final int scrambleKey = (7);
        final int stringLength = 2;
        char[] chars = s.toCharArray();
        if (chars.length < stringLength) {
            chars[0] = (char) (chars[0] ^ scrambleKey);
        }
        return chars;
    }

    // Reverses the XOR scrambling of string literals.
    private static String decrypt(char[] chars) {
        char[] cs = chars;
        for (int i = 0, length = cs.length; i < length; i++) {
            int xorKey = 7;
            switch (i % 5) {
                case 0:
                    xorKey = 66;
                    break;
                case 1:
                    xorKey = 4;
                    break;
                case 2:
                    xorKey = 18;
                    break;
                case 3:
                    xorKey = 41;
                    break;
            }
            cs[i] ^= xorKey;
        }
        return new String(cs).intern();
    }
}
