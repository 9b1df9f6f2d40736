package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

/**
 * The SSH_FXP_READDIR message requests a list of names from an open directory handle.
 */
public class SshFxpReaddir extends Message<SshFxpReaddir.Handler> {

    public final int id;
    public final byte[] handle;

    // toString text, stored obfuscated and decoded at class initialisation
    private static final String[] TO_STRING_PARTS = {decode(toChars("")), decode(toChars(""))};

    public SshFxpReaddir(int id, byte[] handle) {
        this.id = id;
        Preconditions2.checkNotNull(handle);
        this.handle = handle;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[1] +
               id +
               TO_STRING_PARTS[0] + Arrays.toString(handle) +
               '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 118;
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
        void handle(SshFxpReaddir message, Writer2<Message> writer);
    }

}
