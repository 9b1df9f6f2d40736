package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.AccountListRequest;
import com.elrorio.inet.filetransfer.GroupListRequest;
import com.elrorio.inet.mft.subsystems.VirtualFileListFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupAccountSyncTask implements Callable<GroupAccountSyncTask> {

    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        int count = decodeStrings(decoded, 0, "", '\u0016', 65);
        decodeStrings(decoded, count, "", '(', 86);
        messages = decoded;
    }

    private final Logger logger;
    private final SyncService syncService;
    private final EventBus settings;
    private Exception failure;

    public GroupAccountSyncTask(SyncService syncService, EventBus settings) {
        Parameters.assertNotNull(syncService);
        this.syncService = syncService;
        Parameters.assertNotNull(settings);
        this.settings = settings;
        this.logger = Logger.getLogger(messages[3]);
    }

    // Splits a packed string of length-prefixed chunks and unmasks each chunk into the target array
    private static int decodeStrings(String[] target, int index, String packed, int firstLength, int key) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int maskAt(int i) {
        switch (i % 7) {
            case 0:
                return 18;
            case 1:
                return 85;
            case 2:
                return 8;
            case 3:
                return 46;
            case 4:
                return 31;
            case 5:
                return 18;
            default:
                return 22;
        }
    }

    @Override
    public GroupAccountSyncTask call() throws Exception {
        logStart();
        try {
            VirtualFileListFactory mftSubsystem = new VirtualFileListFactory(settings, false);
            syncGroups(mftSubsystem);
            syncAccounts(mftSubsystem);
            logEnd();
            rethrowFailure();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    private void syncGroups(VirtualFileListFactory mftSubsystem) {
        try {
            Group[] groups = settings.dispatchCommand(new GroupListRequest()).groups;
            for (Group group : groups) {
                runTask(new GroupCleanupTask(syncService, settings, group, mftSubsystem));
            }
        } catch (Exception e) {
            failure = e;
            logFailure(e);
        }
    }

    private void syncAccounts(VirtualFileListFactory mftSubsystem) {
        try {
            Account[] accounts = settings.dispatchCommand(new AccountListRequest()).accounts;
            for (Account account : accounts) {
                runTask(new AccountResourceSyncTask(syncService, settings, account, mftSubsystem));
            }
        } catch (Exception e) {
            failure = e;
            logFailure(e);
        }
    }

    private void runTask(Callable callable) {
        try {
            callable.call();
        } catch (Exception e) {
            failure = e;
        }
    }

    private void rethrowFailure() throws Exception {
        if (failure != null) {
            throw failure;
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[2], settings.getName()));
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[1]);
        }
    }

    private void logFailure(Throwable e) {
        if (e != failure && logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

}
