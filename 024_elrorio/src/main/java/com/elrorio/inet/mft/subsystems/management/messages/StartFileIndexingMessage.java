package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class StartFileIndexingMessage implements Message<StartFileIndexingMessage.Handler> {

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    @Override
    public String toString() {
        return toStringLabel;
    }

    private static final String toStringLabel = unmask(toMaskedChars(""));
    private static char[] toMaskedChars(String apply) {
        char[] chars = apply.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 85;
        return chars;
    }

    // XOR-decodes the masked label in place with a 5-character key
    private static String unmask(char[] cs) {
        for (int i = 0, l = cs.length; i < l; ++i)
            cs[i] ^= (char)"7\u0011\u001CjU".charAt(i % 5);
        return new String(cs).intern();
    }


    public interface Handler extends Message.HandlerBase {
        void handle(StartFileIndexingMessage message, ManagementConnection connection);
    }

}
