package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetGroupsMsg extends ManagerMsg {

    private static final String[] messageNames;

    private final String domainName;

    public static GetGroupsMsg createOutgoing(Session connection, String domainName) {
        return new GetGroupsMsg(connection, new GetIdRequest(connection).fire().getId(), domainName);
    }

    public GetGroupsMsg(Session connection, long id, String domainName) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getName() {
        return messageNames[1];
    }

    @Override
    public String getParametersString() {
        return messageNames[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((GetGroupsMsg$Handler) handler).handle(this);
    }

    static {
        messageNames = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))};
    }

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
