package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.VirtualFileFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountIndexer extends UnaryProcedure<Account> {

    private final String rootPath;
    private final SearchIndex index;
    private final VirtualFileFactory config;
    private final Logger logger;

    private static final String[] messages = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public AccountIndexer(String rootPath, SearchIndex index, VirtualFileFactory config) {
        Assert.notNull(rootPath);
        this.rootPath = rootPath;
        Assert.notNull(index);
        this.index = index;
        Assert.notNull(config);
        this.config = config;
        logger = Logger.getLogger(messages[2]);
    }

    @Override
    public void evaluate(Account acc) {
        logStart(acc.getLogin());
        try {
            VirtualFileDescriptor[] descriptors = acc.getResources();
            if(descriptors.length == 0){
                logEmpty(acc.getLogin());
                return;
            }
            Collection files = SearchUtils.collectAllFiles(SearchUtils.openFromDescriptors(descriptors, rootPath, acc.getLogin(), acc.getGroupName(), config));
            index.indexFiles(new FileLookupQuery(rootPath, acc.getLogin()), files);
            logDone(acc.getLogin());
        } catch (Throwable e) {
            logFailure(e, acc.getLogin());
        }
    }

    private void logStart(String accName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(messages[0], accName, rootPath));
    }

    private void logDone(String account) {
        if(!logger.isLoggable(Level.FINE)){
            return;
        }
        logger.log(Level.FINE, String.format(messages[4], account, rootPath));
    }


    private void logEmpty(String account){
        if(!logger.isLoggable(Level.FINE)){
            return;
        }
        logger.log(Level.FINE, String.format(messages[3], account, rootPath));
    }

    private void logFailure(Throwable e, String account) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, String.format(messages[1], account, rootPath), e);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
