package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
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

    public SearchingService$GroupIndexer(String domainName, String username, SearchingEngine engine, FileSystemFactory fsFactory) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(engine);
        this.engine = engine;

        Assert.notNull(fsFactory);
        this.fsFactory = fsFactory;

        this.logger = Logger.getLogger(messages[0]);
    }

    @Override
    public void evaluate(Group group) {
        logStarted(group.getName());

        try {
            VirtualFileSystem vfs = SearchingServiceTools.createGroupVFS(group.getResources(), domainName, username, fsFactory);
            Collection<VirtualFile> files = SearchingServiceTools.listFiles(vfs);

            engine.index(new GroupKey(domainName, group.getName()), files);

            logCompleted(group.getName());
        } catch (Throwable e) {
            logError(e, group.getName());
        }
    }

    private void logStarted(String groupName) {
        if (!logger.isLoggable(Level.FINE)) return;

        String message = String.format(messages[2], groupName, domainName);
        logger.log(Level.FINE, message);
    }

    private void logCompleted(String groupName) {
        if (!logger.isLoggable(Level.FINE)) return;

        String message = String.format(messages[3], groupName, domainName);
        logger.log(Level.FINE, message);
    }

    private void logError(Throwable e, String groupName) {
        if (!logger.isLoggable(Level.WARNING)) return;

        String message = String.format(messages[1], groupName, domainName);
        logger.log(Level.WARNING, message, e);
    }
    private static final String[] messages = new String[]{ decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int i = chars.length;
        if (i < 2)
            chars[0] ^= 51;
        return chars;
    }

    // Reverses the string obfuscation: XOR with a key chosen by position modulo 5.
    private static String decode(char[] chars) {
        for (int i1 = 0; i1 < chars.length; i1++) {
            char c = chars[i1];
            switch (i1 % 5) {
            case 0:
                c ^= '\026';
                break;

            case 1:
                c ^= '\t';
                break;

            case 2:
                c ^= '}';
                break;

            case 3:
                c ^= ';';
                break;

            default:
                c ^= '3';
                break;
            }
            chars[i1] = c;
        }
        return new String(chars).intern();
    }

}
