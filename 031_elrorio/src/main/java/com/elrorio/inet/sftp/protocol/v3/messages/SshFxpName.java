package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

import java.util.Arrays;

public class SshFxpName extends Message<SshFxpName.Handler> {

    public final int id;
    public final NameEntry[] entries;

    public SshFxpName(int id, NameEntry... entries) {
        this.id = id;
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[0] + id + strings[1] + Arrays.toString(entries) + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpName request, MessageWriter<Message> writer);
    }

    private static final String[] strings = {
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
                    62, 40, 92, 77, 114
            }[i % 5];
        }
        return new String(buffer).intern();
    }
}
