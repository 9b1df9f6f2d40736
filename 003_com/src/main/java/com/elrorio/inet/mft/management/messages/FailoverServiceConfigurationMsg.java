package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class FailoverServiceConfigurationMsg extends ManagerMsg {

    private final FailoverServiceConfiguration configuration;

    private static final String[] strings = new String[] {decode(toChars("")), decode(toChars(""))};

    public static FailoverServiceConfigurationMsg createOutgoing(Session connection, FailoverServiceConfiguration configuration) {
        return new FailoverServiceConfigurationMsg(connection, new GetIdRequest(connection).fire().getId(), configuration);
    }

    public FailoverServiceConfigurationMsg(Session connection, long id, FailoverServiceConfiguration configuration) {
        super(connection, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public FailoverServiceConfiguration getConfiguration() {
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
        ((FailoverServiceConfigurationMsg$Handler) handler).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            char[] target = chars;
            target[index] = (char) (target[index] ^ 0x6e);
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char[] chars) {
        int i = chars.length;
        for (int j = 0; j < i; j++) {
            int index = j;
            char[] target = chars;
            char c = target[index];
            char mask;
            switch (j % 5) {
                case 0: // '\0'
                    mask = 'o';
                    break;

                case 1: // '\001'
                    mask = '\013';
                    break;

                case 2: // '\002'
                    mask = '4';
                    break;

                case 3: // '\003'
                    mask = '\013';
                    break;

                default:
                    mask = 'n';
                    break;
            }
            target[index] = (char) (c ^ mask);
        }

        return (new String(chars)).intern();
    }
}
