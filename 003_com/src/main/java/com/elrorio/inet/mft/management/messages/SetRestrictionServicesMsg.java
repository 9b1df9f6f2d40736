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

    private static final String[] strings = {decode(xorChars("")),
            decode(xorChars(""))};

    public static SetRestrictionServicesMsg createOutgoing(Session connection,
                                                           String domainName,
                                                           ServiceDescriptor[] descriptors) {

        return new SetRestrictionServicesMsg(connection, new GetIdRequest(connection).fire().getId(),
                domainName, descriptors);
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
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SetRestrictionServicesMsg$Handler) handler).handle(this);
    }

    private static char[] xorChars(String one) {
        char[] chars = one.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x60;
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
                    part = 34;
                    break;
                case 1:
                    part = 53;
                    break;
                case 2:
                    part = 82;
                    break;
                case 3:
                    part = 55;
                    break;
                default:
                    part = 96;
                    break;
            }
            parameter[d] ^= part;
        }
        return new String(parameter).intern();
    }
}
