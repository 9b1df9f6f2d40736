package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.ResourceResolver;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FolderSyncTask implements Callable<FolderSyncTask> {

    private final DataStore dataStore;
    private final EventContext eventContext;
    private final Account account;
    private final VirtualFile sourceFolder;
    private final VirtualFile targetFolder;
    private final ResourceResolver subsystem;
    private final Logger logger;
    private Set<String> entries;
    private static final String[] messages;

    public FolderSyncTask(DataStore dataStore, EventContext eventContext, Account account, VirtualFile sourceFolder, VirtualFile targetFolder, ResourceResolver subsystem) {
        Parameters.assertNotNull(dataStore);
        this.dataStore = dataStore;
        this.eventContext = eventContext;
        this.account = account;
        this.sourceFolder = sourceFolder;
        this.targetFolder = targetFolder;
        this.subsystem = subsystem;
        entries = Collections.emptySet();
        logger = Logger.getLogger(messages[1]);
    }

    @Override
    public FolderSyncTask call() throws Exception {
        logStart();
        try {
            syncSourceFolder();
            syncTargetFolder();
            logFinish();
        } catch (Exception cause) {
            logFailure(cause);
            throw cause;
        }
        return this;
    }

    private void syncSourceFolder() throws Exception {
        if (sourceFolder.exists()) {
            AccountKey listingKey = new AccountKey(eventContext.getName(), account.getLogin());
            loadEntries(listingKey);
            new AccountFolderTask(dataStore, listingKey, sourceFolder).call();
        }
    }

    private void syncTargetFolder() throws Exception {
        if (targetFolder.exists()) {
            new AccountSyncTask(dataStore, eventContext, account, targetFolder, subsystem, entries).call();
        }
    }

    private void loadEntries(ListingKey listingKey) {
        try {
            entries = dataStore.listFolderEntries(listingKey, sourceFolder.getPath());
        } catch (Exception ex) {
            logWarning(messages[0], ex);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[3], sourceFolder.getPath(), targetFolder.getPath()));
        }
    }

    private void logFinish() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[2]);
        }
    }

    private void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    private void logFailure(Throwable cause) {
        logWarning(messages[4], cause);
    }

    // Decodes the message table from length-prefixed XOR-encoded chunks.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String[] segments = {"", ""};
        int[] firstLengths = {'\u001e', 'E'};
        int[] keys = {80, 62};
        int[] table = {126, 119, 55, 48, 72, 127, 48};
        for (int segment = 0; segment < segments.length; segment++) {
            String data = segments[segment];
            int chunkLength = firstLengths[segment];
            int index = -1;
            while (true) {
                index++;
                char[] chars = data.substring(index, index + chunkLength).toCharArray();
                int j = 0;
                do {
                    chars[j] = (char) (chars[j] ^ (keys[segment] ^ table[j % 7]));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                index += chunkLength;
                if (index >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(index);
            }
        }
        messages = decoded;
    }
}
