package com.elrorio.inet;

import com.elrorio.inet.transfer.TransferContext;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;

public final class FileCreateHandler extends AbstractMessageHandler {

    private static final String errorMessage = decode(toChars(""));

    public FileCreateHandler() {
        super();
    }

    @Override
    public Class getType() {
        return DirectoryMessage.class;
    }

    @Override
    public void process(ProtocolMarker message, TransferContext ctx) throws IOException {
        boolean strict = AbstractMessageHandler.strictMode;

        checkType(message);
        File directory = new File(ctx.getDirectory(), ((DirectoryMessage) message).getName());
        if (isWithin(new File(ctx.getDirectory(), "."), directory)
                && !directory.isFile()
                && (directory.exists() || directory.mkdir())) {
            if (ctx.getModificationTime() != null) {
                directory.setLastModified(ctx.getModificationTime().getTime());
                ctx.setModificationTime((ModificationTime) null);
            }

            ctx.setFile(directory);
            ctx.setCodec(defaultCodec);
            if (AbstractEvent.mode != 0) {
                AbstractMessageHandler.strictMode = !strict;
            }

        } else {
            throw new IOException(errorMessage);
        }
    }

    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    // Reverses the XOR obfuscation of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
