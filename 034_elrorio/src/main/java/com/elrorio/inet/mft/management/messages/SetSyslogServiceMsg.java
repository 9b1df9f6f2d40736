package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetSyslogServiceMsg extends ManagerMsg {

    private static final String[] strings;
    static {
        strings = new String[]{
                decode(""),
                decode("")
        };
    }

    private final String domainName;
    private final ServiceDescriptor descriptor;

    public static SetSyslogServiceMsg createOutgoing(final Session session, final String domainName, final ServiceDescriptor descriptor) {
        return new SetSyslogServiceMsg(
                session,
                new GetIdRequest(session).fire().getId(),
                domainName,
                descriptor
        );
    }

    public SetSyslogServiceMsg(final Session session,
                               final long id,
                               final String domainName,
                               final ServiceDescriptor descriptor) {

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
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(final EventHandler eventHandler) {
        ((SetSyslogServiceMsg$Handler) eventHandler).handle(this);
    }

    private static char[] prepare(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] chars = prepare(s);
        for (int i=0, l=chars.length; i<l; i++) {
            int x;
            switch (i % 5) {
                default: x = 0xd; break;
                case 1: x = 0x20; break;
                case 2: x = 0xf; break;
                case 3: x = 0x13; break;
                case 4: x = 0x7f; break;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }

}
