package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileResolver;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.FileListing;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Entry;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupSyncTask implements Callable<GroupSyncTask> {

    private final ContentAdapter service;
    private final EventContext context;
    private final Group group;
    private final FileResolver subsystem;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '#';
        int position = -1;
        int key = 104;
        boolean lastBlock = false;
        while (true) {
            position++;
            String part = encoded.substring(position, position + partLength);
            strings[count++] = decode(part, key);
            if ((position += partLength) < length) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = ' ';
            position = -1;
            key = 68;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    private static String decode(String part, int key) {
        int[] mask = {45, 49, 48, 16, 6, 47, 41};
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public GroupSyncTask(ContentAdapter service, EventContext context, Group group, FileResolver subsystem) {
        Parameters.assertNotNull(service);
        this.service = service;

        Parameters.assertNotNull(context);
        this.context = context;

        Parameters.assertNotNull(group);
        this.group = group;

        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;

        logger = Logger.getLogger(STRINGS[1]);
    }

    @Override
    public GroupSyncTask call() throws Exception {
        logStart();
        try {
            FileListing listing = openListing(group, subsystem);
            GroupRef ref = new GroupRef(context.getName(), group.getName());
            List<String> names = listNames(ref);
            for (VirtualFile sharedRoot : listing.getRoots()) {
                syncEntries(ref, sharedRoot, listing, names);
            }
            // Names still in the list were not found in the group's files.
            removeStaleEntries(ref, names);
        } catch (Exception ex) {
            logFailure(ex);
            throw ex;
        }
        logEnd();
        return this;
    }

    private FileListing openListing(Group group, FileResolver subsystem) throws Exception {
        return subsystem.resolve(
            new VirtualFileDescriptor[] {},
            CollectionUtils.listOf(group),
            "", "", "",
            null
        );
    }

    private List<String> listNames(LocatedRef ref) {
        try {
            return service.listPaths(ref);
        } catch (Exception ex) {
            return Collections.emptyList();
        }
    }

    private void removeStaleEntries(LocatedRef ref, List<String> names) {
        for (String name : names) {
            try {
                service.removePath(ref, name);
            } catch (Exception ex) {
                logWarning(String.format(STRINGS[0], name), ex);
            }
        }
    }

    private void syncEntries(LocatedRef ref, VirtualFile root, FileListing listing, List<String> names) {
        try (DirectoryListing entries = listing.openDirectory(root.getPath())) {
            for (Entry entry : entries) {
                if (PathUtils.currentDirectoryName().equals(entry.getName())
                        || PathUtils.parentDirectoryName().equals(entry.getName())) {
                    continue;
                }
                VirtualFile entryFile = listing.getFile(root.child(entry.getName()).getPath());
                if (!entryFile.exists()) {
                    continue;
                }
                if (entryFile.isDirectory()) {
                    syncEntries(ref, entryFile, listing, names);
                } else {
                    syncFolder(ref, entryFile);
                    names.remove(entryFile.getPath());
                }
            }
        } catch (Exception ex) {
            logWarning(String.format(STRINGS[5], root.getPath()), ex);
        }
    }

    private void syncFolder(LocatedRef ref, VirtualFile entryFile) {
        Set<String> knownNames =  loadFileNames(ref, entryFile);
        try {
            new PermissionUpdater(service, ref, entryFile, knownNames).call();
        } catch (Exception ignored) {
        }
    }

    private Set<String> loadFileNames(LocatedRef ref, VirtualFile entryFile) {
        try {
            return service.listChildPaths(ref, entryFile.getPath());
        } catch (Exception ex) {
            return Collections.emptySet();
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[2], group.getName(), context.getName()));
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[4]);
        }
    }

    private void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    private void logFailure(Throwable cause) {
        logWarning(STRINGS[3], cause);
    }
}
