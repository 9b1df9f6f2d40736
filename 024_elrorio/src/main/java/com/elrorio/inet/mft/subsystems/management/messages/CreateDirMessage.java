/*
 * Holds a single path string as a management message, handed through accept to its nested Handler
 * together with the ManagementConnection. Construction goes through setPath, so the path is
 * checked for null however it is set. The no-argument form starts with an empty path.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class CreateDirMessage implements Message<CreateDirMessage.Handler> {
    private String path;

    public CreateDirMessage(String path) {
        setPath(path);
    }

    public CreateDirMessage() {
        this("");
    }

    /**
     * The handler receives this object typed as CreateDirMessage, not as a generic Message.
     */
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

    private static final String pathPrefix = xorDecode(xorChars(""));

    @Override
    public String toString() {
        // The path is followed by a closing quote and '}'; it is not escaped, so a quote inside
        // the path appears as is.
        return pathPrefix + path + '\'' + '}';
    }

    private static char[] xorChars(String chars) {
        char[] arr = chars.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'j';
        }
        return arr;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, tmp, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    tmp = 11;
                    break;
                case 1:
                    tmp = '3';
                    break;
                case 2:
                    tmp = 'W';
                    break;
                case 3:
                    tmp = '8';
                    break;
                default:
                    tmp = 'j';
            }
            chars[i] = (char)(chars[i] ^ tmp);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(CreateDirMessage message, ManagementConnection connection);
    }
}
