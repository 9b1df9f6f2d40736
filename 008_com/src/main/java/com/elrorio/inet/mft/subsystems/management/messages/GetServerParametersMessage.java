package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetServerParametersMessage implements Message<GetServerParametersMessage.Handler> {
    private static final String TO_STRING_TEXT = decode(toChars(""));

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return TO_STRING_TEXT;
    }

    // Strings shorter than two characters get their first character XORed with the last key byte.
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // XORs each character with a repeating five-byte key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(GetServerParametersMessage message, ManagementConnection connection);
    }
}
