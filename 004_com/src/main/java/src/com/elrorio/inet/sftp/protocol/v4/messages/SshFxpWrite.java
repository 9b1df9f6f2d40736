package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.Arrays;

public class SshFxpWrite extends Message<SshFxpWrite.Handler> {

    public final int id;
    public final byte[] handle;
    public final long offset;
    public final byte[] data;
    public final int dataOffset;
    public final int dataLength;

    public SshFxpWrite(int id, byte[] handle, long offset, byte[] data, int dataOffset, int dataLength) {
        this.id = id;
        Preconditions2.checkNotNull(handle);
        this.handle = handle;
        this.offset = offset;
        Preconditions2.checkNotNull(data);
        this.data = data;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
    }

    public SshFxpWrite(int id, byte[] handle, long offset, byte[] data) {
        this(id, handle, offset, data, 0, data.length);
    }

    @Override
    public void accept(Handler handler, Writer2<Message> responses) {
        handler.handle(this, responses);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpWrite message, Writer2<Message> responses);
    }

    @Override
    public String toString() {
        return labels[2] + (this.id) + labels[1] + (Arrays.toString(this.handle)) + labels[0] + (this.offset) + labels[3] + (this.dataLength) + '}';
    }

    // toString labels, decoded once at class initialisation
    private static final String[] labels = {
            decodeLabel(toMaskedChars("")),
            decodeLabel(toMaskedChars("")),
            decodeLabel(toMaskedChars("")),
            decodeLabel(toMaskedChars(""))
    };

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decodeLabel(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 42;
                    break;
                case 1:
                    xor = 101;
                    break;
                case 2:
                    xor = 12;
                    break;
                case 3:
                    xor = 78;
                    break;
                default:
                    xor = 116;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
