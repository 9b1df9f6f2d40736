package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteMonitorMsg extends ManagerMsg {

    private final String domainName;

    private final String monitorName;

    public static DeleteMonitorMsg createOutgoing(ManagerConnection connection, String domainName, String monitorName) {
        return new DeleteMonitorMsg(
            connection,
            new GetIdRequest(connection).fire().getId(),
            domainName,
            monitorName);
    }

    public DeleteMonitorMsg(ManagerConnection connection, long id, String domainName, String monitorName) {
        super(connection, id);

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(monitorName);
        this.monitorName = monitorName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getMonitorName() {
        return monitorName;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[1]
            + id
            + labels[2]
            + domainName
            + labels[3]
            + monitorName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteMonitorMsg$Handler)handler).handle(this);
    }

    private static final String[] labels = {
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
    };

    private static char[] toCharsWithMask(String anInput) {
        char[] chars = anInput.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
            case 0:
                mask = 0x1a;
                break;
            case 1:
                mask = 0x61;
                break;
            case 2:
                mask = 0x26;
                break;
            case 3:
                mask = 0x4d;
                break;
            default:
                mask = 0x1d;
            }
            ch ^= mask;
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
