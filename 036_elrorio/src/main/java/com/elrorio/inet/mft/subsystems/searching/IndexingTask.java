package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Preconditions;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.elrorio.inet.vfs.VfsFile;

public class IndexingTask implements Callable<IndexingTask> {

    private final SearchConfig index;
    private final HomeResolver directory;
    private final VfsFile file;
    private final Set<String> keywords;
    private final Logger logger;
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[4];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int state = -1;
        decode: while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int count = length;
            char[] buffer = chars;
            int stage;
            if (length <= 1) {
                stage = 0;
            } else {
                stage = 1;
            }
            while (true) {
                if (stage == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 83;
                                break;
                            case 1:
                                key = 53;
                                break;
                            case 2:
                                key = 70;
                                break;
                            case 3:
                                key = 65;
                                break;
                            default:
                                key = 61;
                                break;
                        }
                        work[offset] = (char) (ch ^ key);
                        position++;
                        if (count != 0) {
                            break;
                        }
                        work = buffer;
                        offset = count;
                    }
                    stage = 1;
                    continue;
                }
                if (count <= position) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                stage = 0;
            }
        }
        strings = decoded;
    }

    public IndexingTask(SearchConfig index, HomeResolver resolver, VfsFile file, Set<String> keywords) {
        Preconditions.checkNotNull(index);
        this.index = index;
        Preconditions.checkNotNull(resolver);
        this.directory = resolver;
        Preconditions.checkNotNull(file);
        this.file = file;
        Preconditions.checkNotNull(keywords);
        this.keywords = keywords;
        this.logger = Logger.getLogger(strings[0]);
    }

    @Override
    public IndexingTask call() throws Exception {
        logStart();
        try {
            runIndex();
            logDone();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    // Retries once after an IndexException
    private void runIndex() throws Exception {
        try {
            index.index(directory, file, keywords);
        } catch (IndexException c) {
            index.index(directory, file, keywords);
        }
    }

    private void logStart() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(strings[3], file.getPath(), directory));
    }

    private void logDone() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[1]);
    }

    private void logFailure(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, strings[2], e);
    }
}
