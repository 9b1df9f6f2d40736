package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.GroupEvent;
import com.elrorio.inet.mft.subsystems.VirtualFileFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountHomeResolver implements Callable<AccountHomeResolver> {

    private final MftStorageAdapter storage;
    private final EventContext eventContext;
    private final Account account;
    private final VirtualFile folder;
    private final VirtualFileFactory subsystem;
    private final Set<String> groupNames;
    private final Logger logger;

    private VirtualFileSystem resources;
    private List<VirtualFileRef> groupEntries;
    private IndexKey result;

    public AccountHomeResolver(MftStorageAdapter storage, EventContext eventContext, Account account, VirtualFile folder, VirtualFileFactory subsystem, Set<String> groupNames) {
        Parameters.assertNotNull(storage);
        this.storage = storage;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(account);
        this.account = account;
        Parameters.assertNotNull(folder);
        this.folder = folder;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        Parameters.assertNotNull(groupNames);
        this.groupNames = groupNames;
        logger = Logger.getLogger(messages[1]);
    }

    public AccountHomeResolver(MftStorageAdapter storage, EventContext eventContext, Account account, VirtualFile folder, VirtualFileFactory subsystem, String... groupNames) {
        this(storage, eventContext, account, folder, subsystem, new HashSet<>(Arrays.asList(groupNames)));
    }

    @Override
    public AccountHomeResolver call() throws Exception {
        logStart();
        try {
            execute();
            dispatch();
            logEnd();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    private void execute() throws Exception {
        loadResources();
        loadGroupEntries();
        if (resources != null && !groupEntries.isEmpty()) {
            selectLongestPathTarget();
        } else if (resources != null) {
            useLoginTarget();
        } else if (!groupEntries.isEmpty()) {
            selectGroupTarget();
        } else {
            throw new Exception(messages[4]);
        }
    }

    private void dispatch() throws Exception {
        try {
            storage.copyFiles(result, folder, groupNames);
        } catch (DefaultParameterizedException e) {
            // retry once
            storage.copyFiles(result, folder, groupNames);
        }
    }

    private void loadResources() throws Exception {
        VirtualFileDescriptor[] descriptors = account.getResources();
        VirtualFileSystem loaded = null;
        if (descriptors.length != 0) {
            loaded = createAccountRoot(account, descriptors, subsystem);
        }
        resources = loaded;
    }

    private VirtualFileSystem createAccountRoot(Account account, VirtualFileDescriptor[] children, VirtualFileFactory subsystem) throws Exception {
        String groupName = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
        return subsystem.createFileFromDescriptors(children, Collections.emptyList(), account.getLogin(), "", "", groupName);
    }

    private void loadGroupEntries() throws Exception {
        groupEntries = new LinkedList<>();
        if (account.isMemberOfAnyGroup()) {
            for (String groupName : account.getGroups()) {
                GroupEvent event = eventContext.post(new GroupEvent(groupName));
                Group group = event.group;
                VirtualFileRef entry = new VirtualFileRef(groupName, createGroupRoot(group, subsystem));
                groupEntries.add(entry);
            }
        }
    }

    private VirtualFileSystem createGroupRoot(Group group, VirtualFileFactory subsystem) throws Exception {
        List<Group> groups = com.elrorio.util.CollectionUtil.listOf(new Group[]{group});
        return subsystem.createFileFromDescriptors(new VirtualFileDescriptor[]{}, groups, "", "", "", null);
    }

    private void selectLongestPathTarget() {
        String normalizedPath = PathUtils.normalize(folder.getPath());
        String longest = resolvePath(normalizedPath, resources);
        VirtualFileRef longestGroup = groupEntries.get(0);
        String longestGroupPath = resolvePath(normalizedPath, longestGroup.folder);
        for (VirtualFileRef candidate : groupEntries) {
            String candidatePath = resolvePath(normalizedPath, candidate.folder);
            if (candidatePath.length() > longestGroupPath.length()) {
                longestGroup = candidate;
                longestGroupPath = candidatePath;
            }
        }
        if (longest.length() > longestGroupPath.length()) {
            result = new AccountKey(eventContext.getName(), account.getLogin());
        } else {
            result = new SessionKey(eventContext.getName(), longestGroup.name);
        }
    }

    private void useLoginTarget() {
        result = new AccountKey(eventContext.getName(), account.getLogin());
    }

    private void selectGroupTarget() {
        String normalizedPath = PathUtils.normalize(folder.getPath());
        VirtualFileRef longestGroup = groupEntries.get(0);
        String longestGroupPath = resolvePath(normalizedPath, longestGroup.folder);
        for (VirtualFileRef candidate : groupEntries) {
            String candidatePath = resolvePath(normalizedPath, candidate.folder);
            if (candidatePath.length() > longestGroupPath.length()) {
                longestGroup = candidate;
                longestGroupPath = candidatePath;
            }
        }
        result = new SessionKey(eventContext.getName(), longestGroup.name);
    }

    private String resolvePath(String target, VirtualFileSystem rootDir) {
        String resolved;
        try {
            resolved = rootDir.resolve(target).getPath();
        } catch (Exception e) {
            resolved = "";
        }
        return resolved;
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)){
            logger.log(Level.FINE, String.format(messages[2], folder.getPath(), account.getLogin(), eventContext.getName()));
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[0]);
        }
    }

    private void logFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[3], t);
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[5];
        int count = unpack("", 31, 7, decoded, 0);
        unpack("", 20, 108, decoded, count);
        messages = decoded;
    }

    // Packed text is laid out as [text][length of next text][text]...; each text is decoded in turn.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            out[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
