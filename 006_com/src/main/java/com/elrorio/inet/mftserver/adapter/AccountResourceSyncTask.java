package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.ResourceResolver;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.Mount;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountResourceSyncTask implements Callable<AccountResourceSyncTask> {
    private final SyncStore store;
    private final EventContext eventContext;
    private final Account account;
    private final ResourceResolver subsystem;
    private final Logger logger;

    private static final String[] messages;

    // Decodes the class's string table, which is stored in two packed parts.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '"';
        int offset = -1;
        int key = 84;
        boolean lastPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + partLength), key);
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0017';
            offset = -1;
            key = 68;
            lastPart = true;
        }
        messages = decoded;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public AccountResourceSyncTask(SyncStore store, EventContext eventContext, Account account, ResourceResolver subsystem) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(account);
        this.account = account;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;

        logger = Logger.getLogger(messages[2]);
    }
    @Override
    public AccountResourceSyncTask call() throws Exception {
        logStart();
        try {
            VirtualFileDescriptor[] resources = account.getResources();
            if (resources.length == 0) {
                logEnd();
                return this;
            }
            FileSystem2 rootFolder = getRootFolder(account, resources, subsystem);
            EntryStore entryStore = new EntryStore(eventContext.getName(), account.getLogin());
            List<String> entryNames = listEntryNames(entryStore);
            for (Mount mount : rootFolder.getMounts()) {
                syncFolder(entryStore, mount, rootFolder, entryNames);
            }
            removeStaleEntries(entryStore, entryNames);
            logEnd();
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
        return this;
    }
    private FileSystem2 getRootFolder(Account account, VirtualFileDescriptor[] resources, ResourceResolver subsystem) throws Exception {
        String group = null;
        if (!account.getGroups().isEmpty()) {
            group = (String) account.getGroups().iterator().next();
        }
        return subsystem.resolve(resources, Collections.<String>emptyList(), account.getLogin(), "", "", group);
    }
    private List<String> listEntryNames(StoreKey entry) {
        try {
            return store.getEntryNames(entry);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }
    private void removeStaleEntries(StoreKey entry, List<String> entryNames) {
        for (String entryName : entryNames) {
            try {
                store.remove(entry, entryName);
            } catch (Exception e) {
                logWarning(String.format(messages[1], entryName), e);
            }
        }
    }
    private void syncFolder(StoreKey entry, Mount mount, FileSystem2 rootFolder, List<String> entryNames) {
        try {
            try (Listing listing = rootFolder.list(mount.getPath())) {
                Iterator<FileInfo> iterator = listing.iterator();
                while (iterator.hasNext()) {
                    FileInfo file = iterator.next();
                    if (VfsPaths.currentDirName().equals(file.getName())) {
                        continue;
                    }
                    if (VfsPaths.parentDirName().equals(file.getName())) {
                        continue;
                    }
                    final String name = mount.child(file.getName()).getPath();
                    Mount fsEntry = rootFolder.getEntry(name);
                    if (!fsEntry.exists()) {
                        continue;
                    }
                    if (fsEntry.isDirectory()) {
                        syncEntry(entry, fsEntry);
                        syncFolder(entry, fsEntry, rootFolder, entryNames);
                    } else {
                        syncEntry(entry, fsEntry);
                        entryNames.remove(fsEntry.getPath());
                    }
                }
            }
        } catch (Exception e) {
            logWarning(String.format(messages[3], mount.getPath()), e);
        }
    }
    private void syncEntry(StoreKey entry, Mount entity) {
        Set<String> names = getLinkedNames(entry, entity);
        try {
            new EntrySyncTask(store, entry, entity, names).call();
        } catch (Exception e) {
            // a failing entry does not stop the sync
        }

    }
    private Set<String> getLinkedNames(StoreKey entry, Mount entity) {
        try {
            return store.getNames(entry, entity.getPath());
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }
    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[5], account.getLogin(), eventContext.getName()));
        }
    }
    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[0]);
        }
    }
    private void logWarning(String message, Throwable failure) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, failure);
        }
    }
    private void logFailure(Throwable failure) {
        logWarning(messages[4], failure);
    }
}
