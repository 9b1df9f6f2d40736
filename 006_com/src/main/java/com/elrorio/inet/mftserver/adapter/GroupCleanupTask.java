package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.ResourceResolver;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.Mount;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileInfo;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupCleanupTask implements Callable<GroupCleanupTask> {

    private final DataStore dataStore;
    private final EventContext eventContext;
    private final Group group;
    private final ResourceResolver subsystem;
    private final Logger logger;
    private static final String[] messages;

    public GroupCleanupTask(DataStore dataStore, EventContext eventContext, Group group, ResourceResolver subsystem) {
        Parameters.assertNotNull(dataStore);
        this.dataStore = dataStore;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(group);
        this.group = group;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        logger = Logger.getLogger(messages[5]);
    }

    @Override
    public GroupCleanupTask call() throws Exception {
        if (group.getResources().length == 0) {
            logNoResources();
        } else {
            logStart();
            try {
                FileSystem2 fileSystem = openGroupFolder(group, subsystem);
                FolderKey listingKey = new FolderKey(eventContext.getName(), group.getName());
                List<String> entries = listEntries(listingKey);
                for (Mount aMount : fileSystem.getRoots()) {
                    processFolder(listingKey, aMount, fileSystem, entries);
                }
                deleteEntries(listingKey, entries);
                logCompletion();
            } catch (Exception cause) {
                logFailure(cause);
                throw cause;
            }
        }
        return this;
    }

    private FileSystem2 openGroupFolder(Group group, ResourceResolver subsystem) throws Exception {
        List groups = MapBuilder.listOf(new Group[]{group});
        return subsystem.createFileSystem(new VirtualFileDescriptor[0], groups, "", "", "", null);
    }

    private List<String> listEntries(ListingKey listingKey) {
        List<String> entries;
        try {
            entries = dataStore.listPaths(listingKey);
        } catch (Exception ex) {
            entries = Collections.emptyList();
        }
        return entries;
    }

    private void deleteEntries(ListingKey listingKey, List<String> entries) {
        for (String path : entries) {
            try {
                dataStore.deletePath(listingKey, path);
            } catch (Exception ex) {
                logWarning(String.format(messages[3], path), ex);
            }
        }
    }

    // Walks the folder tree; every file still present is removed from the stale entries.
    private void processFolder(ListingKey listingKey, Mount mount, FileSystem2 fileSystem, List<String> entries) {
        try {
            try (Listing listing = fileSystem.list(mount.getPath())) {
                for (FileInfo fileInfo : listing) {
                    if (VfsPaths.currentDirName().equals(fileInfo.getName())) {
                        continue;
                    }
                    if (VfsPaths.parentDirName().equals(fileInfo.getName())) {
                        continue;
                    }
                    Mount aMount = fileSystem.getFile(mount.resolve(fileInfo.getName()).getPath());
                    if (!aMount.exists()) {
                        continue;
                    }
                    if (aMount.isDirectory()) {
                        cleanFolder(listingKey, aMount);
                        processFolder(listingKey, aMount, fileSystem, entries);
                    } else {
                        cleanFolder(listingKey, aMount);
                        entries.remove(aMount.getPath());
                    }
                }
            }
        } catch (Exception ex) {
            logWarning(String.format(messages[2], mount.getPath()), ex);
        }
    }

    private void cleanFolder(ListingKey listingKey, Mount folder) {
        Set<String> names = listNames(listingKey, folder);
        try {
            new ResourceCleanup(dataStore, listingKey, folder, names).call();
        } catch (Exception ignore) {
        }
    }

    private Set<String> listNames(ListingKey listingKey, Mount folder) {
        Set<String> names;
        try {
            names = dataStore.listFolderEntries(listingKey, folder.getPath());
        } catch (Exception ex) {
            names = Collections.emptySet();
        }
        return names;
    }

    private void logNoResources() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[4], group.getName(), eventContext.getName()));
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[0], group.getName(), eventContext.getName()));
        }
    }

    private void logCompletion() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[6]);
        }
    }

    private void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    private void logFailure(Throwable cause) {
        logWarning(messages[1], cause);
    }

    // Decodes the message table from length-prefixed XOR-encoded chunks.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String[] segments = {"", ""};
        int[] firstLengths = {'6', '!'};
        int[] keys = {106, 66};
        int[] table = {1, 75, 103, 90, 67, 111, 5};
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
