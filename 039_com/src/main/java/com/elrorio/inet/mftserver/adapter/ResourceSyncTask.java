package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceSyncTask implements Callable<ResourceSyncTask> {

    private final MftStorageAdapter service;
    private final EventContext eventContext;
    private final Account account;
    private final FileSystemFactory subsystem;
    private final Logger logger;
    private static final String[] strings;

    static {
        // Decodes the string table used by this class.
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001e';
        int key = 7;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '"';
            key = 57;
            lastBlock = true;
            pos = -1;
        }
        strings = decoded;
    }

    public ResourceSyncTask(MftStorageAdapter service, EventContext eventContext, Account account, FileSystemFactory subsystem) {
        Parameters.assertNotNull(service);
        this.service = service;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(account);
        this.account = account;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        logger = Logger.getLogger(strings[5]);
    }

    @Override
    public ResourceSyncTask call() throws Exception {
        logStart();
        try {
            VirtualFileDescriptor[] resources = account.getResources();
            if (resources.length == 0) {
                logFinish();
                return this;
            }
            VirtualFileSystem root = createRootFolder(account, resources, subsystem);
            IndexKey accountKey = new AccountKey(eventContext.getName(), account.getLogin());
            List<String> storedEntryKeys = listEntries(accountKey);
            for (VirtualFile file : root.getRoots()) {
                processDirectory(accountKey, file, root, storedEntryKeys);
            }
            removeEntries(accountKey, storedEntryKeys);
            logFinish();
        } catch (Exception e) {
            logError(e);
            throw e;
        }
        return this;
    }

    private VirtualFileSystem createRootFolder(Account account, VirtualFileDescriptor[] descriptors, FileSystemFactory subsystem) throws Exception {
        return subsystem.createFileFromDescriptors(descriptors, Collections.emptyList(), account.getLogin(), "", "",
                account.getGroups().isEmpty() ? null : (String) account.getGroups().iterator().next());
    }

    private List<String> listEntries(IndexKey accountKey) {
        try {
            return service.listNames(accountKey);
        } catch (Exception ignore) {
        }
        return Collections.emptyList();
    }

    private void removeEntries(IndexKey accountKey, List<String> storedEntryKeys) {
        for (String entryKey : storedEntryKeys) {
            try {
                service.removeEntry(accountKey, entryKey);
            } catch (Exception e) {
                logWarning(String.format(strings[3], entryKey), e);
            }
        }
    }

    private void syncEntry(IndexKey accountKey, VirtualFile virtualFile) {
        Set names = loadNames(accountKey, virtualFile);
        try {
            new AdapterTask(service, accountKey, virtualFile, names).call();
        } catch (Exception ignore) {
        }
    }

    private Set<String> loadNames(IndexKey accountKey, VirtualFile virtualFile) {
        try {
            return service.findNames(accountKey, virtualFile.getPath());
        } catch (Exception ignore) {
        }
        return Collections.emptySet();
    }

    private void processDirectory(IndexKey accountKey, VirtualFile root, VirtualFileSystem rootFolder, List<String> storedEntriesKeys) {
        try (FileEntryCursor cursor = rootFolder.list(root.getPath())) {
            for (FileEntry entry : cursor) {
                if (PathUtils.getCurrentDir().equals(entry.getName()) || PathUtils.getParentDir().equals(entry.getName())) {
                    continue;
                }

                VirtualFile virtualFile = rootFolder.getFile(root.resolve(entry.getName()).getPath());
                if (!virtualFile.isHidden()) {
                    continue;
                }

                if (virtualFile.canRead()) {
                    processDirectory(accountKey, virtualFile, rootFolder, storedEntriesKeys);
                } else {
                    syncEntry(accountKey, virtualFile);
                    storedEntriesKeys.remove(virtualFile.getPath());
                }
            }
        } catch (Exception e) {
            logWarning(String.format(strings[0], root.getPath()), e);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(strings[2], account.getLogin(), eventContext.getName()));
    }

    private void logFinish() {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, strings[4]);
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message, t);
    }

    private void logError(Throwable t) {
        logWarning(strings[1], t);
    }
}
