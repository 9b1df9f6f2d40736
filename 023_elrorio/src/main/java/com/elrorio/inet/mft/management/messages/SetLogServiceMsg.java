package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetLogServiceMsg extends ManagerMsg {

    private final String domainName;
    private final ServiceDescriptor descriptor;
    private final LogConfiguration configuration;

    private static final String[] labels = new String[] {
        decodeString(prepareKey("")),
        decodeString(prepareKey(""))
    };

    public static SetLogServiceMsg createOutgoing(Session connection, String domainName, ServiceDescriptor descriptor,
            LogConfiguration configuration) {
        return new SetLogServiceMsg
                (connection, new GetIdRequest(connection).fire().getId(), domainName, descriptor, configuration);
    }

    public SetLogServiceMsg(Session connection, long id, String domainName, ServiceDescriptor descriptor,
            LogConfiguration configuration) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public LogConfiguration getConfiguration() {
        return configuration;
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
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String key) {
        char[] se = key.toCharArray();
        if (se.length < 2) {
            se[0] ^= 0xb;
        }
        return se;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(char[] ss) {
        for (int i = 0, shift = 0, n = ss.length; i < n; i++, shift++) {
            ss[i] ^= (char) (shift % 5 == 0 ? '{' : shift % 5 == 1 ? 'p' : shift % 5 == 2 ? '(' : shift % 5 == 3 ?
                    '\u0012' : '\u000b');
        }
        return new String(ss).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetLogServiceMsg event);
    }
}
