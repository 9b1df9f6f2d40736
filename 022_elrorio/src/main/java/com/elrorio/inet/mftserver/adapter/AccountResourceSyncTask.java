package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileCreator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.MountRegistry;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountResourceSyncTask implements Callable<AccountResourceSyncTask> {

    private static final String[] messages;

    static {
        String[] decoded = new String[6];
        int count = decodeStrings(decoded, 0, "", '\u001e', 80);
        decodeStrings(decoded, count, "", '#', 102);
        messages = decoded;
    }

    private final Logger logger;
    private final SyncService syncService;
    private final EventBus settings;
    private final Account account;
    private final FileCreator mftSubsystem;

    public AccountResourceSyncTask(SyncService syncService, EventBus settings, Account account, FileCreator mftSubsystem) {
        Parameters.assertNotNull(syncService);
        this.syncService = syncService;
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(account);
        this.account = account;
        Parameters.assertNotNull(mftSubsystem);
        this.mftSubsystem = mftSubsystem;
        logger = Logger.getLogger(messages[2]);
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
                return 51;
            case 1:
                return 19;
            case 2:
                return 2;
            case 3:
                return 7;
            case 4:
                return 37;
            case 5:
                return 36;
            default:
                return 63;
        }
    }

    @Override
    public AccountResourceSyncTask call() throws Exception {
        logStart();
        try {
            VirtualFileDescriptor[] rootDescriptors = account.getResources();
            if (rootDescriptors.length == 0) {
                logEnd();
                return this;
            }

            MountRegistry accountFileTreeRegistry = openFileTree(account, rootDescriptors, mftSubsystem);
            AccountFileSession accountFileSession = new AccountFileSession(settings.getName(), account.getLogin());
            List<String> virtualFilesMissingInWebDav = listEntries(accountFileSession);
            for (VirtualFile accountFileTreeRoot : accountFileTreeRegistry.getRoots()) {
                syncDirectory(accountFileSession, accountFileTreeRoot, accountFileTreeRegistry, virtualFilesMissingInWebDav);
            }

            deleteEntries(accountFileSession, virtualFilesMissingInWebDav);

            logEnd();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    private MountRegistry openFileTree(Account account, VirtualFileDescriptor[] rootDescriptors, FileCreator mftSubsystem) throws Exception {
        String group = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
        return mftSubsystem.createFileFromDescriptors(rootDescriptors, Collections.<String>emptyList(), account.getLogin(), "", "", group);
    }

    private List<String> listEntries(FileSession session) {
        try {
            return syncService.listPaths(session);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private void deleteEntries(FileSession session, List<String> virtualFilesMissingInWebDav) {
        for (String path : virtualFilesMissingInWebDav) {
            try {
                syncService.deletePath(session, path);
            } catch (Exception e) {
                logWarning(String.format(messages[4], path), e);
            }
        }
    }

    private void syncDirectory(FileSession session, VirtualFile currentDir, MountRegistry mountRegistry, List<String> virtualFilesMissingInWebDav) {
        try {
            try (Listing list = mountRegistry.listDirectory(currentDir.getPath())) {
                for (FileInfo fileInfo : list) {
                    if(VfsPaths.currentDirName().equals(fileInfo.getName())) {continue;}
                    if(VfsPaths.parentDirName().equals(fileInfo.getName())) {continue;}
                    VirtualFile child = mountRegistry.getFile(currentDir.resolve(fileInfo.getName()).getPath());
                    if (!child.exists()) {
                        continue;
                    }
                    if (child.isDirectory()) {
                        syncDirectory(session, child, mountRegistry, virtualFilesMissingInWebDav);
                        continue;
                    }
                    removeDirectory(session, child);
                    virtualFilesMissingInWebDav.remove(child.getPath());
                }
            }
        } catch (Exception e) {
            logWarning(String.format(messages[0], currentDir.getPath()), e);
        }
    }

    private void removeDirectory(FileSession session, VirtualFile currentDir) {
        Set<String> entries = listChildren(session, currentDir);
        try {
            new FileEntryDeleter(syncService, session, currentDir, entries).call();
        } catch (Exception e) {
            // nothing to do here
        }
    }

    private Set<String> listChildren(FileSession session, VirtualFile currentDir) {
        try {
            return syncService.listChildren(session, currentDir.getPath());
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[1], account.getLogin(), settings.getName()));
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[5]);
        }
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    private void logFailure(Throwable t) {
        logWarning(messages[3], t);
    }

}
