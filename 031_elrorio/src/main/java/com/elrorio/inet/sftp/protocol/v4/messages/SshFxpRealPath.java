package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpRealPath extends Message<SshFxpRealPath.Handler> {

    public final int id;
    public final String path;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public SshFxpRealPath(int id, String path) {
        this.id = id;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> channel) {
        handler.handle(this, channel);
    }

    @Override
    public String toString() {
        return STRINGS[0] + id +
                STRINGS[1] + path + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshFxpRealPath message, MessageWriter<Message> channel);
    }

}
