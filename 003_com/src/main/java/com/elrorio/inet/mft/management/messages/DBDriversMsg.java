package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DBDriversMsg extends ManagerMsg {

    private final String[] drivers;

    public static DBDriversMsg createOutgoing(Session connection, String[] drivers) {
        return new DBDriversMsg(connection, (new GetIdRequest(connection)).fire().getId(), drivers);
    }

    public DBDriversMsg(Session connection, long id, String[] drivers) {
        super(connection, id);

        Assert.notNull(drivers);

        this.drivers = drivers;
    }

    public String[] getDrivers() {
        return drivers;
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
        ((DBDriversMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars(""))};

    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 66;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int table[] = {104, 21, 75, 78, 66};
        for (int i = 0, n; i < (n = chars.length); i++) {
            chars[i] ^= table[i % table.length];
        }
        return new String(chars).intern();
    }
}
