package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SecurityServiceConfigurationMsg extends ManagerMsg {
    
    private final SecurityServiceConfiguration configuration;
    
    private static final String[] strings = {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
    };

    public SecurityServiceConfigurationMsg(Session session, long id, SecurityServiceConfiguration configuration) {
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
    protected void accept(EventHandler handler) {
        ((SecurityServiceConfigurationMsg$Handler) handler).handle(this);
    }

    private static char[] toXorChars(String s) {
        final int scrambleKey = (108);
        final int stringLength = 2;
        char[] chars = s.toCharArray();
        if (chars.length < stringLength) {
            chars[0] = (char) (chars[0] ^ scrambleKey);
        }
        return chars;
    }

    // Reverses the XOR scrambling of string literals.
    private static String decrypt(char[] chars) {
        char[] cs = chars;
        for (int i = 0, length = cs.length; i < length; i++) {
            int xorKey = 108;
            switch (i % 5) {
                case 0:
                    xorKey = 81;
                    break;
                case 1:
                    xorKey = 102;
                    break;
                case 2:
                    xorKey = 83;
                    break;
                case 3:
                    xorKey = 49;
                    break;
            }
            cs[i] ^= xorKey;
        }
        return new String(cs).intern();
    }
}
