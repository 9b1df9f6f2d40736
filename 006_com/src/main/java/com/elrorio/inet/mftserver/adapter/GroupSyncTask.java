package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileSelector;
import com.elrorio.inet.vfs.FileEntries;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupSyncTask implements Callable<GroupSyncTask> {

    private final MessageProcessor store;

    private final EventContext eventContext;

    private final Group group;

    private final FileSelector subsystem;

    private final Logger logger;

    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = 'P';
        int position = -1;
        outer: while (true) {
            int key = 84;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    messages = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u001e';
                                    position = -1;
                                    break;
                            }
                            key = 15;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 11;
                                break;
                            case 1:
                                salt = 30;
                                break;
                            case 2:
                                salt = 58;
                                break;
                            case 3:
                                salt = 45;
                                break;
                            case 4:
                                salt = 37;
                                break;
                            case 5:
                                salt = 54;
                                break;
                            default:
                                salt = 75;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (mixKey ^ salt));
                        charIndex++;
                        if (chunkKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    public GroupSyncTask(MessageProcessor store, EventContext eventContext, Group group, FileSelector subsystem) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(group);
        this.group = group;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        this.logger = Logger.getLogger(messages[1]);
    }
    
    @Override
    public GroupSyncTask call() throws Exception {
        if (group.getResources().length == 0) {
            logSkipped();
            return this;
        }
        logStart();
        try {
            VirtualFileSystem fileSystem = listGroupFiles(group, subsystem);
            MailItem mailItem = new GroupMailItem(eventContext.getName(), group.getName());
            List<String> possibleDeletions = loadNames(mailItem);
            for (VirtualFile file : fileSystem.listRoots()) {
                syncDirectory(mailItem, file, fileSystem, possibleDeletions);
            }
            deleteEntries(mailItem, possibleDeletions);
            logFinish();
        } catch (Exception e) {
            logError(e);
            throw e;
        }
        return this;
    }

    private VirtualFileSystem listGroupFiles(Group group, FileSelector selector) throws Exception {
        List<Group> virtualGroups = CollectionUtil.linkedListOf(group);
        return selector.getFilesFromDescriptors(new VirtualFileDescriptor[0], virtualGroups, "", "", "", null);
    }

    private List<String> loadNames(MailItem mailItem) {
        try {
            return store.listEntries(mailItem);
        } catch (Exception ignore) {
            return Collections.emptyList();
        }
    }

    private void deleteEntries(MailItem mailItem, List<String> possibleDeletions) {
        for (String item : possibleDeletions) {
            try {
                store.deleteEntry(mailItem, item);
            } catch (Exception ex) {
                logWarning(String.format(messages[6], item), ex);
            }
        }
    }

    private void syncDirectory(MailItem mailItem, VirtualFile directory, VirtualFileSystem fileSystem,
                               List<String> possibleDeletions) {
        try (FileEntries entries = fileSystem.openFile(directory.getPath())) {
            for (FileEntry entry : entries) {
                // Skip the directory's own and parent entries.
                if (VfsPaths.currentDirName().equals(entry.getName())) {
                    continue;
                }
                if (VfsPaths.parentDirName().equals(entry.getName())) {
                    continue;
                }
                VirtualFile file = fileSystem.getFile(directory.resolve(entry.getName()).getPath());
                if (!file.isFile()) {
                    continue;
                }
                if (file.exists()) {
                    runCleanup(mailItem, file);
                    syncDirectory(mailItem, file, fileSystem, possibleDeletions);
                } else {
                    runCleanup(mailItem, file);
                    possibleDeletions.remove(file.getPath());
                }
            }
        } catch (Exception ex) {
            logWarning(String.format(messages[5], directory.getPath()), ex);
        }
    }

    private void runCleanup(MailItem mailItem, VirtualFile file) {
        Set<String> remoteFiles = loadChildNames(mailItem, file);
        try {
            new FileCleanupTask(store, mailItem, file, remoteFiles).call();
        } catch (Exception ignore) { }
    }

    private Set<String> loadChildNames(MailItem mailItem, VirtualFile file) {
        try {
            return store.listChildNames(mailItem, file.getPath());
        } catch (Exception ignore) {
            return Collections.emptySet();
        }
    }
    
    private void logSkipped() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(messages[0], group.getName(), eventContext.getName())));
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(messages[3], group.getName(), eventContext.getName())));
        }
    }

    private void logFinish() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[2]);
        }
    }

    private void logWarning(String msg, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(msg), e);
        }
    }

    private void logError(Throwable e) {
        logWarning(messages[4], e);
    }
    
}
