package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetSecurityServiceConfigurationMsg extends ManagerMsg {

    private static final String[] strings;
    static {
        strings = new String[]{
                decode(""),
                decode(""),
        };
    }

    private final SecurityServiceConfiguration configuration;

    public static SetSecurityServiceConfigurationMsg createOutgoing(final Session session, final SecurityServiceConfiguration configuration) {
        return new SetSecurityServiceConfigurationMsg(
                session,
                new GetIdRequest(session).fire().getId(),
                configuration
        );
    }

    public SetSecurityServiceConfigurationMsg(final Session session,
                                              final long id,
                                              final SecurityServiceConfiguration configuration) {

        super(session, id);

        Assert.notNull(configuration);

        this.configuration = configuration;

    }

    public SecurityServiceConfiguration getConfiguration() {
        return configuration;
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
    protected void accept(final EventHandler eventHandler) {
        ((SetSecurityServiceConfigurationMsg$Handler) eventHandler).handle(this);
    }

    private static char[] prepare(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] chars = prepare(s);
        for (int i=0, l=chars.length; i<l; i++) {
            int x;
            switch (i % 5) {
                default: x = 0x16; break;
                case 1: x = 0x5c; break;
                case 2: x = 0x5b; break;
                case 3: x = 0x23; break;
                case 4: x = 0x7b; break;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }

}
