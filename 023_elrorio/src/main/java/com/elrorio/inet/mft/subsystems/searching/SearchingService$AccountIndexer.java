package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$AccountIndexer extends UnaryProcedure<Account> {

    private final String domainName;
    private final SearchingEngine engine;
    private final FileSystemFactory fsFactory;
    private final Logger logger;

    // Encoded string table, decoded once at class load
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SearchingService$AccountIndexer(String domainName, SearchingEngine engine, FileSystemFactory fsFactory) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(engine);
        this.engine = engine;

        Assert.notNull(fsFactory);
        this.fsFactory = fsFactory;

        logger = Logger.getLogger(STRINGS[1]);
    }

    @Override
    public void evaluate(Account account) {
        logStarted(account.getLogin());

        try {
            VirtualFileSystem vfs = SearchingServiceTools.createAccountVFS(account.getResources(),
                    domainName, account.getLogin(), fsFactory);
            Collection<VfsFile> files = SearchingServiceTools.listFiles(vfs);
            engine.index(new AccountKey(domainName, account.getLogin()), files);

            logCompleted(account.getLogin());
        } catch (Throwable e) {
            logError(e, account.getLogin());
        }
    }

    private void logStarted(String login) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(STRINGS[2], login, domainName);
        logger.log(Level.FINE, message);
    }

    private void logCompleted(String login) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String message = String.format(STRINGS[3], login, domainName);
        logger.log(Level.FINE, message);
    }

    private void logError(Throwable e, String login) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        String message = String.format(STRINGS[0], login, domainName);
        logger.log(Level.WARNING, message, e);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
