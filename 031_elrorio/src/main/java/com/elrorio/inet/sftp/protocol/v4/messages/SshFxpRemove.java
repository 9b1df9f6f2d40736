package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpRemove extends Message<SshFxpRemove.Handler> {

    public final int id;
    public final String filename;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public SshFxpRemove(int id, String filename) {
        this.id = id;
        Preconditions.checkNotNull((Object) filename);
        this.filename = filename;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> channel) {
        handler.handle(this, channel);
    }

    @Override
    public String toString() {
        return STRINGS[0] + id +
                STRINGS[1] + filename + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshFxpRemove message, MessageWriter<Message> channel);
    }

}
