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

    private static final String[] strings = {decode(xorChars("")),
            decode(xorChars(""))};

    public static SetSyslogServiceMsg createOutgoing(Session connection,
                                                     String domainName,
                                                     ServiceDescriptor descriptor) {

        return new SetSyslogServiceMsg(connection, new GetIdRequest(connection).fire().getId(), domainName, descriptor);
    }

    public SetSyslogServiceMsg(Session connection, long id, String domainName,
                               ServiceDescriptor descriptor) {

        super(connection, id);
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
    protected void accept(EventHandler handler) {
        ((SetSyslogServiceMsg$Handler) handler).handle(this);
    }

    private static char[] xorChars(String one) {
        char[] chars = one.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 2;
        return chars;
    }

    // Unmasks a string constant with a five-value repeating XOR key.
    private static String decode(char[] parameter) {
        int length;
        int d;
        char part;
        for (d = 0, length = parameter.length; length > d; ++d) {
            switch (d % 5) {
                case 0:
                    part = 18;
                    break;
                case 1:
                    part = 41;
                    break;
                case 2:
                    part = 76;
                    break;
                case 3:
                    part = 16;
                    break;
                default:
                    part = 2;
                    break;
            }
            parameter[d] ^= part;
        }
        return new String(parameter).intern();
    }
}
