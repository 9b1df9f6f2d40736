package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpOpen extends Message<SshFxpOpen.Handler> {

    public static SshFxpOpen reading(int id, String filename) {
        return new SshFxpOpen(id, filename, new FileOpenFlags(true, false, false, false, false, false), FileAttributes.empty());
    }

    public static SshFxpOpen appending(int id, String filename) {
        return new SshFxpOpen(id, filename, new FileOpenFlags(false, true, true, true, false, false), FileAttributes.empty());
    }

    public static SshFxpOpen writing(int id, String filename, boolean overwrite) {
        return new SshFxpOpen(id, filename, new FileOpenFlags(false, true, false, true, overwrite, false), FileAttributes.empty());
    }

    public final int id;
    public final String filename;
    public final FileOpenFlags openFlags;
    public final FileAttributes attributes;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public SshFxpOpen(int id, String filename, FileOpenFlags openFlags, FileAttributes attributes) {
        this.id = id;

        Preconditions2.checkNotNull((Object) filename);
        this.filename = filename;

        Preconditions2.checkNotNull(openFlags);
        this.openFlags = openFlags;

        Preconditions2.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return STRINGS[1] +
                id +
                STRINGS[0] + filename + '\'' +
                STRINGS[3] + openFlags +
                STRINGS[2] + attributes +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshFxpOpen open, Writer2<Message> writer);

    }

}
