package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.subsystems.audit.LogRecordQuery;
import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.ConditionExpressionFactory;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

public class LogSearchRunner
        implements Runnable {

    private final SearchListener listener;
    private final EventContext eventContext;
    private final LogSearch search;
    private final AuditStore store;
    private volatile boolean stopRequested;
    private RecordIterator iterator;
    private long recordCount;
    private int resultCount;

    public LogSearchRunner(SearchListener listener, EventContext eventContext, LogSearch search, AuditStore store) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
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
            open();
            processRecords();
            finish();
        } catch (Throwable t) {
            fail(t);
        } finally {
            close();
        }
    }

    private void open()
            throws Exception {
        openIterator();
        recordCount = 0;
        resultCount = 0;
    }

    private void processRecords()
            throws Exception {
        int b = AuditFlags.iterationMode();

        while (!stopRequested &&
                resultCount < search.getMaxResultRecords()) {
            LogRecord record = iterator.next();
            if (record == null) break;
            recordCount++;
            if (matchesCriteria(record)) {
                resultCount++;
                store.appendRecord(eventContext.getName(), search.getName(), record);
            }
            reportProgress();
            if (b == 0) break;
        }
    }

    private void finish() {
        int c = AuditFlags.completionMode();
        if (!stopRequested) {
            search.stop(null);
            listener.onSearchCompleted(this, search);
            if (c == 0) return;
        }

        search.stop(strings[0]);
        listener.onSearchCancelled(this, search);
    }

    private void fail(Throwable e) {
        search.stop(e.toString());
        listener.onSearchFailed(this, search, e);
    }

    private void close() {
        closeIterator();
    }

    private void openIterator()
            throws Exception {
        LogRecordQuery logRecordQuery = new LogRecordQuery(search.getStartDate(), search.getEndDate());
        iterator = eventContext.post(logRecordQuery).getResult();
    }

    private void reportProgress() {
        if (isProgressDue()) {
            search.setCompletenessPercents(iterator.completenessPercents());
            listener.onSearchProgress(this, search);
        }
    }

    private boolean isProgressDue() {
        return (recordCount % 100) == 0;
    }

    private boolean matchesCriteria(LogRecord record)
            throws Exception {
        if (search.getCriteriaString().isEmpty()) return true;
        ExpressionContext expressionContext = buildContext(record);
        Object result = ConditionExpressionFactory.parse(search.getCriteriaString()).evaluate(expressionContext);
        return Boolean.TRUE.equals(result);
    }

    private ExpressionContext buildContext(LogRecord record) {
        ExpressionContext expressionContext = new ExpressionContext();
        expressionContext.setVariable(strings[10], record.getDate());
        expressionContext.setVariable(strings[14], record.getApplicationInstanceId());
        expressionContext.setVariable(strings[1], record.getServerIp());
        expressionContext.setVariable(strings[9], record.getServerPort() != null ? record.getServerPort() : 0);
        expressionContext.setVariable(strings[12], record.getClientIp());
        expressionContext.setVariable(strings[8], record.getClientPort() != null ? record.getClientPort() : 0);
        expressionContext.setVariable(strings[11], record.getSessionId());
        expressionContext.setVariable(strings[13], record.getUsername());
        expressionContext.setVariable(strings[4], record.getClientRequest());
        expressionContext.setVariable(strings[7], record.getClientMessage());
        expressionContext.setVariable(strings[5], record.getServerStatus());
        expressionContext.setVariable(strings[6], record.getServerMessage());
        expressionContext.setVariable(strings[3], record.getInboundBytes() != null ? record.getInboundBytes() : -1L);
        expressionContext.setVariable(strings[2], record.getOutboundBytes() != null ? record.getOutboundBytes() : -1L);
        return expressionContext;
    }

    private void closeIterator() {
        if (iterator != null) iterator.close();
    }

    private static final String[] strings;

    static {
        // decodes two blocks of length-prefixed, XOR-masked entries
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int entryLength = '\t';
        int position = -1;
        int key = 120;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + entryLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 113;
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
            entryLength = '\b';
            position = -1;
            key = 93;
            lastBlock = true;
        }
        strings = decoded;
    }
}
