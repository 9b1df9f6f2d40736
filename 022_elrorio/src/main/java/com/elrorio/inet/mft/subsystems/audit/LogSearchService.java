package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.inet.mft.subsystems.triggers.expression.ConditionExpressionFactory;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.EventBus;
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

public class LogSearchService extends AbstractService<EventBus> implements AuditSearchListener {

    private final AuditLogStore logStore;
    private final Map<String, AuditSearchTask> searches;
    private final Logger logger;
    private ExecutorService executor;
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = decodeStrings("", '$', 43, decoded, 0);
        decodeStrings("", '\u001c', 33, decoded, count);
        strings = decoded;
    }

    public LogSearchService(AuditLogStore logStore) {
        Parameters.assertNotNull(logStore);
        this.logStore = logStore;
        this.searches = new ConcurrentHashMap<>();
        this.logger = Logger.getLogger(strings[0]);
    }

    public void validateExpression(String expression) throws Exception {
        ConditionExpressionFactory.expressionForData(expression);
    }

    public void startSearch(String searchName) throws Exception {
        try {
            if (searches.containsKey(searchName)) {
                return;
            }
            LogSearch search = logStore.getSearch(config.getName(), searchName);
            search.reset();
            logStore.saveSearch(config.getName(), search);
            logStore.clearRecords(config.getName(), search.getName());
            scheduleSearch(search);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public void stopSearch(String searchName) {
        AuditSearchTask task = searches.remove(searchName);
        if (task != null) {
            task.requestStop();
        }
    }

    public void clearSearches() {
        try {
            logStore.purgeDomain(config.getName());
        } catch (Exception e) {
            logWarning(strings[4], e);
        }
    }

    @Override
    public void onProgress(AuditSearchTask task, LogSearch search) {
        if (!searches.containsKey(search.getName())) {
            return;
        }
        try {
            logStore.saveSearch(config.getName(), search);
        } catch (Exception e) {
            logWarning(strings[2], e);
        }
    }

    @Override
    public void onCompleted(AuditSearchTask task, LogSearch search) {
        if (searches.remove(search.getName()) == null) {
            return;
        }
        try {
            logStore.saveSearch(config.getName(), search);
            config.dispatch(new LogSearchCompletedEvent(config.getName(), search, true));
        } catch (Exception e) {
            logWarning(strings[2], e);
        }
    }

    @Override
    public void onStopped(AuditSearchTask task, LogSearch search) {
        if (searches.remove(search.getName()) == null) {
            return;
        }
        try {
            logStore.saveSearch(config.getName(), search);
            config.dispatch(new LogSearchCompletedEvent(config.getName(), search, false));
        } catch (Exception e) {
            logWarning(strings[2], e);
        }
    }

    @Override
    public void onFailed(AuditSearchTask task, LogSearch search, Throwable e) {
        if (searches.remove(search.getName()) == null) {
            return;
        }
        try {
            logStore.saveSearch(config.getName(), search);
            config.dispatch(new LogSearchCompletedEvent(config.getName(), search, false));
        } catch (Exception ex) {
            logWarning(strings[1], ex);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newSingleThreadExecutor(BaseThreadFactory.create(strings[3]));
    }

    @Override
    protected void actualStop() {
        cancelAllSearches();
        executor.shutdown();
    }

    private void scheduleSearch(LogSearch search) {
        AuditSearchTask task = new AuditSearchTask(this, config, search, logStore);
        searches.put(search.getName(), task);
        executor.submit(task);
    }

    private void cancelAllSearches() {
        Parameters[] parameters = AbstractAuditService.getSharedParameters2();
        for (Iterator iterator = new ArrayList<AuditSearchTask>(searches.values()).iterator(); iterator.hasNext();) {
            AuditSearchTask task = (AuditSearchTask) iterator.next();
            task.requestStop();
            if (parameters != null) {
                return;
            }
        }
        searches.clear();
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    // Decodes consecutive length-prefixed segments of data into target, starting at index.
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {55, 21, 69, 60, 11, 10, 57};
        int length = data.length();
        int segmentLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask[position % 7]));
                position++;
            } while (position < chars.length);
            target[index++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= length) {
                return index;
            }
            segmentLength = data.charAt(offset);
        }
    }
}
