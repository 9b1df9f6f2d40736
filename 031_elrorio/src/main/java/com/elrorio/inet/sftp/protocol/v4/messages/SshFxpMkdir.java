package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpMkdir extends Message<SshFxpMkdir.Handler> {

    public final int id;
    public final String path;
    public final FileAttributes attributes;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public SshFxpMkdir(int id, String path, FileAttributes attributes) {
        this.id = id;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
        Preconditions.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> channel) {
        handler.handle(this, channel);
    }

    @Override
    public String toString() {
        return STRINGS[1] + id +
                STRINGS[2] + path + '\'' +
                STRINGS[0] + attributes +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshFxpMkdir message, MessageWriter<Message> channel);
    }

}
