package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetTransportServicesMsg extends ManagerMsg {

    private final String domainName;
    private final ServiceDescriptor[] descriptors;
    private final Configuration[] configurations;

    public static SetTransportServicesMsg createOutgoing(Session session, String domainName,
                                                         ServiceDescriptor[] descriptors,
                                                         Configuration[] configurations) {
        return new SetTransportServicesMsg(session, new GetIdRequest(session).fire().getId(), domainName, descriptors,
                                           configurations);
    }

    public SetTransportServicesMsg(Session session, long id, String domainName,
                                   ServiceDescriptor[] descriptors, Configuration[] configurations) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
        Assert.notNull(configurations);
        this.configurations = configurations;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor[] getDescriptors() {
        return descriptors;
    }

    public Configuration[] getConfigurations() {
        return configurations;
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
            chars[0] ^= 0x55;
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
                    xorKey = 107;
                    break;
                }
                case 1: {
                    xorKey = 78;
                    break;
                }
                case 2: {
                    xorKey = 123;
                    break;
                }
                case 3: {
                    xorKey = 85;
                    break;
                }
                default: {
                    xorKey = 85;
                    break;
                }
            }
            intermediate = s[i] ^ xorKey;
            s[i] = (char) (intermediate);
        }
        return new String(s).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetTransportServicesMsg event);
    }
}
