package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.datastore.GetGroupEvent;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileNotFoundException;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$FileIndexer implements Runnable {

    private final SearchingEngine engine;
    private final EventContext domain;
    private final Account account;
    private final VfsFile file;
    private final FileSystemFactory fsFactory;
    private final Logger logger;

    // Encoded string table, decoded once at class load
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SearchingService$FileIndexer(
            SearchingEngine engine, EventContext domain, Account account, VfsFile file, FileSystemFactory fsFactory) {
        Assert.notNull(engine);
        this.engine = engine;

        Assert.notNull(domain);
        this.domain = domain;

        Assert.notNull(account);
        this.account = account;

        Assert.notNull(file);
        this.file = file;

        Assert.notNull(fsFactory);
        this.fsFactory = fsFactory;

        logger = Logger.getLogger(STRINGS[2]);
    }

    public void run() {
        logStarted();
        try {
            Pair<IndexKey, VirtualFileSystem> pair = determineSource();
            engine.add(pair.getFirst(), listFiles(pair.getSecond()));
        } catch (Throwable e) {
            logError(e);
        }
    }

    private Pair<IndexKey, VirtualFileSystem> determineSource() throws Exception {
        VirtualFileSystem accountVfs = SearchingServiceTools.createAccountVFS(account.getResources(),
                domain.getName(), account.getLogin(), fsFactory);
        String groupName = account.getGroupName();
        if (groupName == null) {
            return Pair.pair(new AccountKey(domain.getName(), account.getLogin()), accountVfs);
        }

        VirtualFileSystem groupVfs = getGroupVFS();
        String parentPath = PathResolver.getParentPath(file.getPath());
        String accountHomeDirectoryPath = resolvePath(parentPath, accountVfs);
        String groupHomeDirectoryPath = resolvePath(parentPath, groupVfs);
        int accountIndex = accountHomeDirectoryPath.length();
        int groupIndex = groupHomeDirectoryPath.length();
        if (accountIndex > groupIndex) {
            return Pair.pair(new AccountKey(domain.getName(), account.getLogin()), accountVfs);
        }

        return Pair.pair(new GroupKey(domain.getName(), account.getGroupName()), groupVfs);
    }

    private VirtualFileSystem getGroupVFS() throws Exception {
        Group group = new GetGroupEvent(domain, account.getGroupName()).execute().getGroup();
        VirtualFileSystem vfs = SearchingServiceTools.createGroupVFS(group.getResources(),
                domain.getName(), account.getLogin(), fsFactory);
        return vfs;
    }

    private String resolvePath(String path, VirtualFileSystem vfs) {
        try {
            return vfs.resolve(path).getPath();
        } catch (VirtualFileNotFoundException x) {
            return "";
        }
    }

    private Collection<VfsFile> listFiles(VirtualFileSystem vfs) throws Exception {
        return file.isDirectory() ? SearchingServiceTools.listFiles(vfs) : CollectionTools.list(file);
    }

    private void logStarted() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(STRINGS[0], file.getPath(), account.getLogin(), domain.getName());
        logger.log(Level.FINE, message);
    }

    private void logError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String message = String.format(STRINGS[1], file.getPath(), account.getLogin(), domain.getName());
        logger.log(Level.WARNING, message, e);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
