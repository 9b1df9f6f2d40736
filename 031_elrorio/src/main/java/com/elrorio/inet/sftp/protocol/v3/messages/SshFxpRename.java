package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpRename extends Message<SshFxpRename.Handler> {

    public final int id;
    public final String oldPath;
    public final String newPath;

    public SshFxpRename(int id, String oldPath, String newPath) {
        this.id = id;
        Preconditions.checkNotNull((Object) oldPath);
        this.oldPath = oldPath;
        Preconditions.checkNotNull((Object) newPath);
        this.newPath = newPath;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[0] + id +
                strings[1] + oldPath + '\'' +
                strings[2] + newPath + '\'' +
                '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpRename request, MessageWriter<Message> writer);
    }

    private static final String[] strings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 16;
        }

        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, size = buffer.length; i < size; i++) {
            buffer[i] ^= new int[]{
                    111, 26, 75, 97, 16
            }[i % 5];
        }
        return new String(buffer).intern();
    }
}
