package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileLocation;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Checks;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.RequestProcessor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountSearchTask implements Callable<AccountSearchTask> {

    private final SearchConfig config;
    private final RequestProcessor service;
    private final Account account;
    private final FileLocation fileRoot;
    private final FileSystemFactory resolver;
    private final Set<String> excludedGroups;

    private final Logger logger;
    private VirtualFileSystem accountVfs;
    private List<GroupEntry> groupEntries;
    private HomeResolver homeResolver;
    private static final String[] STRINGS;

    // Decodes the XOR-encoded strings used for the logger name and messages.
    static {
        String[] strings = new String[5];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer:
        while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int decoded;
            if (length <= 1) {
                decoded = 0;
            } else {
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 20;
                                break;
                            case 1:
                                key = 118;
                                break;
                            case 2:
                                key = 125;
                                break;
                            case 3:
                                key = 28;
                                break;
                            default:
                                key = 34;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    decoded = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = strings;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = strings;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = strings;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            STRINGS = strings;
                            break outer;
                        default:
                            target[index] = value;
                            target = strings;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }

    public AccountSearchTask(SearchConfig config, RequestProcessor service, Account account, FileLocation fileRoot, FileSystemFactory resolver, Set<String> excludedGroups) {
        Checks.checkNotNull(config);
        this.config = config;
        Checks.checkNotNull(service);
        this.service = service;
        Checks.checkNotNull(account);
        this.account = account;
        Checks.checkNotNull(fileRoot);
        this.fileRoot = fileRoot;
        Checks.checkNotNull(resolver);
        this.resolver = resolver;
        Checks.checkNotNull(excludedGroups);
        this.excludedGroups = excludedGroups;
        this.logger = Logger.getLogger(STRINGS[1]);
    }

    public AccountSearchTask(SearchConfig config, RequestProcessor service, Account account, FileLocation fileRoot, FileSystemFactory resolver, String ... excludedGroups) {
        this(config, service, account, fileRoot, resolver, new HashSet<String>(Arrays.asList(excludedGroups)));
    }

    @Override
    public AccountSearchTask call() throws Exception {
        logStart();
        try {
            configureHome();
            search();
            logEnd();
            return this;
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
    }

    private void configureHome() throws Exception {
        int abort = SearchingService.abortFlag;
        loadResources();
        loadGroupEntries();
        if (accountVfs != null && !groupEntries.isEmpty()) {
            selectBestMatch();
            if (abort == 0) return;
        }
        if (accountVfs != null) {
            useAccountHome();
            if (abort == 0) return;
        }
        if (!groupEntries.isEmpty()) {
            useGroupHome();
            if (abort == 0) return;
        }
        throw new Exception(STRINGS[4]);
    }

    private void search() throws Exception {
        try {
            config.search(homeResolver, fileRoot, excludedGroups);
        } catch (IndexException ex) {
            config.search(homeResolver, fileRoot, excludedGroups);
        }
    }

    private void loadResources() throws Exception {
        VirtualFileDescriptor[] resources = account.getResources();
        accountVfs = 0 != resources.length ? createAccountVfs(account, resources, resolver) : null;
    }

    private VirtualFileSystem createAccountVfs(Account account, VirtualFileDescriptor[] resources, FileSystemFactory resolver) throws Exception {
        String group = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
        return resolver.create(resources, Collections.<Group>emptyList(), account.getLogin(), "", "", group);
    }

    private void loadGroupEntries() throws Exception {
        int abort = SearchingService.abortFlag;
        groupEntries = new LinkedList<GroupEntry>();
        if (!account.isMemberOfAnyGroup()) return;
        for (String groupName : account.getGroups()) {
            Group group = service.process(new GroupRequest(groupName)).getGroup();
            GroupEntry groupEntry = new GroupEntry(groupName, createGroupVfs(group, resolver));
            groupEntries.add(groupEntry);
            if (abort != 0) break;
        }
    }

    private VirtualFileSystem createGroupVfs(Group group, FileSystemFactory resolver) throws Exception {
        List<Group> groups = CollectionUtils.toList(new Group[]{group});
        return resolver.create(new VirtualFileDescriptor[0], groups, "", "", "", null);
    }

    private void selectBestMatch() {
        int abort = SearchingService.abortFlag;
        String root = PathUtils.normalize(fileRoot.getPath());
        String accountPath = resolveRootPath(root, this.accountVfs);
        GroupEntry bestGroupShare = groupEntries.get(0);
        String groupPath = resolveRootPath(root, bestGroupShare.fileSystem);
        for (GroupEntry entry : groupEntries) {
            String path = resolveRootPath(root, entry.fileSystem);
            if (path.length() > groupPath.length()) {
                bestGroupShare = entry;
                groupPath = path;
            }
            if (abort != 0) break;
        }
        if (accountPath.length() > groupPath.length()) {
            this.homeResolver = new AccountHomeResolver(service.getName(), account.getLogin());
            if (abort == 0) return;
        }
        this.homeResolver = new GroupHomeResolver(service.getName(), bestGroupShare.name);
    }

    private void useAccountHome() {
        this.homeResolver = new AccountHomeResolver(service.getName(), account.getLogin());
    }

    private void useGroupHome() {
        int abort = SearchingService.abortFlag;
        String root = PathUtils.normalize(fileRoot.getPath());
        GroupEntry bestGroupShare = groupEntries.get(0);
        String groupPath = resolveRootPath(root, bestGroupShare.fileSystem);
        for (GroupEntry entry : groupEntries) {
            String path = resolveRootPath(root, entry.fileSystem);
            if (abort != 0) return;
            if (path.length() > groupPath.length()) {
                bestGroupShare = entry;
                groupPath = path;
            }
            if (abort != 0) break;
        }
        this.homeResolver = new GroupHomeResolver(service.getName(), bestGroupShare.name);
    }

    private String resolveRootPath(String root, VirtualFileSystem vfs) {
        String path;
        try {
            path = vfs.resolve(root).getRealPath();
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[2],
                    fileRoot.getPath(), account.getLogin(), service.getName()));
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[3]);
        }
    }

    private void logFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[0], t);
        }
    }
}
