package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$GroupIndexer extends UnaryProcedure<Group> {

    private final String domainName;
    private final String username;
    private final SearchingEngine engine;
    private final FileSystemFactory fsFactory;
    private final Logger logger;

    // Encoded string table, decoded once at class load
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SearchingService$GroupIndexer(String domainName, String username, SearchingEngine engine, FileSystemFactory fsFactory) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(engine);
        this.engine = engine;

        Assert.notNull(fsFactory);
        this.fsFactory = fsFactory;

        logger = Logger.getLogger(STRINGS[3]);
    }

    @Override
    public void evaluate(Group group) {
        logStarted(group.getName());

        try {
            VirtualFileSystem vfs = SearchingServiceTools.createGroupVFS(group.getResources(),
                    domainName, username, fsFactory);
            Collection<VfsFile> files = SearchingServiceTools.listFiles(vfs);
            engine.index(new GroupKey(domainName, group.getName()), files);

            logCompleted(group.getName());
        } catch (Throwable e) {
            logError(e, group.getName());
        }
    }

    private void logStarted(String groupName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(STRINGS[2], groupName, domainName);
        logger.log(Level.FINE, message);
    }

    private void logCompleted(String groupName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(STRINGS[0], groupName, domainName);
        logger.log(Level.FINE, message);
    }

    private void logError(Throwable e, String groupName) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String message = String.format(STRINGS[1], groupName, domainName);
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
                    key = 102;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 32;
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
