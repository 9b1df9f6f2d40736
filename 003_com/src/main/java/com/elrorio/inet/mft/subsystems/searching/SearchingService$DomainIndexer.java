package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.AccountListQuery;
import com.elrorio.inet.mft.GroupListQuery;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService$DomainIndexer extends UnaryProcedure<EventContext> {
    private final SearchingEngine engine;
    private final Logger logger;

    public SearchingService$DomainIndexer(SearchingEngine engine) {
        Assert.notNull(engine);
        this.engine = engine;

        this.logger = Logger.getLogger(messages[2]);
    }

    @Override
    public void evaluate(EventContext context) {
        logStarted(context.getName());

        try {
            CommonFileSystemFactory fsFactory = new CommonFileSystemFactory(context, false);

            indexGroups(context, fsFactory);
            indexAccounts(context, fsFactory);

            logCompleted(context.getName());
        } catch (Throwable e) {
            logError(e, context.getName());
        }
    }

    private void indexGroups(EventContext context, CommonFileSystemFactory fsFactory) {
        try {
            Algorithms.forEach(new GroupListQuery(context).execute().getResults(), new SearchingService$GroupIndexer(context.getName(), "", engine, fsFactory));
        } catch (Throwable e) {
            logError(e, context.getName());
        }
    }

    private void indexAccounts(EventContext context, CommonFileSystemFactory fsFactory) {
        try {
            Algorithms.forEach(new AccountListQuery(context).execute().getResults(), new SearchingService$AccountIndexer(context.getName(), engine, fsFactory));
        } catch (Throwable e) {
            logError(e, context.getName());
        }
    }

    private void logStarted(String domainName) {
        if (!logger.isLoggable(Level.FINE)) return;

        logger.log(Level.FINE, String.format(messages[1], domainName));
    }

    private void logCompleted(String domainName) {
        if (!logger.isLoggable(Level.FINE)) return;

        logger.log(Level.FINE, String.format(messages[3], domainName));
    }

    private void logError(Throwable e, String domainName) {
        if (!logger.isLoggable(Level.WARNING)) return;

        logger.log(Level.WARNING, String.format(messages[0], domainName), e);
    }
    private static final String[] messages = new String[]{ decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int i = chars.length;
        if (i < 2)
            chars[0] ^= 18;
        return chars;
    }

    // Reverses the string obfuscation: XOR with a key chosen by position modulo 5.
    private static String decode(char[] chars) {
        for (int i1 = 0; i1 < chars.length; i1++) {
            char c = chars[i1];
            switch (i1 % 5) {
            case 0:
                c ^= '\001';
                break;

            case 1:
                c ^= 'r';
                break;

            case 2:
                c ^= '`';
                break;

            case 3:
                c ^= 'w';
                break;

            default:
                c ^= 0x12;
                break;
            }
            chars[i1] = c;
        }
        return new String(chars).intern();
    }
}
