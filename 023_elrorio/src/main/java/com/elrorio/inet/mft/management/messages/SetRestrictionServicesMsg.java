package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetRestrictionServicesMsg extends ManagerMsg {

    private final String domainName;
    private final ServiceDescriptor[] descriptors;

    private static final String[] labels = new String[] {
        decodeString(prepareKey("")),
        decodeString(prepareKey(""))
    };

    public static SetRestrictionServicesMsg createOutgoing(Session connection, String domainName,
            ServiceDescriptor[] descriptors) {
        return new SetRestrictionServicesMsg
                (connection, new GetIdRequest(connection).fire().getId(), domainName, descriptors);
    }

    public SetRestrictionServicesMsg(Session connection, long id, String domainName,
            ServiceDescriptor[] descriptors) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor[] getDescriptors() {
        return descriptors;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        return labels[0] + id;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String key) {
        char[] se = key.toCharArray();
        if (se.length < 2) {
            se[0] ^= 0x63;
        }
        return se;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(char[] ss) {
        for (int i = 0, shift = 0, n = ss.length; i < n; i++, shift++) {
            ss[i] ^= (char) (shift % 5 == 0 ? 'R' : shift % 5 == 1 ? '@' : shift % 5 == 2 ? 'w' : shift % 5 == 3 ? '\u0010' : 'c');
        }
        return new String(ss).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetRestrictionServicesMsg event);
    }
}
