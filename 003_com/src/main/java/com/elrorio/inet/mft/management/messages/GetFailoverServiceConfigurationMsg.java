package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetFailoverServiceConfigurationMsg extends ManagerMsg {

    private static final String[] messageNames;

    public static GetFailoverServiceConfigurationMsg createOutgoing(Session connection) {
        return new GetFailoverServiceConfigurationMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    public GetFailoverServiceConfigurationMsg(Session connection, long id) {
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
        ((GetFailoverServiceConfigurationMsg$Handler) handler).handle(this);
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
            chars[0] ^= 0x24;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
