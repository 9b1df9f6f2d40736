package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileDeleteTask implements Callable<FileDeleteTask> {

    private final MessageProcessor store;

    private final MailItem session;

    private final VirtualFile file;

    private final Logger logger;

    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '-';
        int position = -1;
        outer: while (true) {
            int key = 75;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    messages = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '!';
                                    position = -1;
                                    break;
                            }
                            key = 123;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 82;
                                break;
                            case 1:
                                salt = 32;
                                break;
                            case 2:
                                salt = 86;
                                break;
                            case 3:
                                salt = 69;
                                break;
                            case 4:
                                salt = 100;
                                break;
                            case 5:
                                salt = 49;
                                break;
                            default:
                                salt = 10;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (mixKey ^ salt));
                        charIndex++;
                        if (chunkKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    public FileDeleteTask(MessageProcessor store, MailItem session, VirtualFile file) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(session);
        this.session = session;
        Parameters.assertNotNull(file);
        this.file = file;
        this.logger = Logger.getLogger(messages[2]);
    }

    @Override
    public FileDeleteTask call() throws Exception {
        logStart();
        try {
            deleteFile();
            logFinish();
        } catch (Exception e) {
            logError(e);
            throw e;
        }
        return this;
    }

    private void deleteFile() throws Exception {
        try {
            store.deleteEntry(session, file.getPath());
        } catch (ExtendedPassiveCommand ignore) {
            // Retry once.
            store.deleteEntry(session, file.getPath());
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(messages[0], file.getPath())));
        }
    }

    private void logFinish() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[3]);
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[1], e);
        }
    }

}
