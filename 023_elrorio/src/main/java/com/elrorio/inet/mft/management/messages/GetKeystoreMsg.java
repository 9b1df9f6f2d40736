package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetKeystoreMsg extends ManagerMsg {

	private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    public static GetKeystoreMsg createOutgoing(Session connection) {
        return new GetKeystoreMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    public GetKeystoreMsg(Session connection, long msgId) {
        super(connection, msgId);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler evtHandler) {
        ((Handler)evtHandler).handle(this);
    }

    // First step of decoding the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetKeystoreMsg event);
    }
}
