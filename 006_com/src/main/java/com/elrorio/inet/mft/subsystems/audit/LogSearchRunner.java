package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogRecordsRequest;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.ConditionExpressionFactory;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

public class LogSearchRunner implements Runnable {

    private final LogSearchListener listener;
    private final EventContext eventContext;
    private final LogSearch search;
    private final AuditRepository store;

    private volatile boolean cancelled;

    private RecordIterator iterator;
    private long recordCount;
    private int matchedCount;

    private static final String[] STRINGS;

    static {
        // decodes the encrypted string table
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\t';
        int position = -1;
        int key = 92;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0004';
            position = -1;
            key = 63;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    public LogSearchRunner(LogSearchListener listener, EventContext eventContext, LogSearch search, AuditRepository store) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(search);
        this.search = search;
        Parameters.assertNotNull(store);
        this.store = store;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        try {
            reset();
            searchRecords();
            finish();
        } catch (Throwable e) {
            fail(e);
        } finally {
            cleanup();
        }
    }

    private void reset() throws Exception {
        openIterator();
        recordCount = 0;
        matchedCount = 0;
    }

    private void searchRecords() throws Exception {
        for (LogRecord record; !cancelled && matchedCount < search.getMaxResultRecords(); ) {
            if ((record = iterator.next()) == null) {
                break;
            }
            recordCount += 1;
            if (matches(record)) {
                matchedCount += 1;
                store.appendRecord(eventContext.getName(), search.getName(), record);
            }
            reportProgress();
        }
    }

    private void finish() {
        if (!cancelled) {
            search.stop(null);
            listener.onSearchCompleted(this, search);
            return;
        }
        search.stop(STRINGS[0]);
        listener.onSearchAborted(this, search);
    }

    private void fail(Throwable e) {
        search.stop(e.toString());
        listener.onSearchFailed(this, search, e);
    }

    private void cleanup() {
        closeIterator();
    }

    private void openIterator() throws Exception {
        iterator = eventContext.post(new LogRecordsRequest(search.getStartDate(), search.getEndDate())).getIterator();
    }

    private void reportProgress() {
        if (isProgressDue()) {
            search.setCompletenessPercents(iterator.completenessPercents());
            listener.onProgress(this, search);
        }
    }

    private boolean isProgressDue() {
        return recordCount % 100 == 0;
    }

    private boolean matches(LogRecord record) throws Exception {
        if (search.getCriteriaString().isEmpty()) {
            return true;
        }
        ExpressionContext context = buildContext(record);
        Object value = ConditionExpressionFactory.create(search.getCriteriaString()).evaluate(context);
        return Boolean.TRUE.equals(value);
    }

    private ExpressionContext buildContext(LogRecord record) {
        ExpressionContext context = new ExpressionContext();

        context.setVariable(STRINGS[13], record.getDate());
        context.setVariable(STRINGS[4], record.getApplicationInstanceId());

        context.setVariable(STRINGS[5], record.getServerIp());
        context.setVariable(STRINGS[7], record.getServerPort() != null ? record.getServerPort() : 0);

        context.setVariable(STRINGS[14], record.getClientIp());
        context.setVariable(STRINGS[3], record.getClientPort() != null ? record.getClientPort() : 0);

        context.setVariable(STRINGS[1], record.getSessionId());
        context.setVariable(STRINGS[6], record.getUsername());
        context.setVariable(STRINGS[2], record.getClientRequest());
        context.setVariable(STRINGS[9], record.getClientMessage());
        context.setVariable(STRINGS[10], record.getServerStatus());
        context.setVariable(STRINGS[8], record.getServerMessage());

        context.setVariable(STRINGS[11], record.getInboundBytes() != null ? record.getInboundBytes() : -1L);
        context.setVariable(STRINGS[12], record.getOutboundBytes() != null ? record.getOutboundBytes() : -1L);

        return context;
    }

    private void closeIterator() {
        if (iterator != null) {
            iterator.close();
        }
    }
}
