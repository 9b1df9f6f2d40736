package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

/**
 * The SSH_FXP_OPENDIR message can be used to open a directory for reading of the filenames inside of it.
 */
public class SshFxpOpendir extends Message<SshFxpOpendir.Handler> {

    public final int id;
    public final String path;

    // toString text, stored obfuscated and decoded at class initialisation
    private static final String[] TO_STRING_PARTS = {decode(toChars("")),
            decode(toChars(""))};

    public SshFxpOpendir(int id, String path) {
        this.id = id;
        Preconditions2.checkNotNull((Object) path);
        this.path = path;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[0] +
               id +
               TO_STRING_PARTS[1] + path + '\'' +
               '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 78;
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
        void handle(SshFxpOpendir message, Writer2<Message> writer);
    }

}
