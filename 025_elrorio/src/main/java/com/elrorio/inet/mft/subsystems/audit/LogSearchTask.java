package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.PostRequest;
import com.elrorio.inet.mftserver.ExpressionParser;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

public class LogSearchTask implements Runnable {

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[15];
        int count = decode("", '\b', 63, decoded, 0);
        decode("", '\r', 24, decoded, count);
        STRINGS = decoded;
    }

    private final LogSearchListener listener;
    private final EventContext eventContext;
    private final LogSearch search;
    private final AuditLogStore sink;

    private volatile boolean stopRequested;
    private RecordIterator records;
    private long recordCount;
    private int matchedCount;

    public LogSearchTask(LogSearchListener listener, EventContext eventContext, LogSearch search, AuditLogStore sink) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(search);
        this.search = search;
        Parameters.assertNotNull(sink);
        this.sink = sink;
    }

    // Decodes the length-prefixed, XOR-masked chunks of packed into target from index on; returns the next free index.
    private static int decode(String packed, int firstLength, int key, String[] target, int index) {
        int[] mask = {118, 60, 122, 41, 36, 45, 4};
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
                k++;
            } while (k < chars.length);
            target[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    public void requestStop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        try {
            init();
            processRecords();
            finish();
        } catch (Throwable e) {
            fail(e);
        } finally {
            cleanup();
        }
    }

    private void cleanup() {
        closeRecords();
    }

    private void fail(Throwable e) {
        search.stop(e.toString());
        listener.searchFailed(this, search, e);
    }

    private void finish() {
        if (stopRequested) {
            search.stop(STRINGS[8]);
            listener.searchStopped(this, search);
        } else {
            search.stop(null);
            listener.searchCompleted(this, search);
        }
    }

    private void processRecords() throws Exception {
        while (!stopRequested) {
            if (!isMatchLimitReached()) {
                LogRecord r = records.next();
                if (r == null) {
                    break;
                }
                recordCount++;
                if (matches(r)) {
                    matchedCount++;
                    sink.addRecord(eventContext.getName(), search.getName(), r);
                }
                reportProgress();
            } else {
                break;
            }
        }
    }

    private void init() throws Exception {
        openRecords();
        recordCount = 0;
        matchedCount = 0;
    }

    private void openRecords() throws Exception {
        PostRequest request = new PostRequest(search.getStartDate(), search.getEndDate());
        records = eventContext.post(request).recordIterator();
    }

    private boolean isMatchLimitReached() {
        return matchedCount >= search.getMaxResultRecords();
    }

    private void reportProgress() {
        if (isProgressDue()) {
            search.setCompletenessPercents(records.completenessPercents());
            listener.progressUpdated(this, search);
        }
    }

    private boolean isProgressDue() {
        return recordCount % 100 == 0;
    }

    private boolean matches(LogRecord r) throws Exception {
        return search.getCriteriaString().isEmpty() || evaluateMatches(r);
    }

    private boolean evaluateMatches(LogRecord r) throws Exception {
        ExpressionContext context = buildContext(r);
        Object o = ExpressionParser.parse(search.getCriteriaString()).evaluate(context);
        return Boolean.TRUE.equals(o);
    }

    private ExpressionContext buildContext(LogRecord r) {
        ExpressionContext result = new ExpressionContext();
        result.setVariable(STRINGS[2], r.getDate());
        result.setVariable(STRINGS[14], r.getApplicationInstanceId());
        result.setVariable(STRINGS[0], r.getServerIp());
        result.setVariable(STRINGS[1], r.getServerPort() != null ? r.getServerPort().intValue() : 0);
        result.setVariable(STRINGS[6], r.getClientIp());
        result.setVariable(STRINGS[11], r.getClientPort() != null ? r.getClientPort().intValue() : 0);
        result.setVariable(STRINGS[9], r.getSessionId());
        result.setVariable(STRINGS[3], r.getUsername());
        result.setVariable(STRINGS[12], r.getClientRequest());
        result.setVariable(STRINGS[5], r.getClientMessage());
        result.setVariable(STRINGS[4], r.getServerStatus());
        result.setVariable(STRINGS[13], r.getServerMessage());
        result.setVariable(STRINGS[10], r.getInboundBytes() != null ? r.getInboundBytes().longValue() : -1L);
        result.setVariable(STRINGS[7], r.getOutboundBytes() != null ? r.getOutboundBytes().longValue() : -1L);
        return result;
    }

    private void closeRecords() {
        if (records != null) {
            records.close();
        }
    }
}
