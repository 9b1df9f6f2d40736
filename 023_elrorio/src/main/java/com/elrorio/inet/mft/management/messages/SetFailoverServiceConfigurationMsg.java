package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetFailoverServiceConfigurationMsg extends ManagerMsg {

    public static SetFailoverServiceConfigurationMsg createOutgoing(Session manager, FailoverServiceConfiguration configuration) {
        return new SetFailoverServiceConfigurationMsg(manager, new GetIdRequest(manager).fire().getId(), configuration);
    }

    private final FailoverServiceConfiguration configuration;

    public SetFailoverServiceConfigurationMsg(Session manager, long id, FailoverServiceConfiguration configuration) {
        super(manager, id);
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
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = new String[]{decode(toXorChars("")), decode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 28;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 93;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetFailoverServiceConfigurationMsg event);
    }
}
