package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileCreator;
import com.elrorio.inet.vfs.DirectoryNames;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileInfo;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupCleanupTask implements Callable<GroupCleanupTask> {

    private final SyncService store;
    private final EventBus context;
    private final Group group;
    private final FileCreator subsystem;
    private final Logger logger;

    private static final int[] MASK = {82, 2, 85, 28, 2, 87, 116};
    private static final String[] STRINGS;

    static {
        String[] strings = new String[6];
        int count = unpack("", 30, 106, strings, 0);
        unpack("", 40, 23, strings, count);
        STRINGS = strings;
    }

    public GroupCleanupTask(SyncService store, EventBus context, Group group, FileCreator subsystem) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(group);
        this.group = group;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        this.logger = Logger.getLogger(s(4));
    }

    @Override
    public GroupCleanupTask call() throws Exception {
        logStart();
        try {
            com.elrorio.inet.vfs.MountRegistry registry = openDescriptor(group, subsystem);
            GroupFileSession groupSession = new GroupFileSession(context.getName(), group.getName());
            List<String> entries = listEntries(groupSession);
            for (com.elrorio.inet.vfs.VirtualFile d : registry.getRoots()) {
                processDirectory(groupSession, d, registry, entries);
            }
            deleteEntries(groupSession, entries);
            logCompletion();
            return this;
        } catch (Exception e) {
            logError(e);
            throw e;
        }
    }

    private com.elrorio.inet.vfs.MountRegistry openDescriptor(Group group, FileCreator subsystem) throws Exception {
        List<Group> groups = ListUtils.linkedListOf(new Group[]{group});
        return subsystem.createFileFromDescriptors(new VirtualFileDescriptor[]{}, groups, "", "", "", null);
    }

    private List<String> listEntries(FileSession groupSession) {
        try {
            return store.listFilePaths(groupSession);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private void deleteEntries(FileSession session, List<String> names) {
        for (String name : names) {
            try {
                store.removeFile(session, name);
            } catch (Exception e) {
                logWarning(String.format(s(2), name), e);
            }
        }
    }

    private void processDirectory(final FileSession sess, com.elrorio.inet.vfs.VirtualFile dir, com.elrorio.inet.vfs.MountRegistry registry, List<String> entries) {
        try {
            try (com.elrorio.inet.vfs.Listing listing = registry.list(dir.getPath())) {
                for (FileInfo info : listing) {
                    if (DirectoryNames.getCurrentDir().equals(info.getName()) || DirectoryNames.getParentDir().equals(info.getName())) {
                        continue;
                    }
                    com.elrorio.inet.vfs.VirtualFile child1 = registry.getFile(dir.resolve(info.getName()).getPath());
                    if (child1.exists()) {
                        if (child1.isDirectory()) {
                            processDirectory(sess, child1, registry, entries);
                        } else {
                            deleteDirectory(sess, child1);
                            entries.remove(child1.getPath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            logWarning(String.format(s(0), dir.getPath()), e);
        }
    }

    private void deleteDirectory(final FileSession sess, com.elrorio.inet.vfs.VirtualFile dir) {
        Set<String> names = listNames(sess, dir);
        try {
            new FileEntryDeleter(store, sess, dir, names).call();
        } catch (Exception ignored) {
        }
    }

    private Set<String> listNames(FileSession sess, com.elrorio.inet.vfs.VirtualFile dir) {
        try {
            return store.listFileEntries(sess, dir.getPath());
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(s(3), group.getName(), context.getName()));
        }
    }

    private void logCompletion() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, s(1));
        }
    }

    private void logWarning(String message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }

    private void logError(Throwable error) {
        logWarning(s(5), error);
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
