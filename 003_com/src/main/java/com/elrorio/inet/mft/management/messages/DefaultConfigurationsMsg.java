package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DefaultConfigurationsMsg extends ManagerMsg {

    private final Configuration[] configurations;

    public DefaultConfigurationsMsg(Session connection, long id, Configuration[] configurations) {
        super(connection, id);

        Assert.notNull(configurations);

        this.configurations = configurations;
    }

    public Configuration[] getConfigurations() {
        return configurations;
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
        ((DefaultConfigurationsMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars(""))};

    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 124;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int table[] = {10, 70, 125, 125, 124};
        for (int i = 0, n; i < (n = chars.length); i++) {
            chars[i] ^= table[i % table.length];
        }
        return new String(chars).intern();
    }
}
