package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpOpen extends Message<SshFxpOpen.Handler> {

    public final int id;
    public final String filename;
    public final FileOpenFlags openFlags;
    public final FileAttributes attributes;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public static SshFxpOpen reading(int id, String filename, boolean compatibility) {
        return new SshFxpOpen(
                id,
                filename,
                new FileOpenFlags(true, false, false, false, false, false, compatibility),
                FileAttributes.empty());
    }

    public static SshFxpOpen writing(int id, String filename, boolean truncate, boolean compatibility) {
        return new SshFxpOpen(
                id,
                filename,
                new FileOpenFlags(false, true, false, true, truncate, false, compatibility),
                FileAttributes.empty());
    }

    public static SshFxpOpen appending(int id, String filename, boolean compatibility) {
        return new SshFxpOpen(
                id,
                filename,
                new FileOpenFlags(false, true, true, true, false, false, compatibility),
                FileAttributes.empty());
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
    public void accept(Handler handler, MessageWriter<Message> channel) {
        handler.handle(this, channel);
    }

    @Override
    public String toString() {
        return STRINGS[1] + id +
                STRINGS[0] + filename + '\'' +
                STRINGS[2] + openFlags +
                STRINGS[3] + attributes +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshFxpOpen message, MessageWriter<Message> channel);
    }

}
