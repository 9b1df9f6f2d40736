package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

import java.util.Arrays;

public class SshFxpRead extends Message<SshFxpRead.Handler> {

    public final int id;
    public final byte[] handle;
    public final long offset;
    public final int length;

    public SshFxpRead(int id, byte[] handle, long offset, int length) {
        this.id = id;
        Preconditions.checkNotNull(handle);
        this.handle = handle;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[2] + id + strings[0] + Arrays.toString(handle) + strings[3] + offset + strings[1] + length + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpRead request, MessageWriter<Message> writer);
    }

    private static final String[] strings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 114;
        }

        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, size = buffer.length; i < size; i++) {
            buffer[i] ^= new int[]{
                    74, 12, 42, 44, 114
            }[i % 5];
        }
        return new String(buffer).intern();
    }
}
