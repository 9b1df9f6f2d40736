package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdapterTask implements Callable<AdapterTask> {

    private final MftStorageAdapter adapter;
    private final IndexKey session;
    private final VirtualFile folder;
    private final Set<String> names;
    private final Logger logger;
    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        int count = unpack("", '6', 6, decoded, 0);
        unpack("", '!', 53, decoded, count);
        messages = decoded;
    }

    public AdapterTask(MftStorageAdapter adapter, IndexKey session, VirtualFile folder, Set<String> names) {
        Parameters.assertNotNull(adapter);
        this.adapter = adapter;
        Parameters.assertNotNull(session);
        this.session = session;
        Parameters.assertNotNull(folder);
        this.folder = folder;
        Parameters.assertNotNull(names);
        this.names = names;
        this.logger = Logger.getLogger(messages[2]);
    }

    @Override
    public AdapterTask call() throws Exception {
        logStart();
        try {
            process();
            logFinish();
            return this;
        } catch(Exception e) {
            logError(e);
            throw e;
        }
    }

    private void process() throws Exception {
        try {
            adapter.copyFiles(session, folder, names);
        } catch(RetryableException retry) {
            adapter.copyFiles(session, folder, names);
        }
    }

    private void logStart() {
        if(logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[0], folder.getPath(), session));
        }
    }

    private void logFinish() {
        if(logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[3]);
        }
    }

    private void logError(Throwable error) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[1], error);
        }
    }

    /**
     * Decodes the length-prefixed strings packed into one constant and stores them in target from index start on.
     * @return Index after the last stored string.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int start) {
        int index = start;
        int length = firstLength;
        int position = 0;
        while(true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int mask;
                switch(i % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if(position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }
}
