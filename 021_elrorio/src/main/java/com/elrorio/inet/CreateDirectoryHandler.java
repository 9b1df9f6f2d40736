package com.elrorio.inet;

import com.elrorio.inet.transfer.Message;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;

/**
 * Handles {@link DirectoryEntry} commands by creating the directory.
 */
public final class CreateDirectoryHandler extends TypedHandler {

    @Override
    public Class getCommandClass() {
        return DirectoryEntry.class;
    }

    @Override
    public void process(Command command, Message message) throws IOException {
        int counter = TypedHandler.counter;
        checkType(command);
        File base = new File(message.getDirectory(), ".");
        File dir = new File(message.getDirectory(), ((DirectoryEntry) command).getName());
        if (!isWithin(base, dir)) {
            throw new IOException(errorMessage);
        }
        if (dir.isFile() || !dir.exists() && !dir.mkdir()) {
            throw new IOException(errorMessage);
        }
        if (message.getModificationTime() != null) {
            dir.setLastModified(message.getModificationTime().getMillis());
            message.setModificationTime((ModificationTime) null);
        }
        message.setFile(dir);
        message.setCodec(codec);
        if (AbstractEvent.state != 0) {
            counter++;
            TypedHandler.counter = counter;
        }
    }

    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    private static final String errorMessage = decode(toChars(""));

    // String constants are stored XOR-encoded and decoded on class load.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
