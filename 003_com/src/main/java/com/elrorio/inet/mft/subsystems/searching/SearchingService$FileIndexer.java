package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathNotFoundException;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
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
    private final VirtualFile file;
    private final FileSystemFactory fsFactory;
    private final Logger logger;

    public SearchingService$FileIndexer(SearchingEngine engine, EventContext domain, Account account, VirtualFile file, FileSystemFactory fsFactory) {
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

        this.logger = Logger.getLogger(messages[2]);
    }

    public void run() {
        logStarted();

        try {
            Pair<IndexKey, VirtualFileSystem> source = determineSource();
            Collection<VirtualFile> files = listFiles(source.getSecond());

            engine.add(source.getFirst(), files);
        } catch (Throwable e) {
            logError(e);
        }
    }

    // Picks the account or the group file system, whichever resolves the file's parent directory more deeply.
    private Pair<IndexKey, VirtualFileSystem> determineSource() throws Exception {
        VirtualFileSystem accountVFS = SearchingServiceTools.createAccountVFS(account.getResources(), domain.getName(), account.getLogin(), fsFactory);

        if (account.getGroupName() == null) {
            return Pair.pair((IndexKey)new AccountKey(domain.getName(), account.getLogin()), accountVFS);
        }

        VirtualFileSystem groupVFS = getGroupVFS();

        String parentDir = VfsPaths.parent(file.getPath());
        String userRelPath = resolvePath(parentDir, accountVFS);
        String groupRelPath = resolvePath(parentDir, groupVFS);

        if (userRelPath.length() > groupRelPath.length()) {
            return Pair.pair((IndexKey)new AccountKey(domain.getName(), account.getLogin()), accountVFS);
        }

        return Pair.pair((IndexKey)new GroupKey(domain.getName(), account.getGroupName()), groupVFS);
    }

    private VirtualFileSystem getGroupVFS() throws Exception {
        return SearchingServiceTools.createGroupVFS(domain.post(new GroupRequest(account.getGroupName())).getGroup()
                .getResources(), domain.getName(), account.getLogin(), fsFactory);
    }

    private String resolvePath(String path, VirtualFileSystem vfs) {
        try {
            return vfs.getFile(path).getPath();
        } catch (PathNotFoundException ignore) {
            // nothing to log
        }
        return "";
    }

    private Collection<VirtualFile> listFiles(VirtualFileSystem vfs) throws Exception {
        return file.isDirectory() ? SearchingServiceTools.listFiles(vfs) : CollectionTools.list(new VirtualFile[]{file});
    }

    private void logStarted() {
        if (!logger.isLoggable(Level.FINE)) return;

        String message = String.format(messages[0], file.getPath(), account.getLogin(), domain.getName());
        logger.log(Level.FINE, message);
    }

    private void logError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) return;

        String message = String.format(messages[1], file.getPath(), account.getLogin(), domain.getName());
        logger.log(Level.WARNING, message, e);
    }
    private static final String[] messages = new String[]{ decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int i = chars.length;
        if (i < 2)
            chars[0] ^= 77;
        return chars;
    }

    // Reverses the string obfuscation: XOR with a key chosen by position modulo 5.
    private static String decode(char[] chars) {
        for (int i1 = 0; i1 < chars.length; i1++) {
            char c = chars[i1];
            switch (i1 % 5) {
            case 0:
                c ^= 0x79;
                break;

            case 1:
                c ^= '>';
                break;

            case 2:
                c ^= 'c';
                break;

            case 3:
                c ^= '4';
                break;

            default:
                c ^= 0x4d;
                break;
            }
            chars[i1] = c;
        }
        return new String(chars).intern();
    }

}
