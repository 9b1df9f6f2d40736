package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDirMessage implements Message<DeleteDirMessage.Handler> {

    private String path;
    private boolean recursive;
    private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};

    public DeleteDirMessage(String path, boolean recursive) {
        Assert.notNull(path);
        this.path = path;
        this.recursive = recursive;
    }

    public DeleteDirMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.notNull(path);
        this.path = path;
    }

    public boolean getRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteDirMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return STRINGS[0] + path + '\'' +
            STRINGS[1] + recursive +
            '}';
    }

    // Applies the single-character key to short inputs before decoding.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
