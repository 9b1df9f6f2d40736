package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetRestrictionServicesMsg extends ManagerMsg {

    private static final String[] strings;
    static {
        strings = new String[]{
                decode(""),
                decode(""),
        };
    }

    private final String domainName;
    private final ServiceDescriptor[] descriptors;

    public static SetRestrictionServicesMsg createOutgoing(final Session session, final String domainName, final ServiceDescriptor[] descriptors) {
        return new SetRestrictionServicesMsg(
                session,
                new GetIdRequest(session).fire().getId(),
                domainName,
                descriptors
        );
    }

    public SetRestrictionServicesMsg(final Session session,
                                     final long id,
                                     final String domainName,
                                     final ServiceDescriptor[] descriptors) {

        super(session, id);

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
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(final EventHandler eventHandler) {
        ((SetRestrictionServicesMsg$Handler) eventHandler).handle(this);
    }

    private static char[] prepare(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] chars = prepare(s);
        for (int i=0, l=chars.length; i<l; i++) {
            int x;
            switch (i % 5) {
                default: x = 0x1f; break;
                case 1: x = 0x6; break;
                case 2: x = 0x2c; break;
                case 3: x = 0x76; break;
                case 4: x = 0x10; break;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }

}
