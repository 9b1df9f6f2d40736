package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetLicenseMsg extends ManagerMsg {

	private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

    public static GetLicenseMsg createOutgoing(Session connection) {
        return new GetLicenseMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    public GetLicenseMsg(Session connection, long msgId) {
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
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    

    public interface Handler extends EventHandler {
        void handle(GetLicenseMsg event);
    }
}
