package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

/**
 * The SSH_FXP_OPEN message can be used to open or create a file.
 */
public class SshFxpOpen extends Message<SshFxpOpen.Handler> {

    public final int id;
    public final String filename;
    public final FileOpenFlags openFlags;
    public final FileAttributes attributes;

    // toString text, stored obfuscated and decoded at class initialisation
    private static final String[] TO_STRING_PARTS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public static SshFxpOpen reading(int id, String filename, boolean followSymlinks) {
        FileOpenFlags flags = new FileOpenFlags(true,false,false,false,false,false,followSymlinks);
        return new SshFxpOpen(id,filename,flags,FileAttributes.empty());
    }

    public static SshFxpOpen writing(int id, String filename, boolean truncate, boolean followSymlinks) {
        FileOpenFlags flags = new FileOpenFlags(false,true,false,true,truncate,false,followSymlinks);
        return new SshFxpOpen(id,filename,flags,FileAttributes.empty());
    }

    public static SshFxpOpen appending(int id, String filename, boolean followSymlinks) {
        FileOpenFlags flags = new FileOpenFlags(false,true,true,true,false,false,followSymlinks);
        return new SshFxpOpen(id,filename,flags,FileAttributes.empty());
    }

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
        return TO_STRING_PARTS[1] +
               id +
               TO_STRING_PARTS[2] + filename + '\'' +
               TO_STRING_PARTS[3] + openFlags +
               TO_STRING_PARTS[0] + attributes +
               '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Handler that processes this message.
     */
    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpOpen message, Writer2<Message> writer);
    }
}
