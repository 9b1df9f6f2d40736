package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileResolver;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.FileEntry;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupFolderCleanupTask implements Callable<GroupFolderCleanupTask> {

    private final RecordStore store;
    private final EventContext eventContext;
    private final Group group;
    private final FileResolver subsystem;

    private final Logger logger;

    public GroupFolderCleanupTask(RecordStore store, EventContext eventContext, Group group, FileResolver subsystem) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(group);
        this.group = group;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        logger = Logger.getLogger(STRINGS[0]);
    }

    @Override
    public GroupFolderCleanupTask call() throws Exception {
        logStart();
        try {
            FileSystem folder = createGroupFolder(group, subsystem);
            CacheTarget target = new GroupTarget(eventContext.getName(), group.getName());
            List<String> directories = listChildNames(target);
            for (VirtualFile child : folder.getRoots()) {
                processDirectory(target, child, folder, directories);
            }
            deleteEntries(target, directories);
            logFinish();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    private FileSystem createGroupFolder(Group group, FileResolver subsystem) throws Exception {
        List<Group> groups = CollectionUtil.listOf(new Group[]{group});
        return subsystem.resolve(new VirtualFileDescriptor[0], groups, "", "", "", null);
    }

    private List<String> listChildNames(CacheTarget target) {
        try {
            return store.listPaths(target);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private void deleteEntries(CacheTarget target, List<String> directories) {
        for (String name : directories) {
            try {
                store.delete(target, name);
            } catch (Exception e) {
                logError(String.format(STRINGS[3], name), e);
            }
        }
    }

    // walks the folder recursively; every existing file is purged and dropped from the pending list
    private void processDirectory(CacheTarget target, VirtualFile directory, FileSystem folder, List<String> directories) {
        try (FileEntryCursor propertyIterable = folder.listEntries(directory.getPath())) {
            for (FileEntry property : propertyIterable) {
                if (VfsPaths.currentDirName().equals(property.getName()) || VfsPaths.parentDirName().equals(property.getName())) {
                    continue;
                }
                VirtualFile child = folder.getFile(directory.child(property.getName()).getPath());
                if (!child.exists()) {
                    continue;
                }
                if (child.isDirectory()) {
                    processDirectory(target, child, folder, directories);
                    continue;
                }
                purgeEntry(target, child);
                directories.remove(child.getPath());
            }
        } catch (Exception e) {
            logError(String.format(STRINGS[1], directory.getPath()), e);
        }
    }

    private void purgeEntry(CacheTarget target, VirtualFile descriptor) {
        Set<String> names = loadEntryNames(target, descriptor);
        try {
            new EntryPurger(store, target, descriptor, names).call();
        } catch (Exception e) {
            // failures are ignored
        }
    }

    private Set<String> loadEntryNames(CacheTarget target, VirtualFile directory) {
        try {
            return store.listNames(target, directory.getPath());
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[4], group.getName(), eventContext.getName()));
        }
    }

    private void logFinish() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[2]);
        }
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private void logFailure(Throwable e) {
        logError(STRINGS[5], e);
    }

    private static final String[] STRINGS;

    // decodes the string table from two length-prefixed encoded parts
    static {
        int[] mask = {9, 93, 77, 112, 4, 16, 48};
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int segmentLength = '!';
        int key = 59;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encoded.length()) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            segmentLength = '6';
            key = 126;
            secondPart = true;
            position = -1;
        }
        STRINGS = decoded;
    }

}
