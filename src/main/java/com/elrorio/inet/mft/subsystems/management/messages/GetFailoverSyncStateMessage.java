package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetFailoverSyncStateMessage implements Message<GetFailoverSyncStateMessage.Handler> {

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return label;
    }

    public static interface Handler extends HandlerBase {

        void handle(GetFailoverSyncStateMessage message, ManagementConnection connection);

    }

    private static final String label = decodeString(prepareChars(""));

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0]^=26;
        return chars;
    }

    private static String decodeString(char[] syms) {
        for (int i = 0, l = syms.length; i < l; i++) {
            switch (i % 5) {
            case 0:
                syms[i]^=101;
                break;
            case 1:
                syms[i]^=44;
                break;
            case 2:
                syms[i]^=124;
                break;
            case 3:
                syms[i]^=94;
                break;
            default:
                syms[i]^=26;
                break;
            }
        }
        return new String(syms).intern();
    }

}
