package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.DateRangeRequest;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.ConditionExpressionFactory;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

public class SearchTask implements Runnable {

    private final SearchListener listener;
    private final EventContext context;
    private final LogSearch search;
    private final LogSearchStore2 store;

    private volatile boolean stopRequested;
    private RecordIterator iterator;
    private long recordCount;
    private int matchedCount;

    public SearchTask(SearchListener listener, EventContext context, LogSearch search, LogSearchStore2 store) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(search);
        this.search = search;
        Parameters.assertNotNull(store);
        this.store = store;
    }

    public void stop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        try {
            init();
            processRecords();
            finish();
        } catch (Throwable e) {
            handleError(e);
        } finally {
            close();
        }
    }

    private void init() throws Exception {
        openIterator();
        recordCount = 0;
        matchedCount = 0;
    }

    private void processRecords() throws Exception {
        int limit = LogSearchStore.getLimit();
        for (; ; ) {
            if (stopRequested) return;
            if (matchedCount >= this.search.getMaxResultRecords()) return;
            LogRecord record = iterator.next();
            if (record == null) return;
            recordCount++;
            if (matches(record)) {
                matchedCount++;
                store.addResult(context.getName(), search.getName(), record);
            }
            reportProgress();
            if (limit == 0) break;
        }
    }

    private void finish() {
        int flag = LogSearchStore.getFlag();
        if (!stopRequested) {
            search.stop(null);
            listener.onSearchCompleted(this, search);
            if (flag == 0) return;
        }
        search.stop(strings[10]);
        listener.onSearchStopped(this, search);
    }

    private void handleError(Throwable e) {
        search.stop(e.toString());
        listener.onSearchFailed(this, search, e);
    }

    private void close() {
        closeIterator();
    }

    private void openIterator() throws Exception {
        this.iterator = context.post(new DateRangeRequest(search.getStartDate(), search.getEndDate())).getIterator();
    }

    private void reportProgress() {
        if (shouldReport()) {
            search.setCompletenessPercents(iterator.completenessPercents());
            listener.onSearchProgress(this, search);
        }
    }

    private boolean shouldReport() {
        return recordCount % 100 == 0;
    }

    private boolean matches(LogRecord record) throws Exception {
        if (search.getCriteriaString().isEmpty()) return true;
        ExpressionContext expressionContext = buildContext(record);
        Object result = ConditionExpressionFactory.parse(search.getCriteriaString()).evaluate(expressionContext);
        return Boolean.TRUE.equals(result);
    }

    private ExpressionContext buildContext(LogRecord record) {
        ExpressionContext expressionContext = new ExpressionContext();
        expressionContext.setVariable(strings[4], record.getDate());
        expressionContext.setVariable(strings[8], record.getApplicationInstanceId());
        expressionContext.setVariable(strings[3], record.getServerIp());
        expressionContext.setVariable(strings[12], (record.getServerPort() != null)
                ? record.getServerPort()
                : 0);
        expressionContext.setVariable(strings[7], record.getClientIp());
        expressionContext.setVariable(strings[11], (record.getClientPort() != null)
                ? record.getClientPort()
                : 0);
        expressionContext.setVariable(strings[5], record.getSessionId());
        expressionContext.setVariable(strings[0], record.getUsername());
        expressionContext.setVariable(strings[13], record.getClientRequest());
        expressionContext.setVariable(strings[1], record.getClientMessage());
        expressionContext.setVariable(strings[14], record.getServerStatus());
        expressionContext.setVariable(strings[2], record.getServerMessage());
        expressionContext.setVariable(strings[6], (record.getInboundBytes() != null)
                ? record.getInboundBytes()
                : -1L);
        expressionContext.setVariable(strings[9], (record.getOutboundBytes() != null)
                ? record.getOutboundBytes()
                : -1L);

        return expressionContext;
    }

    private void closeIterator() {
        if (iterator != null) iterator.close();
    }

    private static final String[] strings;

    static {
        final String[] decoded = new String[15];
        int stringsCount = 0;
        String[] blobs = {"", ""};
        char[] firstLengths = {'\b', '\r'};
        int[] blobKeys = {41, 115};
        int[] mask = {67, 17, 82, 91, 39, 92, 59};
        for (int blob = 0; blob < blobs.length; blob++) {
            String encrypted = blobs[blob];
            int encryptedLength = encrypted.length();
            char chunkLength = firstLengths[blob];
            int offset = -1;
            for (; ; ) {
                offset++;
                char[] chars = encrypted.substring(offset, offset + chunkLength).toCharArray();
                int j = 0;
                do {
                    chars[j] = (char) (chars[j] ^ (blobKeys[blob] ^ mask[j % 7]));
                    j++;
                } while (j < chars.length);
                decoded[stringsCount++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= encryptedLength) {
                    break;
                }
                // each following chunk is prefixed by its length
                chunkLength = encrypted.charAt(offset);
            }
        }
        strings = decoded;
    }
}
