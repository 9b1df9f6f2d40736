package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetFailoverServiceConfigurationMsg extends ManagerMsg {

	private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    public static GetFailoverServiceConfigurationMsg createOutgoing(Session connection) {
        return new GetFailoverServiceConfigurationMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    public GetFailoverServiceConfigurationMsg(Session connection, long msgId) {
        super(connection, msgId);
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
    protected void accept(EventHandler evtHandler) {
        ((Handler)evtHandler).handle(this);
    }

    // First step of decoding the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetFailoverServiceConfigurationMsg event);
    }
}
