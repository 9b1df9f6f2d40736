package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class InitMessage implements Message<InitMessage.Handler> {
    private int supportedVersion;

    public InitMessage(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }

    public InitMessage() {
        this(0);
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public int getSupportedVersion() {
        return supportedVersion;
    }

    public void setSupportedVersion(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }

    public String toString() {
        return (new StringBuilder(label)).append(supportedVersion).append('}').toString();
    }


    private static final String label = decodeText(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 84);
        return chars;
    }

    // Reverses the XOR obfuscation of a label using a five-value key cycle.
    private static String decodeText(char[] chars) {
        char key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: key = 19; break;
                case 1: key = 92; break;
                case 2: key = 4;  break;
                case 3: key = 67; break;
                case 4: key = 84; break;
                default: break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(InitMessage message, ManagementConnection conn);
    }
}
