package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpRealPath extends Message<SshFxpRealPath.Handler> {

    public final int id;
    public final String path;

    public SshFxpRealPath(int id, String path) {
        this.id = id;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[1] + id +
                strings[0] + path + '\'' +
                '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpRealPath request, MessageWriter<Message> writer);
    }

    private static final String[] strings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 38;
        }

        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, size = buffer.length; i < size; i++) {
            buffer[i] ^= new int[]{
                    12, 30, 21, 13, 38
            }[i % 5];
        }
        return new String(buffer).intern();
    }
}
