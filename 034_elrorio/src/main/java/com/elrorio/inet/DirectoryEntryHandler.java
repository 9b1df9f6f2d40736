package com.elrorio.inet;

import com.elrorio.inet.transfer.TransferSession;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;

/**
 * Switches the session to the named subdirectory, creating it when missing.
 * Applies the pending modification time, if specified.
 */
public final class DirectoryEntryHandler extends AbstractMessageWriter {

    private static final String strings = decode(prepareKey(""));

    @Override
    public Class getSupportedClass() {
        return DirectoryMessage.class;
    }

    @Override
    public void write(EmptyMarker2 marker, TransferSession session)
            throws IOException {
        int count = AbstractMessageWriter.counter;
        checkClass(marker);

        File base = session.getDirectory();
        File dir = new File(base, ((DirectoryMessage) marker).getName());
        if (!isWithin(base, dir)) {
            throw new IOException(strings);
        }
        if (dir.isFile() || (!dir.exists() && !dir.mkdir())) {
            throw new IOException(strings);
        }

        if (session.getRange() != null) {
            dir.setLastModified(session.getRange().getTime());
            session.setRange((MessagePayload) null);
        }

        session.setDirectory(dir);
        session.setContext(defaultContext);
        if (AbstractEvent.debugMode) {
            count++;
            AbstractMessageWriter.counter = count;
        }
    }

    private static boolean isWithin(File base, File target)
            throws IOException {
        String root = (base != null ? base : new File("")).getCanonicalPath();
        if (!root.endsWith(File.separator)) {
            root += File.separator;
        }
        return target.getCanonicalPath().startsWith(root);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String decode(char[] a) {
        final char[] keys = {0x17, 0x21, 0x1E, 0x2C, 0x37};
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= keys[i % keys.length];
        }
        return new String(a).intern();
    }
}
