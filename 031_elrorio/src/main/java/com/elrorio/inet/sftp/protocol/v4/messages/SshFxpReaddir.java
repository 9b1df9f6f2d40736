package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

import java.util.Arrays;

public class SshFxpReaddir extends Message<SshFxpReaddir.Handler> {

    public final int id;
    public final byte[] handle;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public SshFxpReaddir(int id, byte[] handle) {
        this.id = id;
        Preconditions.checkNotNull(handle);
        this.handle = handle;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> channel) {
        handler.handle(this, channel);
    }

    @Override
    public String toString() {
        return STRINGS[0] + id +
                STRINGS[1] + Arrays.toString(handle) +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshFxpReaddir message, MessageWriter<Message> channel);
    }

}
