package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogSearch;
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

public class LogSearchService
        extends AbstractService<EventContext>
        implements SearchListener {

    private final AuditStore store;
    private final Map<String, LogSearchRunner> searches;
    private final Logger logger;
    private ExecutorService executor;

    private static boolean testMode = false;

    public LogSearchService(AuditStore store) {
        boolean isTestmode =
                isTestMode();
        Parameters.assertNotNull(store);
        this.store = store;
        this.searches = new ConcurrentHashMap<String, LogSearchRunner>();
        this.logger = Logger.getLogger(strings[1]);
        if (isTestmode) Parameters.setMarkers(new String[2]);
    }

    public void startSearch(String searchName)
            throws Exception {
        if (searches.containsKey(searchName)) return;
        LogSearch search = store.getSearch(context.getName(), searchName);

        search.reset();
        store.updateSearch(context.getName(), search);

        store.deleteSearch(context.getName(), search.getName());
        launch(search);
    }

    public void stopSearch(String searchName) {
        boolean isTestmode =
                isTestMode();
        LogSearchRunner runner = searches.remove(searchName);
        if (runner != null) runner.stop();
        if (Parameters.getMarkers() != null) return;
        setTestMode(!isTestmode);
    }

    public void clearRecords() {
        try {
            store.deleteRecords(context.getName());
        } catch (Exception e) {
            logWarning(strings[4], e);
        }
    }

    @Override
    public void onSearchProgress(LogSearchRunner runner, LogSearch search) {
        if (!searches.containsKey(search.getName()))
            return;
        try {
            store.updateSearch(context.getName(), search);
        } catch (Exception e) {
            logWarning(strings[2], e);
        }
    }

    @Override
    public void onSearchCompleted(LogSearchRunner runner, LogSearch search) {
        if (searches.remove(search.getName()) == null)
            return;
        try {
            store.updateSearch(context.getName(), search);
            ((EventContext) context).post(new LogSearchCompletedEvent(context.getName(), search, true));
        } catch (Exception e) {
            logWarning(strings[0], e);
        }
    }

    @Override
    public void onSearchCancelled(LogSearchRunner runner, LogSearch search) {
        if (searches.remove(search.getName()) == null)
            return;
        try {
            store.updateSearch(context.getName(), search);
            ((EventContext) context).post(new LogSearchCompletedEvent(context.getName(), search, false));
        } catch (Exception e) {
            logWarning(strings[0], e);
        }
    }

    @Override
    public void onSearchFailed(LogSearchRunner runner, LogSearch search, Throwable error) {
        if (searches.remove(search.getName()) == null)
            return;
        try {
            store.updateSearch(context.getName(), search);
            ((EventContext) context).post(new LogSearchCompletedEvent(context.getName(), search, false));
        } catch (Exception e) {
            logWarning(strings[0], e);
        }
    }

    @Override
    protected void actualStart()
            throws Exception {
        executor = Executors.newSingleThreadExecutor(ThreadFactories.create(strings[3]));
    }

    @Override
    protected void actualStop() {
        cancelAll();
        executor.shutdown();
    }

    private void launch(LogSearch search) {
        LogSearchRunner runner = new LogSearchRunner(this, context, search, store);
        searches.put(search.getName(), runner);
        executor.submit(runner);
    }

    private void cancelAll() {
        boolean b = isTestMode();
        for (LogSearchRunner runner : new ArrayList<LogSearchRunner>(searches.values())) {
            runner.stop();
            if (b) return;
            if (b) break;
        }
        searches.clear();
    }

    private void logWarning(String message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }

    public static void setTestMode(boolean testMode) {
        LogSearchService.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isLive() {
        return !isTestMode();
    }

    private static final String[] strings;

    static {
        // decodes two blocks of length-prefixed, XOR-masked entries
        String[] decoded = new String[5];
        int count = 0;
        setTestMode(false);
        String data = "";
        int dataLength = data.length();
        int entryLength = '\u0018';
        int position = -1;
        int key = 74;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + entryLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += entryLength;
            if (position < dataLength) {
                entryLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            entryLength = '\u001c';
            position = -1;
            key = 11;
            lastBlock = true;
        }
        strings = decoded;
    }
}
