package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetDomainsMsg extends ManagerMsg {

    private static final String[] messageNames;

    public static GetDomainsMsg createOutgoing(Session connection) {
        return new GetDomainsMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    public GetDomainsMsg(Session connection, long id) {
        super(connection, id);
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
        ((GetDomainsMsg$Handler) handler).handle(this);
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
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
