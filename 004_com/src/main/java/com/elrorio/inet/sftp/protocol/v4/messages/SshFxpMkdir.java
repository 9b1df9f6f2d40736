package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

/**
 * The SSH_FXP_MKDIR message is used to create a directory.
 */
public class SshFxpMkdir extends Message<SshFxpMkdir.Handler> {

    public final int id;
    public final String path;
    public final FileAttributes attributes;

    // toString text, stored obfuscated and decoded at class initialisation
    private static final String[] TO_STRING_PARTS = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public SshFxpMkdir(int id, String path, FileAttributes attributes) {
        this.id = id;
        Preconditions2.checkNotNull((Object) path);
        this.path = path;
        Preconditions2.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[1] +
               id +
               TO_STRING_PARTS[0] + path + '\'' +
               TO_STRING_PARTS[2] + attributes +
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
                    key = 85;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 14;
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
        void handle(SshFxpMkdir message, Writer2<Message> writer);
    }

}
