package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.transfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.AccountDispatcher;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountSearchTask implements Runnable {

    private final SearchIndex indexer;
    private final EventContext context;
    private final Account account;
    private final VirtualFile file;
    private final AccountDispatcher settings;
    private final Logger logger;

    public AccountSearchTask(SearchIndex indexer, EventContext context, Account account, VirtualFile file, AccountDispatcher settings) {
        Assert.notNull(indexer);
        this.indexer = indexer;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(settings);
        this.settings = settings;
        logger = Logger.getLogger(messages[2]);
    }

    @Override
    public void run() {
        logStart();
        try {
            Pair<SearchContext, VirtualFileSystem> targetPair = resolveTarget();
            Collection<VirtualFile> files = collectFiles(targetPair.getSecond());
            indexer.addAll(targetPair.getFirst(), files);
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    private Pair<SearchContext, VirtualFileSystem> resolveTarget() throws Exception {
        VirtualFileSystem resourceSystem = findByResources();
        VirtualFileSystem groupSystem = findByGroup();
        if (resourceSystem == null || groupSystem == null) {
            if (resourceSystem != null) {
                return Pair.pair(
                        (SearchContext) new FilePairQuery(context.getName(), account.getLogin()), resourceSystem);
            } else if (groupSystem != null) {
                return Pair.pair((SearchContext) new FileCopyQuery(context.getName(), account.getGroupName()),
                        groupSystem);
            } else {
                throw new Exception(messages[0]);
            }
        }
        String parentPath = VfsPaths.parent(file.getPath());
        String resourceParentPath = resolvePath(parentPath, resourceSystem);
        String groupParentPath = resolvePath(parentPath, groupSystem);
        return (resourceParentPath.length() > groupParentPath.length()) ?
                Pair.pair((SearchContext) new FilePairQuery(context.getName(), account.getLogin()), resourceSystem)
                    : Pair.pair((SearchContext) new FileCopyQuery(context.getName(), account.getGroupName()), groupSystem);
    }

    private VirtualFileSystem findByResources() throws Exception {
        VirtualFileDescriptor[] resources = account.getResources();
        if (resources.length == 0) {
            return null;
        }
        return ResourceCollector.createFileSystem(resources, context.getName(), account.getLogin(), account.getGroupName(),
                settings);
    }

    private VirtualFileSystem findByGroup() throws Exception {
        if (account.getGroupName() == null) {
            return null;
        }
        GroupRequest groupEvent = (GroupRequest) context.post(new GroupRequest(account.getGroupName()));
        return ResourceCollector.createFileSystem(groupEvent.getResources(), context.getName(), account.getLogin(), account.getGroupName(),
                settings);
    }

    private String resolvePath(String parentPath, VirtualFileSystem system) {
        try {
            return system.resolve(parentPath).getPath();
        } catch (VfsException e) {
            return "";
        }
    }

    private Collection<VirtualFile> collectFiles(VirtualFileSystem system) throws Exception {
        return file.isDirectory() ? ResourceCollector.listFiles(system)
                : CollectionTools.list(file);
    }

    private void logStart() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String s = String.format(messages[1], file.getPath(), account.getLogin(), context.getName());
        logger.log(Level.FINE, s);
    }

    private void logFailure(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String s = String.format(messages[3], file.getPath(), account.getLogin(), context.getName());
        logger.log(Level.WARNING, s, e);
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 53;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, len = arr.length; i < len; i++) {
            arr[i] ^= (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 53 : 90) : 125) : 34) : 87);
        }
        return new String(arr).intern();
    }

    private static final String[] messages;
    static {
        messages = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };
    }
}
