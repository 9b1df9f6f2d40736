package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DirectoryCleanupTask implements Callable<DirectoryCleanupTask> {

    private final ContentAdapter service;
    private final LocatedRef session;
    private final VirtualFile folder;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '!';
        int position = -1;
        int key = 99;
        boolean lastBlock = false;
        while (true) {
            position++;
            String part = encoded.substring(position, position + partLength);
            strings[count++] = decode(part, key);
            if ((position += partLength) < length) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = '-';
            position = -1;
            key = 33;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    private static String decode(String part, int key) {
        int[] mask = {88, 41, 82, 114, 11, 116, 71};
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public DirectoryCleanupTask(ContentAdapter service, LocatedRef session, VirtualFile folder) {
        Parameters.assertNotNull(service);
        this.service = service;

        Parameters.assertNotNull(session);
        this.session = session;

        Parameters.assertNotNull(folder);
        this.folder = folder;

        logger = Logger.getLogger(STRINGS[0]);
    }

    @Override
    public DirectoryCleanupTask call() throws Exception {
        logStart();
        try {
            removeFolder();
        } catch (Exception ex) {
            logFailure(ex);
            throw ex;
        }
        logEnd();
        return this;
    }

    // A failed first attempt is retried once.
    private void removeFolder() throws Exception {
        try {
            service.removePath(session, folder.getPath());
        } catch (FileOperationFailureException ex) {
            service.removePath(session, folder.getPath());
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[2], folder.getPath()));
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[3]);
        }
    }

    private void logFailure(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], ex);
        }
    }
}
