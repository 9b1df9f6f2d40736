package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

/**
 * The SSH_FXP_RENAME request is used to rename a file or directory.
 */
public class SshFxpRename extends Message<SshFxpRename.Handler> {

    public final int id;
    public final String oldPath;
    public final String newPath;

    // toString text, stored obfuscated and decoded at class initialisation
    private static final String[] TO_STRING_PARTS = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public SshFxpRename(int id, String oldPath, String newPath) {
        this.id = id;
        Preconditions2.checkNotNull((Object) oldPath);
        this.oldPath = oldPath;
        Preconditions2.checkNotNull((Object) newPath);
        this.newPath = newPath;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[1] +
                id +
                TO_STRING_PARTS[0] + oldPath + '\'' +
                TO_STRING_PARTS[2] + newPath + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 42;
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
        void handle(SshFxpRename message, Writer2<Message> writer);
    }

}
