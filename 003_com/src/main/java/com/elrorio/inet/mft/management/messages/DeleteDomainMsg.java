package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteDomainMsg extends ManagerMsg {

    private final String domainName;

    public static DeleteDomainMsg createOutgoing(Session connection, String domainName) {
        return new DeleteDomainMsg(connection, (new GetIdRequest(connection)).fire().getId(), domainName);
    }

    public DeleteDomainMsg(Session connection, long id, String domainName) {
        super(connection, id);

        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[2] + domainName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteDomainMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 93;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int table[] = {54, 52, 96, 31, 93};
        for (int i = 0, n; i < (n = chars.length); i++) {
            chars[i] ^= table[i % table.length];
        }
        return new String(chars).intern();
    }
}
