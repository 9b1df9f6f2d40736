package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSearchService extends AbstractService<EventContext> implements LogSearchListener {

    private final AuditLogStore store;
    private final Map<String, LogSearchTask> searches;
    private final Logger logger;
    private ExecutorService executor;
    private static final String[] strings;

    static {
        // the string table is stored in two encoded parts and decoded once at class load
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = '\u0018';
        int position = -1;
        int key = 41;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + segmentLength), key);
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
            } else if (key == 41) {
                encoded = "";
                encodedLength = encoded.length();
                segmentLength = '!';
                position = -1;
                key = 109;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public LogSearchService(AuditLogStore store) {
        Parameters.assertNotNull(store);
        this.store = store;
        searches = new ConcurrentHashMap<>();
        logger = Logger.getLogger(strings[1]);
    }

    public void startSearch(String name) throws Exception {
        if (searches.containsKey(name)) {
            return;
        }
        LogSearch search = store.getSearch(context.getName(), name);
        search.reset();
        store.saveSearch(context.getName(), search);
        store.deleteSearchResults(context.getName(), search.getName());
        submitSearch(search);
    }

    public void stopSearch(String name) {
        LogSearchTask task = searches.remove(name);
        if (task != null) {
            task.requestStop();
        }
    }

    public void clearStore() {
        try {
            store.clear(context.getName());
        } catch (Exception e) {
            logWarning(strings[3], e);
        }
    }

    @Override
    public void searchUpdated(LogSearchTask task, LogSearch search) {
        if (!searches.containsKey(search.getName())) {
            return;
        }
        try {
            store.saveSearch(context.getName(), search);
        } catch (Exception e) {
            logWarning(strings[2], e);
        }
    }

    @Override
    public void searchCompleted(LogSearchTask task, LogSearch search) {
        if (searches.remove(search.getName()) == null) {
            return;
        }
        try {
            store.saveSearch(context.getName(), search);
            context.post(new LogSearchCompletedEvent(context.getName(), search, true));
        } catch (Exception ex) {
            logWarning(strings[0], ex);
        }
    }

    @Override
    public void searchCancelled(LogSearchTask task, LogSearch search) {
        if (searches.remove(search.getName()) == null) {
            return;
        }
        try {
            store.saveSearch(context.getName(), search);
            context.post(new LogSearchCompletedEvent(context.getName(), search, false));
        } catch (Exception ex) {
            logWarning(strings[0], ex);
        }
    }

    @Override
    public void searchFailed(LogSearchTask task, LogSearch search, Throwable failure) {
        if (searches.remove(search.getName()) == null) {
            return;
        }
        try {
            store.saveSearch(context.getName(), search);
            context.post(new LogSearchCompletedEvent(context.getName(), search, false));
        } catch (Exception ex) {
            logWarning(strings[0], ex);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newSingleThreadExecutor(ThreadFactories.named(strings[4]));
    }

    @Override
    protected void actualStop() {
        cancelAllSearches();
        executor.shutdown();
    }

    private void submitSearch(LogSearch search) {
        LogSearchTask task = new LogSearchTask(this, context, search, store);
        searches.put(search.getName(), task);
        executor.submit(task);
    }

    private void cancelAllSearches() {
        Parameters[] parameters = LogService.getParameters();
        for (LogSearchTask task : new ArrayList<>(searches.values())) {
            task.requestStop();
            if (parameters == null) {
                return;
            }
        }
        searches.clear();
    }

    private void logWarning(String message, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, ex);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
