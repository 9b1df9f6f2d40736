package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.GroupVisitable;
import com.elrorio.inet.mft.subsystems.FileResolver;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.CollectionUtil;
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

public class UserFolderSetupTask implements Callable<UserFolderSetupTask> {

    private final RecordStore store;
    private final EventContext eventContext;
    private final Account account;
    private final VirtualFile descriptor;
    private final FileResolver subsystem;
    private final Set<String> excludedNames;
    private final Logger logger;

    private FileSystem folder;
    private List<GroupEntry> groupEntries;
    private CacheTarget target;

    public UserFolderSetupTask(RecordStore store, EventContext eventContext, Account account, VirtualFile descriptor, FileResolver subsystem, Set<String> excludedNames) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(account);
        this.account = account;
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        Parameters.assertNotNull(excludedNames);
        this.excludedNames = excludedNames;
        logger = Logger.getLogger(STRINGS[0]);
    }

    public UserFolderSetupTask(RecordStore store, EventContext eventContext, Account account, VirtualFile descriptor, FileResolver subsystem, String... excludedNames) {
        this(store, eventContext, account, descriptor, subsystem, new HashSet<String>(Arrays.asList(excludedNames)));
    }

    @Override
    public UserFolderSetupTask call() throws Exception {
        logStart();

        try {
            resolveTarget();
            applyTarget();
            logFinish();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    private void resolveTarget() throws Exception {
        loadAccountFolder();
        loadGroupEntries();

        if (folder != null && !groupEntries.isEmpty()) {
            selectLongestPathTarget();
        } else if (folder != null) {
            useAccountTarget();
        } else if (!groupEntries.isEmpty()) {
            selectGroupTarget();
        } else {
            throw new Exception(STRINGS[4]);
        }
    }

    private void applyTarget() throws Exception {
        try {
            store.save(target, descriptor, excludedNames);
        } catch (RetryException e) {
            // retry once
            store.save(target, descriptor, excludedNames);
        }
    }

    private void loadAccountFolder() throws Exception {
        VirtualFileDescriptor[] resources = account.getResources();
        folder = resources.length != 0 ? createAccountFolder(account, resources, subsystem) : null;
    }

    private FileSystem createAccountFolder(Account account, VirtualFileDescriptor[] resources, FileResolver subsystem) throws Exception {
        String group = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
        return subsystem.resolve(resources, Collections.<Group>emptyList(), account.getLogin(), "", "", group);
    }

    private void loadGroupEntries() throws Exception {
        groupEntries = new LinkedList<GroupEntry>();
        if (!account.isMemberOfAnyGroup()) {
            return;
        }
        for (String name : account.getGroups()) {
            Group group = eventContext.post(new GroupVisitable(name)).group;
            groupEntries.add(new GroupEntry(name, createGroupFolder(group, subsystem)));
        }
    }

    private FileSystem createGroupFolder(Group group, FileResolver subsystem) throws Exception {
        List<Group> groups = CollectionUtil.listOf(new Group[]{group});
        return subsystem.resolve(new VirtualFileDescriptor[0], groups, "", "", "", null);
    }

    // picks whichever of the account folder and the group folders resolves the longest path
    private void selectLongestPathTarget() {
        String filePath = VfsPaths.resolve(VfsPaths.emptyPath(), descriptor.getPath());
        String additionalFilePath = resolvePath(filePath, folder);

        GroupEntry bestGroupMatch = groupEntries.get(0);
        String bestGroupMatchPath = resolvePath(filePath, bestGroupMatch.folder);
        for (GroupEntry groupEntry : groupEntries) {
            String path = resolvePath(filePath, groupEntry.folder);
            if (path.length() > bestGroupMatchPath.length()) {
                bestGroupMatch = groupEntry;
                bestGroupMatchPath = path;
            }
        }

        if (additionalFilePath.length() > bestGroupMatchPath.length()) {
            target = new AccountTarget(eventContext.getName(), account.getLogin());
        } else {
            target = new GroupTarget(eventContext.getName(), bestGroupMatch.name);
        }
    }

    private void useAccountTarget() {
        target = new AccountTarget(eventContext.getName(), account.getLogin());
    }

    private void selectGroupTarget() {
        String filePath = VfsPaths.resolve(VfsPaths.emptyPath(), descriptor.getPath());

        GroupEntry bestGroupMatch = groupEntries.get(0);
        String bestGroupMatchPath = resolvePath(filePath, bestGroupMatch.folder);
        for (GroupEntry groupEntry : groupEntries) {
            String path = resolvePath(filePath, groupEntry.folder);
            if (path.length() > bestGroupMatchPath.length()) {
                bestGroupMatch = groupEntry;
                bestGroupMatchPath = path;
            }
        }

        target = new GroupTarget(eventContext.getName(), bestGroupMatch.name);
    }

    private String resolvePath(String filePath, FileSystem folder) {
        try {
            return folder.getFile(filePath).getPath();
        } catch (Exception e) {
            return "";
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[2], descriptor.getPath(), account.getLogin(), eventContext.getName()));
        }
    }

    private void logFinish() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[3]);
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], e);
        }
    }

    private static final String[] STRINGS;

    // decodes the string table from two length-prefixed encoded parts
    static {
        int[] mask = {22, 88, 18, 45, 2, 42, 60};
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int segmentLength = '!';
        int key = 14;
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
            segmentLength = '\u001f';
            key = 5;
            secondPart = true;
            position = -1;
        }
        STRINGS = decoded;
    }

}
