package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetTransportServicesMsg extends ManagerMsg {

    private static final String[] strings;
    static {
        strings = new String[]{
                decode(""),
                decode("")
        };
    }

    private final String domainName;
    private final ServiceDescriptor[] descriptors;
    private final Configuration[] configurations;

    public static SetTransportServicesMsg createOutgoing(final Session session,
                                                         final String domainName,
                                                         final ServiceDescriptor[] descriptors,
                                                         final Configuration[] configurations) {

        return new SetTransportServicesMsg(
                session,
                new GetIdRequest(session).fire().getId(),
                domainName,
                descriptors,
                configurations
        );
    }

    public SetTransportServicesMsg(final Session session,
                                   final long id,
                                   final String domainName,
                                   final ServiceDescriptor[] descriptors,
                                   final Configuration[] configurations) {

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
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(final EventHandler eventHandler) {
        ((SetTransportServicesMsg$Handler) eventHandler).handle(this);
    }

    private static char[] prepare(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] chars = prepare(s);
        for (int i=0, l=chars.length; i<l; i++) {
            int x;
            switch (i % 5) {
                default: x = 0x8; break;
                case 1: x = 0x50; break;
                case 2: x = 0x3f; break;
                case 3: x = 0x19; break;
                case 4: x = 0x5a; break;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }

}
