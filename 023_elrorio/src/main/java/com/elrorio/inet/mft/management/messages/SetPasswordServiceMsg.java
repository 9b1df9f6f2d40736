package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetPasswordServiceMsg extends ManagerMsg {

    private final String domainName;
    private final ServiceDescriptor descriptor;

    private static final String[] labels = new String[] {
        decodeString(prepareKey("")),
        decodeString(prepareKey(""))
    };

    public static SetPasswordServiceMsg createOutgoing(Session connection, String domainName,
            ServiceDescriptor descriptor) {
        return new SetPasswordServiceMsg(connection, new GetIdRequest(connection).fire().getId(), domainName, descriptor);
    }

    public SetPasswordServiceMsg(Session connection, long id, String domainName, ServiceDescriptor descriptor) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(descriptor);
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
            se[0] ^= 1;
        }
        return se;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(char[] ss) {
        for (int i = 0, shift = 0, n = ss.length; i < n; i++, shift++) {
            ss[i] ^= (char) (shift % 5 == 0 ? 'i' : shift % 5 == 1 ? ',' : shift % 5 == 2 ? 'k' : shift % 5 == 3 ? '&' : '\001');
        }
        return new String(ss).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetPasswordServiceMsg event);
    }
}
