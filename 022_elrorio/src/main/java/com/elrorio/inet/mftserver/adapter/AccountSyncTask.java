package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.GroupKey;
import com.elrorio.inet.mft.subsystems.FileCreator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.MountRegistry;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountSyncTask implements Callable<AccountSyncTask> {

    private final ServerSession session;
    private final EventBus idGenerator;
    private final Account account;
    private final VirtualFile fileSystem;
    private final FileCreator resourceFactory;
    private final Set<String> names;
    private final Logger logger;

    private MountRegistry resourceRoot;
    private List<GroupEntry> groupEntries;
    private FileSession resolver;

    public AccountSyncTask(ServerSession session, EventBus idGenerator, Account account, VirtualFile fileSystem,
                           FileCreator resourceFactory, Set<String> names) {
        Parameters.assertNotNull(session);

        this.session = session;

        Parameters.assertNotNull(idGenerator);

        this.idGenerator = idGenerator;

        Parameters.assertNotNull(account);

        this.account = account;

        Parameters.assertNotNull(fileSystem);

        this.fileSystem = fileSystem;

        Parameters.assertNotNull(resourceFactory);

        this.resourceFactory = resourceFactory;

        Parameters.assertNotNull(names);

        this.names = names;

        logger = Logger.getLogger(messages[4]);
    }

    public AccountSyncTask(ServerSession session, EventBus idGenerator, Account account, VirtualFile fileSystem,
                           FileCreator resourceFactory, String... names) {
        this(session, idGenerator, account, fileSystem, resourceFactory, new HashSet<>(Arrays.asList(names)));
    }

    @Override
    public AccountSyncTask call() throws Exception {
        logStart();

        try {
            resolveTarget();
            applyResolver();
            logEnd();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    private void resolveTarget() throws Exception {
        loadResources();
        boolean stopEarly = RunFlags.isOn();
        loadGroupEntries();
        if (this.resourceRoot != null && !this.groupEntries.isEmpty()) {
            chooseResolverByPath();
            if (stopEarly) {
                return;
            }
        }

        if (this.resourceRoot != null) {
            useAccountResolver();
            if (stopEarly) {
                return;
            }
        }

        if (!this.groupEntries.isEmpty()) {
            chooseGroupResolver();
            if (stopEarly) {
                return;
            }
        }

        throw new Exception(messages[2]);
    }

    private void applyResolver() throws Exception {
        try {
            this.session.apply(this.resolver, this.fileSystem, this.names);
        } catch (ResolverException e) {
            this.session.apply(this.resolver, this.fileSystem, this.names);
        }

    }

    private void loadResources() throws Exception {
        VirtualFileDescriptor[] resources = this.account.getResources();
        this.resourceRoot = resources.length != 0 ? createAccountRoot(this.account, resources, this.resourceFactory) : null;
    }

    private MountRegistry createAccountRoot(Account account, VirtualFileDescriptor[] resources,
                                            FileCreator resourceFactory) throws Exception {
        String groupName;
        if (account.getGroups().isEmpty()) {
            groupName = null;
        } else {
            groupName = (String) account.getGroups().iterator().next();
        }

        return resourceFactory
                .createFileFromDescriptors(resources, Collections.emptyList(), account.getLogin(), "", "", groupName);
    }

    private void loadGroupEntries() throws Exception {
        boolean readAll = RunFlags.isOn();
        this.groupEntries = new LinkedList<>();
        if (!this.account.isMemberOfAnyGroup()) {
            return;
        }

        for (String groupName : this.account.getGroups()) {
            Group group = this.idGenerator.lookup(new GroupKey(groupName)).group;
            GroupEntry entry = new GroupEntry(groupName, this.createGroupRoot(group, this.resourceFactory));
            this.groupEntries.add(entry);
            if (!readAll) {
                break;
            }
        }
    }

    private MountRegistry createGroupRoot(Group group, FileCreator creator) throws Exception {
        List groups = CollectionUtil.linkedListOf(new Group[]{group});
        return creator.createFileFromDescriptors(new VirtualFileDescriptor[0], groups, "", "", "", null);
    }

    private void chooseResolverByPath() {
        String parentPath = VfsPaths.parent(this.fileSystem.getPath());
        boolean stopEarly = RunFlags.isOff();
        String accountPath = this.describePath(parentPath, this.resourceRoot);
        GroupEntry bestEntry = this.groupEntries.get(0);
        String bestPath = this.describePath(parentPath, bestEntry.root);
        Iterator<GroupEntry> iterator = this.groupEntries.iterator();
        int length;
        int bestLength;
        while (true) {
            if (iterator.hasNext()) {
                GroupEntry entry = iterator.next();
                String path = this.describePath(parentPath, entry.root);
                length = path.length();
                bestLength = bestPath.length();
                if (stopEarly) {
                    break;
                }

                if (length > bestLength) {
                    bestEntry = entry;
                    bestPath = path;
                }

                if (!stopEarly) {
                    continue;
                }
            }

            length = accountPath.length();
            bestLength = bestPath.length();
            break;
        }

        if (length > bestLength) {
            this.resolver = new AccountResolver(this.idGenerator.getName(), this.account.getLogin());
            if (!stopEarly) {
                return;
            }
        }

        this.resolver = new GroupResolver(this.idGenerator.getName(), bestEntry.groupName);
    }

    private void useAccountResolver() {
        this.resolver = new AccountResolver(this.idGenerator.getName(), this.account.getLogin());
    }

    private void chooseGroupResolver() {
        String parentPath = VfsPaths.parent(this.fileSystem.getPath());
        boolean stopEarly = RunFlags.isOff();
        GroupEntry bestEntry = this.groupEntries.get(0);
        String bestPath = this.describePath(parentPath, bestEntry.root);

        for (GroupEntry entry : this.groupEntries) {
            String path = this.describePath(parentPath, entry.root);
            if (stopEarly) {
                return;
            }

            if (path.length() > bestPath.length()) {
                bestEntry = entry;
                bestPath = path;
            }

            if (stopEarly) {
                break;
            }
        }

        this.resolver = new GroupResolver(this.idGenerator.getName(), bestEntry.groupName);
    }

    private String describePath(String accountPath, MountRegistry resourceRoot) {
        try {
            return resourceRoot.resolve(accountPath).getPath();
        } catch (Exception e) {
            return "";
        }
    }

    private void logStart() {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(messages[0], this.fileSystem.getPath(), this.account.getLogin(),
                    this.idGenerator.getName()));
        }

    }

    private void logEnd() {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, messages[3]);
        }

    }

    private void logFailure(Throwable throwable) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[1], throwable);
        }

    }

    private static final String[] messages;

    // Builds the message table from the encoded, length-prefixed segments.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 'E';
        int key = 75;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u001f';
            key = 18;
            lastPart = true;
            offset = -1;
        }

        messages = decoded;
    }
}
