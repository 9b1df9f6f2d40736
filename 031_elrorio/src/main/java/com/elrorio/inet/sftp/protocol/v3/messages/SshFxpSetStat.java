package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpSetStat extends Message<SshFxpSetStat.Handler> {

    public final int id;
    public final String path;
    public final FileAttributes attributes;

    public SshFxpSetStat(int id, String path, FileAttributes attributes) {
        this.id = id;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
        Preconditions.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[2] + id + strings[0] + path + '\'' +
                strings[1] + attributes + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpSetStat request, MessageWriter<Message> writer);
    }


    private static final String[] strings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 15;
        }

        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, size = buffer.length; i < size; i++) {
            buffer[i] ^= new int[]{
                    77, 125, 55, 44, 15
            }[i % 5];
        }
        return new String(buffer).intern();
    }
}
