package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ManagerConfigurationMsg extends ManagerMsg {

    private final ManagerConfiguration configuration;

    public ManagerConfigurationMsg(Session connection, long id, ManagerConfiguration configuration) {
        super(connection, id);

        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    public ManagerConfiguration getConfiguration() {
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

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 73;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 4;
                    break;
                case 1:
                    chars[i] ^= 25;
                    break;
                case 2:
                    chars[i] ^= 94;
                    break;
                case 3:
                    chars[i] ^= 101;
                    break;
                default:
                    chars[i] ^= 73;
                    break;
            }
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ManagerConfigurationMsg event);
    }
}
