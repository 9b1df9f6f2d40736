package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.VirtualFileFactory;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupIndexer extends UnaryProcedure<Group> {

    private final String rootPath;
    private final String filter;
    private final SearchIndex index;
    private final VirtualFileFactory config;
    private final Logger logger;

    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public GroupIndexer(String rootPath, String filter, SearchIndex index, VirtualFileFactory config) {
        Assert.notNull(rootPath);
        this.rootPath = rootPath;
        Assert.notNull(filter);
        this.filter = filter;
        Assert.notNull(index);
        this.index = index;
        Assert.notNull(config);
        this.config = config;
        logger = Logger.getLogger(messages[0]);
    }

    @Override
    public void evaluate(Group group) {
        logStart(group.getName());
        try {
            Collection files = SearchUtils.collectAllFiles(SearchUtils.openFromGroup(group, rootPath, filter, group.getName(), config));
            index.indexFiles(new FileNameQuery(rootPath, group.getName()), files);
            logDone(group.getName());
        } catch (Throwable e) {
            logFailure(e, group.getName());
        }
    }

    private void logStart(String group) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(messages[3], group, rootPath));
    }

    private void logDone(String group) {
        if(!logger.isLoggable(Level.FINE)){
            return;
        }
        logger.log(Level.FINE, String.format(messages[2], group, rootPath));
    }

    private void logFailure(Throwable e, String group) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, String.format(messages[1], group, rootPath), e);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
