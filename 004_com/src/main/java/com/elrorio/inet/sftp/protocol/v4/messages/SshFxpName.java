package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

/**
 * The SSH_FXP_NAME response is used to return name information about one or more files or directories.
 */
public class SshFxpName extends Message<SshFxpName.Handler> {

    public final int id;
    public final NameEntry[] entries;

    // toString text, stored obfuscated and decoded at class initialisation
    private static final String[] TO_STRING_PARTS = {decode(toChars("")), decode(toChars(""))};

    public SshFxpName(int id, NameEntry... entries) {
        this.id = id;
        Preconditions2.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[0] +
               id +
               TO_STRING_PARTS[1] + Arrays.toString(entries) +
               '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Handler that processes this message.
     */
    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpName message, Writer2<Message> writer);
    }

}
