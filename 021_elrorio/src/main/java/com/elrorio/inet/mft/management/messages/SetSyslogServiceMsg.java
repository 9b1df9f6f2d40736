package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetSyslogServiceMsg extends ManagerMsg {

    private final String domainName;
    private final ServiceDescriptor descriptor;

    public static SetSyslogServiceMsg createOutgoing(Session session, String domainName,
                                                     ServiceDescriptor descriptor) {
        return new SetSyslogServiceMsg(session, new GetIdRequest(session).fire().getId(), domainName, descriptor);
    }

    public SetSyslogServiceMsg(Session session, long id, String domainName, ServiceDescriptor descriptor) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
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
    protected void accept(EventHandler in) {
        ((Handler) in).handle(this);
    }

    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String decodeString(char[] s) {
        String ss = new String(s);
        int stringLength = ss.length();
        for (int i = 0; i < stringLength; i++) {
            int xorKey;
            int intermediate;
            switch (i % 5) {
                case 0: {
                    xorKey = 44;
                    break;
                }
                case 1: {
                    xorKey = 80;
                    break;
                }
                case 2: {
                    xorKey = 36;
                    break;
                }
                case 3: {
                    xorKey = 104;
                    break;
                }
                default: {
                    xorKey = 102;
                    break;
                }
            }
            intermediate = s[i] ^ xorKey;
            s[i] = (char) (intermediate);
        }
        return new String(s).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetSyslogServiceMsg event);
    }
}
