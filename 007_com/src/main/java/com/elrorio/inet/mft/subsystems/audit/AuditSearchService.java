package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Event-driven service that executes {@link LogSearch} requests against the audit search store
 * and publishes search completion events.
 * <p>
 * Searches are executed in a single background thread and managed by {@link LogSearchTask}.
 */
public class AuditSearchService extends AbstractService<EventContext> implements LogSearchListener {

    private final AuditSearchDao searchDao;
    private final Map<String, LogSearchTask> searches;
    private final Logger logger;
    private ExecutorService executor;

    /**
     * Creates a new search service backed by the supplied DAO.
     */
    public AuditSearchService(AuditSearchDao dao) {
        Parameters.assertNotNull(dao);
        int guard = computeGuardLevel();
        this.searchDao = dao;

        searches = new ConcurrentHashMap<String, LogSearchTask>();
        logger = Logger.getLogger(stringTable[1]);
        if (guard == 0) {
            Parameters.setValidationFlag(!Parameters.isValidationMode());
        }
    }

    /**
     * Resets and starts the named search unless it is already running.
     *
     * @param name
     *     search name
     * @throws Exception
     *     if the search cannot be loaded or started
     */
    public void startSearch(final String name) throws Exception {
        if (searches.containsKey(name)) {
            return;
        }

        LogSearch search = searchDao.getSearch(context.getName(), name);
        search.reset();
        searchDao.updateSearch(context.getName(), search);

        searchDao.resetSearch(context.getName(), search.getName());

        submitSearch(search);
    }

    /**
     * Cancels a running search if one is active.
     *
     * @param name
     *     search name
     */
    public void stopSearch(final String name) {
        int level = AuditSearchService.getGuardLevel();
        LogSearchTask task;
        if ((task = searches.remove(name)) != null) {
            task.cancel();
        }

        if (Parameters.isValidationFlagSet()) {
            level++;
            setGuardLevel(level);
        }
    }

    /**
     * Deletes all searches for the configured application instance.
     */
    public void purgeSearches() {
        try {
            searchDao.deleteSearchesFor(context.getName());
        } catch (Exception e) {
            logWarning(stringTable[0], e);
        }
    }

    @Override
    public void onProgress(LogSearchTask task, LogSearch search) {
        if (!searches.containsKey(search.getName())) {
            return;
        }

        try {
            searchDao.updateSearch(context.getName(), search);
        } catch (Exception e) {
            logWarning(stringTable[3], e);
        }
    }

    @Override
    public void onCompleted(LogSearchTask task, LogSearch search) {
        if (searches.remove(search.getName()) == null) {
            return;
        }

        try {
            searchDao.updateSearch(context.getName(), search);
            ((EventContext) context).post(new LogSearchCompletedEvent(context.getName(), search, true));
        } catch (Exception e) {
            logWarning(stringTable[4], e);
        }
    }

    @Override
    public void onCancelled(LogSearchTask task, LogSearch search) {
        if (searches.remove(search.getName()) == null) {
            return;
        }

        try {
            searchDao.updateSearch(context.getName(), search);
            ((EventContext) context).post(new LogSearchCompletedEvent(context.getName(), search, false));
        } catch (Exception e) {
            logWarning(stringTable[4], e);
        }
    }

    @Override
    public void onFailed(LogSearchTask task, LogSearch search, Throwable cause) {
        if (searches.remove(search.getName()) == null) {
            return;
        }

        try {
            searchDao.updateSearch(context.getName(), search);
            ((EventContext) context).post(new LogSearchCompletedEvent(context.getName(), search, false));
        } catch (Exception e) {
            logWarning(stringTable[4], e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonFactory(stringTable[2]));
    }

    @Override
    protected void actualStop() {
        cancelAllSearches();
        executor.shutdown();
    }

    private void submitSearch(LogSearch search) {
        LogSearchTask task = new LogSearchTask(this, context, search, searchDao);
        searches.put(search.getName(), task);

        executor.submit(task);
    }

    private void cancelAllSearches() {
        int level = AuditSearchService.getGuardLevel();
        Iterator<LogSearchTask> iterator = new ArrayList<LogSearchTask>(searches.values()).iterator();
        while (iterator.hasNext()) {
            LogSearchTask search;
            search = iterator.next();
            search.cancel();
            if (level != 0) {
                return;
            }
            if (level != 0) {
                break;
            }
        }
        searches.clear();
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    public static void setGuardLevel(int level) {
        guardLevel = level;
    }

    public static int getGuardLevel() {
        return guardLevel;
    }

    public static int computeGuardLevel() {
        boolean check1 = getGuardLevel() == 0;
        int check3 = check1 ? 76 : 0;
        if (check1) {
            return check3;
        }
        return check3;
    }

    private static int guardLevel;
    private static final String[] stringTable;

    // Decodes the string table from two length-prefixed encoded parts.
    static {
        String[] table = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setGuardLevel(0);
        int chunkLength = 33;
        int position = -1;
        int key = 113;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask = index % 7 == 0 ? 117 :
                        (index % 7 == 1 ? 114 :
                            (index % 7 == 2 ? 124 :
                                (index % 7 == 3 ? 63 :
                                    (index % 7 == 4 ? 61 :
                                        (index % 7 == 5 ? 81 : 115)))));
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 24;
            position = -1;
            key = 37;
        }
        stringTable = table;
    }
}
