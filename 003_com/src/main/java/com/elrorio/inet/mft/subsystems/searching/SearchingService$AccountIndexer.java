package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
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

    public SearchingService$AccountIndexer(String domainName, SearchingEngine engine, FileSystemFactory fsFactory) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(engine);
        this.engine = engine;

        Assert.notNull(fsFactory);
        this.fsFactory = fsFactory;

        this.logger = Logger.getLogger(messages[3]);
    }

    @Override
    public void evaluate(Account account) {
        logStarted(account.getLogin());

        try {
            VirtualFileSystem vfs = SearchingServiceTools.createAccountVFS(account.getResources(), domainName, account.getLogin(), fsFactory);
            Collection<VirtualFile> files = SearchingServiceTools.listFiles(vfs);

            engine.index(new AccountKey(domainName, account.getLogin()), files);

            logCompleted(account.getLogin());
        } catch (Throwable e) {
            logError(e,  account.getLogin());
        }
    }

    private void logStarted(String username) {
        if (!logger.isLoggable(Level.FINE)) return;

        String message = String.format(messages[0], username, domainName);
        logger.log(Level.FINE, message);
    }

    private void logCompleted(String username) {
        if (!logger.isLoggable(Level.FINE)) return;

        String message = String.format(messages[2], username, domainName);
        logger.log(Level.FINE, message);
    }

    private void logError(Throwable e, String username) {
        if (!logger.isLoggable(Level.WARNING)) return;

        String message = String.format(messages[1], username, domainName);
        logger.log(Level.WARNING, message, e);
    }
    private static final String[] messages = new String[]{ decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int i = chars.length;
        if (i < 2)
            chars[0] ^= 102;
        return chars;
    }

    // Reverses the string obfuscation: XOR with a key chosen by position modulo 5.
    private static String decode(char[] chars) {
        for (int i1 = 0; i1 < chars.length; i1++) {
            char c = chars[i1];
            switch (i1 % 5) {
            case 0:
                c ^= 0x1b;
                break;

            case 1:
                c ^= 0x18;
                break;

            case 2:
                c ^= '\003';
                break;

            case 3:
                c ^= '\f';
                break;

            default:
                c ^= 'f';
                break;
            }
            chars[i1] = c;
        }
        return new String(chars).intern();
    }

}
