package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

/**
 * The SSH_FXP_LSTAT message requests the attributes selected by {@code flags} for a path.
 */
public class SshFxpLstat extends Message<SshFxpLstat.Handler> {

    public final int id;
    public final String path;
    public final FileAttributeFlags flags;

    // toString text, stored obfuscated and decoded at class initialisation
    private static final String[] TO_STRING_PARTS = {decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public SshFxpLstat(int id, String path, FileAttributeFlags flags) {
        this.id = id;
        Preconditions2.checkNotNull((Object) path);
        this.path = path;
        Preconditions2.checkNotNull(flags);
        this.flags = flags;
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
               TO_STRING_PARTS[2] + flags +
               '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 7;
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
        void handle(SshFxpLstat message, Writer2<Message> writer);
    }

}
