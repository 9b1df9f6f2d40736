package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetSecurityServiceConfigurationMsg extends ManagerMsg {

    private final SecurityServiceConfiguration configuration;

    private static final String[] strings = {decode(xorChars("")),
            decode(xorChars(""))};

    public static SetSecurityServiceConfigurationMsg
    createOutgoing(Session connection, SecurityServiceConfiguration newConfiguration) {

        return new SetSecurityServiceConfigurationMsg(connection,
                new GetIdRequest(connection).fire().getId(), newConfiguration);
    }

    public SetSecurityServiceConfigurationMsg(Session connection, long id,
                                              SecurityServiceConfiguration configuration) {

        super(connection, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SecurityServiceConfiguration getConfiguration() {
        return configuration;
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
    protected void accept(EventHandler handler) {
        ((SetSecurityServiceConfigurationMsg$Handler) handler).handle(this);
    }

    private static char[] xorChars(String one) {
        char[] chars = one.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 9;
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
                    part = 109;
                    break;
                case 1:
                    part = 107;
                    break;
                case 2:
                    part = 106;
                    break;
                case 3:
                    part = 75;
                    break;
                default:
                    part = 9;
                    break;
            }
            parameter[d] ^= part;
        }
        return new String(parameter).intern();
    }
}
