package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpRemove extends Message<SshFxpRemove.Handler> {

    public final int id;
    public final String filename;

    public SshFxpRemove(int id, String filename) {
        this.id = id;
        Preconditions.checkNotNull((Object) filename);
        this.filename = filename;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[0] + id + strings[1] + filename + '\'' + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpRemove request, MessageWriter<Message> writer);
    }

    private static final String[] strings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 2;
        }

        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, size = buffer.length; i < size; i++) {
            buffer[i] ^= new int[]{
                    60, 70, 82, 105, 2
            }[i % 5];
        }
        return new String(buffer).intern();
    }
}
