package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileCreator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountSyncTask2 implements Callable<AccountSyncTask2> {

    private final SyncService store;
    private final EventBus context;
    private final Account account;
    private final com.elrorio.inet.vfs.VirtualFile sourceFolder;
    private final com.elrorio.inet.vfs.VirtualFile targetFolder;
    private final FileCreator subsystem;
    private final Logger logger;
    private Set<String> names;

    private static final int[] MASK = {10, 64, 25, 39, 28, 40, 101};
    private static final String[] STRINGS;

    static {
        String[] strings = new String[5];
        int count = unpack("", 30, 62, strings, 0);
        unpack("", 39, 41, strings, count);
        STRINGS = strings;
    }

    public AccountSyncTask2(SyncService store, EventBus context, Account account, com.elrorio.inet.vfs.VirtualFile sourceFolder, com.elrorio.inet.vfs.VirtualFile targetFolder, FileCreator subsystem) {
        Parameters.assertNotNull(store);
        this.store = store;
        this.context = context;
        this.account = account;
        this.sourceFolder = sourceFolder;
        this.targetFolder = targetFolder;
        this.subsystem = subsystem;
        this.names = Collections.emptySet();
        this.logger = Logger.getLogger(s(4));
    }

    @Override
    public AccountSyncTask2 call() throws Exception {
        logStart();
        try {
            syncSourceFolder();
            syncTargetFolder();
            logCompletion();
            return this;
        } catch (Exception e) {
            logError(e);
            throw e;
        }
    }

    private void syncSourceFolder() throws Exception {
        if (sourceFolder.exists()) {
            AccountFileSession accountSession = new AccountFileSession(context.getName(), account.getLogin());
            loadNames(accountSession);
            new FolderCopier(store, accountSession, sourceFolder).call();
        }
    }

    private void syncTargetFolder() throws Exception {
        if (targetFolder.exists()) {
            new AccountSyncTask(store, context, account, targetFolder, subsystem, names).call();
        }
    }

    private void loadNames(FileSession sess1) {
        try {
            names = store.listFileEntries(sess1, sourceFolder.getPath());
        } catch (Exception e) {
            logWarning(s(0), e);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(s(2), sourceFolder.getPath(), targetFolder.getPath()));
        }
    }

    private void logCompletion() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, s(3));
        }
    }

    private void logWarning(String message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }

    private void logError(Throwable error) {
        logWarning(s(1), error);
    }

    private static String s(int index) {
        return STRINGS[index];
    }

    // Splits a blob of length-prefixed masked segments into the string table
    private static int unpack(String blob, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = unmask(blob.substring(position, position + length), key);
            position += length;
            if (position >= blob.length()) {
                return index;
            }
            length = blob.charAt(position);
            position++;
        }
    }

    private static String unmask(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ key ^ MASK[i % 7]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
