package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.ListUtils;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.NamedThreadFactory;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AuditSearchService extends AbstractService<EventBus> {

    private static AuditSearchService instance;

    private final DomainService domainService;
    private final LogSearchStore store;
    private final Logger logger;

    private ExecutorService executor;
    private List<LogSearchTask> tasks;

    public static AuditSearchService create(DomainService domainService, LogSearchStore store) {
        instance = new AuditSearchService(domainService, store);
        return instance;
    }

    public static AuditSearchService getInstance() {
        return instance;
    }

    public AuditSearchService(DomainService domainService, LogSearchStore store) {
        Assert.notNull(domainService);
        this.domainService = domainService;
        Assert.notNull(store);
        this.store = store;
        logger = Logger.getLogger(strings[1]);
        logCreated();
    }

    public void addSearch(String domainName, LogSearch search) throws SearchException {
        assertNameAvailable(domainName, search);

        try {
            store.saveSearch(domainName, search);
            submitSearch(domainService.domainFor(domainName), search);
        } catch (Exception e) {
            throw new SearchException(e);
        }
    }

    public List<LogSearch> listSearches(String domainName) {
        return store.listSearches(domainName);
    }

    public LogSearch getSearch(String domainName, String id) throws SearchException {
        try {
            return store.getSearch(domainName, id);
        } catch (InvalidSearchException e) {
            throw new SearchException(String.format(strings[6], id, domainName));
        } catch (Exception e) {
            throw new SearchException(e);
        }
    }

    public String readSearch(String domainName, String id, int delay) throws SearchException {
        LogSearch search = getSearch(domainName, id);

        try {
            return store.getResults(domainName, search, delay);
        } catch (Exception e) {
            throw new SearchException(e);
        }
    }

    public RecordIterator iterateRecords(String domainName, String id) throws SearchException {
        LogSearch search = getSearch(domainName, id);

        try {
            return store.openIterator(domainName, search);
        } catch (Exception e) {
            throw new SearchException(e);
        }
    }

    public void removeSearch(String domainName, String id) throws SearchException {
        try {
            store.deleteSearch(domainName, id);
        } catch (Exception e) {
            throw new SearchException(e);
        }
    }

    public void restartSearch(String domainName, String id) throws SearchException {
        try {
            LogSearch search = store.getSearch(domainName, id);
            search.setDate(new Date(Clock.now()));
            search.setCompletenessPercents(0);
            Domain domain = domainService.domainFor(domainName);
            store.saveSearch(domainName, search);
            submitSearch(domain, search);
        } catch (Exception e) {
            throw new SearchException(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(strings[2]));
        tasks = ListUtils.newList();
        resumeIncompleteSearches();
        logStarted();
    }

    @Override
    protected void actualStop() {
        cancelSearches();
        executor.shutdown();
        tasks = null;
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void resumeIncompleteSearches() {
        for (Domain domain : domainService.domains()) {
            for (LogSearch search : store.listSearches(domain.name())) {
                if(!search.completed()) {
                    submitSearch(domain, search);
                }
            }
        }
    }

    private void submitSearch(Domain domain, LogSearch search) {
        LogSearchTask task = new LogSearchTask(domain, search, store);
        tasks.add(task);
        executor.submit(task);
    }

    private void cancelSearches() {
        for (LogSearchTask task : tasks) {
            task.cancel();
        }
    }

    private void assertNameAvailable(String domainName, LogSearch search) throws SearchException {
        try {
            store.getSearch(domainName, search.getName());
            throw new SearchException(String.format(strings[5], search.getName(), domainName));
        } catch (AuditException e) {
            // no search with this name exists yet
        }
    }

    private void logCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[4]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    // strings are stored XOR-masked with a five-value key
    private static final String decode(String encoded) {
        char[] arr = encoded.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            switch (i % 5) {
                case 0:
                    arr[i] ^= 26;
                    break;
                case 1:
                    arr[i] ^= 51;
                    break;
                case 2:
                    arr[i] ^= 9;
                    break;
                case 3:
                    arr[i] ^= 111;
                    break;
                default:
                    arr[i] ^= 19;
            }
        }
        return new String(arr).intern();
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }
}
