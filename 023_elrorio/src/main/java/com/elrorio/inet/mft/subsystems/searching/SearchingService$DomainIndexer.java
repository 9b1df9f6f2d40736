package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.datastore.AccountListQuery;
import com.elrorio.inet.mft.datastore.GetGroupsEvent;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$DomainIndexer extends UnaryProcedure<EventContext> {

    private final SearchingEngine engine;
    private final Logger logger;

    // Encoded string table, decoded once at class load
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SearchingService$DomainIndexer(SearchingEngine engine) {
        Assert.notNull(engine);
        this.engine = engine;

        logger = Logger.getLogger(STRINGS[3]);
    }

    @Override
    public void evaluate(EventContext domain) {

        logStarted(domain.getName());

        try {
            CommonFileSystemFactory fsFactory = new CommonFileSystemFactory(domain, false);
            indexGroups(domain, fsFactory);
            indexAccounts(domain, fsFactory);
            logCompleted(domain.getName());
        } catch (Throwable e) {
            logError(e, domain.getName());
        }
    }

    private void indexGroups(EventContext domain, CommonFileSystemFactory fsFactory) {
        try {
            Collection<Group> groups = new GetGroupsEvent(domain).execute().getResults();
            UnaryProcedure<Group> procedure = new SearchingService$GroupIndexer(domain.getName(), "", engine, fsFactory);
            Algorithms.forEach(groups, procedure);
        } catch (Throwable e) {
            logError(e, domain.getName());
        }
    }

    private void indexAccounts(EventContext domain, CommonFileSystemFactory fsFactory) {
        try {
            Collection<Account> accounts = new AccountListQuery(domain).execute().getResults();
            UnaryProcedure<Account> procedure = new SearchingService$AccountIndexer(domain.getName(), engine, fsFactory);
            Algorithms.forEach(accounts, procedure);
        } catch (Throwable e) {
            logError(e, domain.getName());
        }
    }

    private void logStarted(String domainName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(STRINGS[2], domainName));
    }

    private void logCompleted(String domainName) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(STRINGS[1], domainName));
    }

    private void logError(Throwable e, String domainName) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, String.format(STRINGS[0], domainName), e);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
