package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

/**
 * The SSH_FXP_REMOVE message is used to delete a file.
 */
public class SshFxpRemove extends Message<SshFxpRemove.Handler> {

    public final int id;
    public final String filename;

    // toString text, stored obfuscated and decoded at class initialisation
    private static final String[] TO_STRING_PARTS = {decode(toChars("")),
            decode(toChars(""))};

    public SshFxpRemove(int id, String filename) {
        this.id = id;
        Preconditions2.checkNotNull((Object) filename);
        this.filename = filename;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[0] +
                id +
                TO_STRING_PARTS[1] + filename + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 60;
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
        void handle(SshFxpRemove message, Writer2<Message> writer);
    }

}
