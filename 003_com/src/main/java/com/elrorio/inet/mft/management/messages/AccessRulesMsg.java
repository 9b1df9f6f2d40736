package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class AccessRulesMsg extends ManagerMsg {

    private final IPAccessRule[] rules;

    public AccessRulesMsg(Session connection, long id, IPAccessRule[] rules) {
        super(connection, id);

        Assert.notNull(rules);

        this.rules = rules;
    }

    public IPAccessRule[] getRules() {
        return rules;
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
        ((AccessRulesMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars(""))};

    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 19;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int table[] = {92, 17, 27, 60, 19};
        for (int i = 0, n; i < (n = chars.length); i++) {
            chars[i] ^= table[i % table.length];
        }
        return new String(chars).intern();
    }
}
