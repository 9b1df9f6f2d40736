package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Searches a file from domain.
 */
public class SearchTask implements Callable<SearchTask> {

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode("")
    };

    private final SearchConfig searcher;
    private final SearchListener listener;
    private final EventBus domain;
    private final Account account;
    private final VfsFile file;
    private final Set<String> fileNames;
    private final Logger logger;

    public SearchTask(SearchConfig searcher, SearchListener listener, EventBus domain, Account account,
                      VfsFile file, Set<String> fileNames) {
        Preconditions.checkNotNull(searcher);
        this.searcher = searcher;
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(domain);
        this.domain = domain;
        Preconditions.checkNotNull(account);
        this.account = account;
        Preconditions.checkNotNull(file);
        this.file = file;
        Preconditions.checkNotNull(fileNames);
        this.fileNames = fileNames;
        logger = Logger.getLogger(STRINGS[3]);
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Search task execution implementation.
     * {@inheritDoc}
     */
    @Override
    public SearchTask call() throws Exception {
        logStart();

        try {
            execute(new AccountHomeResolver(domain.getName(), account.getLogin()));
            logDone();
            listener.onSearchCompleted(domain, account, file, fileNames);
            return this;
        } catch (Exception e) {
            logError(e);
            listener.onSearchFailed(domain, account, file, fileNames, e);
            throw e;
        }
    }

    /**
     * Performs search with an attempt to recover if index not exist.
     * @param request request.
     * @throws Exception on error.
     */
    private void execute(HomeResolver request) throws Exception {
        try {
            searcher.search(request, file, fileNames);
        } catch (IndexException e) {
            searcher.search(request, file, fileNames);
        }
    }

    /**
     * Writes start logging.
     */
    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[0], file.getPath(), account.getLogin(), domain.getName()));
        }
    }

    /**
     * Writes done logging.
     */
    private void logDone() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[1]);
        }
    }

    /**
     * Writes error logging.
     * @param e error.
     */
    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[2], e);
        }
    }
}
