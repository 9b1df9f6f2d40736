package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

/**
 * The SSH_FXP_READ message requests that data be read from the open file at a position identified by "offset".
 */
public class SshFxpRead extends Message<SshFxpRead.Handler> {

    public final int id;
    public final byte[] handle;
    public final long offset;
    public final int length;

    // toString text, stored obfuscated and decoded at class initialisation
    private static final String[] TO_STRING_PARTS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public SshFxpRead(int id, byte[] handle, long offset, int length) {
        this.id = id;
        Preconditions2.checkNotNull(handle);
        this.handle = handle;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[0] +
               id +
               TO_STRING_PARTS[2] + Arrays.toString(handle) +
               TO_STRING_PARTS[3] + offset +
               TO_STRING_PARTS[1] + length +
               '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 18;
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
        void handle(SshFxpRead message, Writer2<Message> writer);
    }

}
