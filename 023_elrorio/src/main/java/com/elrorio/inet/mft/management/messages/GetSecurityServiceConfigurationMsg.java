package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

/**
 * @see com.elrorio.inet.mft.management.common.ManagerMsg
 */
public class GetSecurityServiceConfigurationMsg extends ManagerMsg {

    private static final String[] names = new String[]{
            decode(prepare("")),
            decode(prepare(""))
    };

    public static GetSecurityServiceConfigurationMsg createOutgoing(Session connection) {
        long id = new GetIdRequest(connection).fire().getId();
        return new GetSecurityServiceConfigurationMsg(connection, id);
    }

    public GetSecurityServiceConfigurationMsg(Session connection, long id) {
        super(connection, id);
    }

    @Override
    public String getName() {
        return names[1];
    }

    @Override
    public String getParametersString() {
        return names[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetSecurityServiceConfigurationMsg event);
    }
}
