package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileSelector;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountSyncTask2 implements Callable<AccountSyncTask2> {

    private final MessageProcessor store;

    private final EventContext eventContext;

    private final Account account;

    private final VirtualFile localFolder;

    private final VirtualFile remoteFolder;

    private final FileSelector subsystem;

    private final Logger logger;

    private Set<String> knownNames;

    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\'';
        int position = -1;
        outer: while (true) {
            int key = 33;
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
                                    chunkLength = '\u001e';
                                    position = -1;
                                    break;
                            }
                            key = 66;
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
                                salt = 123;
                                break;
                            case 1:
                                salt = 3;
                                break;
                            case 2:
                                salt = 31;
                                break;
                            case 3:
                                salt = 45;
                                break;
                            case 4:
                                salt = 60;
                                break;
                            case 5:
                                salt = 62;
                                break;
                            default:
                                salt = 37;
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

    public AccountSyncTask2(MessageProcessor store, EventContext eventContext, Account account, VirtualFile localFolder, VirtualFile remoteFolder, FileSelector subsystem) {
        Parameters.assertNotNull(store);
        this.store = store;
        this.eventContext = eventContext;
        this.account = account;
        this.localFolder = localFolder;
        this.remoteFolder = remoteFolder;
        this.subsystem = subsystem;
        this.knownNames = Collections.emptySet();
        this.logger = Logger.getLogger(messages[1]);
    }

    @Override
    public AccountSyncTask2 call() throws Exception {
        logStart();
        try {
            syncLocal();
            syncRemote();
            logFinish();
        } catch (Exception e) {
            logError(e);
            throw e;
        }
        return this;
    }

    private void syncLocal() throws Exception {
        if (localFolder.isFile()) {
            MailItem mailItem = new AccountMailItem(eventContext.getName(), account.getLogin());
            loadNames(mailItem);
            new FileDeleteTask(store, mailItem, localFolder).call();
        }
    }

    private void syncRemote() throws Exception {
        if (remoteFolder.isFile()) {
            new AccountFolderResolver(store, eventContext, account, remoteFolder, subsystem, knownNames).call();
        }
    }

    private void loadNames(MailItem mailItem) {
        try {
            this.knownNames = store.listChildNames(mailItem, localFolder.getPath());
        } catch (Exception e) {
            logWarning(messages[3], e);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(messages[4], localFolder.getPath(), remoteFolder.getPath())));
        }
    }

    private void logFinish() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[0]);
        }
    }

    private void logWarning(String msg, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, e);
        }
    }

    private void logError(Throwable e) {
        logWarning(messages[2], e);
    }

    
}
