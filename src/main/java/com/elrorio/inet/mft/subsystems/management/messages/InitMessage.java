package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class InitMessage implements Message<InitMessage.Handler> {
    private int supportedVersion;
    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public InitMessage(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }

    public InitMessage() {}

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public int getSupportedVersion() {
        return supportedVersion;
    }

    public void setSupportedVersion(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + supportedVersion + '}';
    }

    // Strings shorter than two characters get their first character XORed with the last key byte.
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    // XORs each character with a repeating five-byte key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(InitMessage message, ManagementConnection connection);
    }
}
