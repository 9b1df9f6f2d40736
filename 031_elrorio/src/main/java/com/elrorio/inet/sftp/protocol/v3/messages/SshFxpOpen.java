package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpOpen extends Message<SshFxpOpen.Handler> {

    public final int id;
    public final String filename;
    public final FileOpenFlags openFlags;
    public final FileAttributes attributes;

    public static SshFxpOpen reading(int id, String filename) {
        return new SshFxpOpen(id, filename, new FileOpenFlags(true, false, false, false, false, false), FileAttributes.empty());
    }

    public static SshFxpOpen appending(int id, String filename) {
        return new SshFxpOpen(id, filename, new FileOpenFlags(false, true, true, true, false, false), FileAttributes.empty());
    }

    public static SshFxpOpen writing(int id, String filename, boolean append) {
        return new SshFxpOpen(id, filename, new FileOpenFlags(false, true, false, true, append, false), FileAttributes.empty());
    }

    public SshFxpOpen(int id, String filename, FileOpenFlags openFlags, FileAttributes attributes) {
        this.id = id;
        Preconditions.checkNotNull((Object) filename);
        this.filename = filename;
        Preconditions.checkNotNull(openFlags);
        this.openFlags = openFlags;
        Preconditions.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[2] + id + strings[1] + filename + '\'' +
                strings[0] + openFlags + strings[3] + attributes + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpOpen request, MessageWriter<Message> writer);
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
            buffer[0] ^= 53;
        }

        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, size = buffer.length; i < size; i++) {
            buffer[i] ^= new int[]{
                    81, 21, 21, 120, 53
            }[i % 5];
        }
        return new String(buffer).intern();
    }
}
