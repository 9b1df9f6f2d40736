package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SyncServerStateMsg extends ManagerMsg {
    private ManagerConfiguration managerConfiguration;
    private String substitution;
    private boolean forceStart;

    private static final String[] labels = new String[]{decode(decodeChars("")), decode(decodeChars(""))};

    public SyncServerStateMsg(Session conn, long id, ManagerConfiguration managerConfiguration, String substitution, boolean forceStart) {
        super(conn, id);
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
        Assert.notNull(substitution);
        this.substitution = substitution;
        this.forceStart = forceStart;
    }

    public static SyncServerStateMsg createOutgoing(Session connection, ManagerConfiguration managerConfiguration, String substitution, boolean forceStart) {
        return new SyncServerStateMsg(connection, new GetIdRequest(connection).fire().getId(), managerConfiguration, substitution, forceStart);
    }

    public ManagerConfiguration getManagerConfiguration() {
        return managerConfiguration;
    }

    public String getSubstitution() {
        return substitution;
    }

    public boolean isForceStart() {
        return forceStart;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        return labels[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SyncServerStateMsg$Handler) handler).handle(this);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }

        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int i = 0; (length = length) > i; ++i) {
            int index = i;

            char key;
            switch (i % 5) {
                case 0:
                    key = 'W';
                    break;
                case 1:
                    key = 'q';
                    break;
                case 2:
                    key = 'p';
                    break;
                case 3:
                    key = '\u0013';
                    break;
                default:
                    key = 'Y';
            }

            result[index] = (char) (result[i] ^ key);
        }

        return new String(result).intern();
    }
}
