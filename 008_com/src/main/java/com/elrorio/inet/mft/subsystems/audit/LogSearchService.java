package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.DomainService;
import com.elrorio.inet.managedtransfer.LogSearch;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSearchService extends AbstractService<EventContext> {

    private static final String[] strings;
    private final DomainService     domainService;
    private final AuditStore        searchStore;

    private final Logger                logger;

    private ExecutorService     executor;
    private List<LogSearchTask>     tasks;

    public LogSearchService(DomainService domainService, AuditStore searchStore) {
        Assert.notNull(domainService);
        this.domainService = domainService;

        Assert.notNull(searchStore);
        this.searchStore = searchStore;

        logger = Logger.getLogger(strings[6]);
        logStarted();
    }

    public void startSearch(String domainName, LogSearch search) throws AuditFailureException {
        checkNameAvailable(domainName, search);

        try {
            searchStore.saveSearch(domainName, search);
            Domain domain = domainService.getDomain(domainName);
            submitTask(domain, search);
        } catch (Exception e) {
            throw new AuditFailureException(e);
        }
    }

    public List<LogSearch> getSearches(String domainName) {
        return searchStore.listSearches(domainName);
    }

    public String fetchResults(String domainName, String search) throws AuditFailureException {
        LogSearch logSearch = findSearch(domainName, search);

        try {
            return searchStore.exportSearch(domainName, logSearch);
        } catch (Exception e) {
            throw new AuditFailureException(e);
        }
    }

    public void removeSearch(String domainName, String name) throws AuditFailureException {
        try {
            searchStore.deleteSearch(domainName, name);
        } catch (Exception e) {
            throw new AuditFailureException(e);
        }
    }

    public void createSearch(String domainName, String search) throws AuditFailureException {
        int count = AuditException.count;
        try {
            LogSearch logSearch = searchStore.findSearch(domainName, search);
            logSearch.setDate(new Date());
            logSearch.setCompletenessPercents(0);

            Domain domain = domainService.getDomain(domainName);
            searchStore.saveSearch(domainName, logSearch);
            submitTask(domain, logSearch);
        } catch (Exception e) {
            throw new AuditFailureException(e);
        }
        if (AbstractEvent.flag) {
            count++;
            AuditException.count = count;
        }
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(strings[3]));
        tasks = CollectionTools.newLinkedList();
        resumeSearches();
        logRunning();
    }

    @Override
    protected void actualStop() {
        stopTasks();
        executor.shutdown();
        tasks = null;
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void resumeSearches() {
        int count = AuditException.count;
        for (Domain domain : domainService.getDomains()) {
            for (LogSearch search : searchStore.listSearches(domain.getName())) {
                if (!search.completed()) {
                    submitTask(domain, search);
                }
                if (count != 0) {
                    break;
                }
            }
            if (count != 0) {
                return;
            }
        }
    }

    private LogSearch findSearch(String domainName, String name) throws AuditFailureException {
        try {
            return searchStore.findSearch(domainName, name);
        } catch (AuditNotFoundException e) {
            throw new AuditFailureException(String.format(strings[2], name, domainName));
        } catch (Exception e) {
            throw new AuditFailureException(e);
        }
    }

    private void submitTask(Domain domain, LogSearch search) {
        LogSearchTask task = new LogSearchTask(domain, search, searchStore);
        tasks.add(task);
        executor.submit(task);
    }

    private void stopTasks() {
        int count = AuditException.count;
        for (LogSearchTask task : tasks) {
            task.cancel();
            if (count != 0) {
                break;
            }
        }
    }

    private void checkNameAvailable(String domainName, LogSearch search) throws AuditFailureException {
        try {
            searchStore.findSearch(domainName, search.getName());
            throw new AuditFailureException(format(strings[5], search.getName(), domainName));
        } catch (AuditException e) {
            return;
        }
    }

    private static String format(String pattern, Object... args) {
        return String.format(pattern, args);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logRunning() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    static {
        strings = new String[] {
                decode(encodeChars("")),
                decode(encodeChars("")),
                decode(encodeChars("")),
                decode(encodeChars("")),
                decode(encodeChars("")),
                decode(encodeChars("")),
                decode(encodeChars("")),
                decode(encodeChars("")),
        };
    }

    private static char[] encodeChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) ca[0] ^= 1;
        return ca;
    }

    private static String decode(char[] ca) {
        for (int x = 0, xl = ca.length; x < xl; x++) {
            switch (x % 5) {
            case 0:
                ca[x] ^= 'H';
                break;
            case 1:
                ca[x] ^= 'D';
                break;
            case 2:
                ca[x] ^= ')';
                break;
            case 3:
                ca[x] ^= '\u0010';
                break;
            default:
                ca[x] ^= '\u0001';
            }
        }
        return new String(ca).intern();
    }

}
