package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.DateRangeEvent;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.ConditionExpressionFactory;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

public class LogSearchTask implements Runnable {

    private final LogSearchListener listener;
    private final EventContext eventContext;
    private final LogSearch search;
    private final AuditSearchDao searchDao;

    private volatile boolean cancelled;
    private RecordIterator records;
    private long recordsRead;
    private int matchCount;

    public LogSearchTask(LogSearchListener listener, EventContext eventContext, LogSearch search, AuditSearchDao searchDao) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;

        Parameters.assertNotNull(search);
        this.search = search;

        Parameters.assertNotNull(searchDao);
        this.searchDao = searchDao;
    }

    public void cancel() {
        cancelled = true;
    }

    public void run() {
        try {
            initialize();
            processRecords();
            complete();
        } catch (Throwable e) {
            fail(e);
        } finally {
            cleanup();
        }
    }

    private void initialize() throws Exception {
        openRecords();
        recordsRead = 0;
        matchCount = 0;
    }

    private void processRecords() throws Exception {
        boolean loggingEnabled = LogSearchStore.isLoggingEnabled();
        while (!cancelled) {
            if (!(!cancelled && matchCount < search.getMaxResultRecords())) {
                break;
            }
            LogRecord record;
            if ((record = records.next()) == null) {
                break;
            }
            recordsRead++;
            if (matchesCriteria(record)) {
                matchCount++;
                searchDao.addRecord(eventContext.getName(), search.getName(), record);
            }
            reportProgress();
            if (loggingEnabled) {
                break;
            }
        }
    }

    private void complete() {
        boolean loggingEnabled = LogSearchStore.isLoggingEnabled();
        if (!cancelled) {
            search.stop(null);
            listener.onCompleted(this, search);
            if (!loggingEnabled) {
                return;
            }
        }
        search.stop(stringTable[4]);
        listener.onCancelled(this, search);
    }

    private void fail(Throwable e) {
        search.stop(e.toString());
        listener.onFailed(this, search, e);
    }

    private void cleanup() {
        closeRecords();
    }

    private void openRecords() throws Exception {
        records = eventContext.post(new DateRangeEvent(search.getStartDate(), search.getEndDate())).getRecordIterator();
    }

    private void closeRecords() {
        if (records != null) {
            records.close();
        }
    }

    private void reportProgress() {
        if (shouldReportProgress()) {
            search.setCompletenessPercents(records.completenessPercents());
            listener.onProgress(this, search);
        }
    }

    private boolean shouldReportProgress() {
        return recordsRead % 100 == 0;
    }

    private boolean matchesCriteria(LogRecord record) throws Exception {
        if (search.getCriteriaString().isEmpty()) {
            return true;
        }
        ExpressionContext context = buildContext(record);
        Object result = ConditionExpressionFactory.create(search.getCriteriaString()).evaluate(context);
        return Boolean.TRUE.equals(result);
    }

    private ExpressionContext buildContext(LogRecord record) {
        ExpressionContext context = new ExpressionContext();
        context.setVariable(stringTable[3], record.getDate());
        context.setVariable(stringTable[6], record.getApplicationInstanceId());
        context.setVariable(stringTable[8], record.getServerIp());
        context.setVariable(stringTable[14], record.getServerPort() != null ? record.getServerPort().intValue() : 0);
        context.setVariable(stringTable[12], record.getClientIp());
        context.setVariable(stringTable[2], record.getClientPort() != null ? record.getClientPort().intValue() : 0);
        context.setVariable(stringTable[5], record.getSessionId());
        context.setVariable(stringTable[0], record.getUsername());
        context.setVariable(stringTable[13], record.getClientRequest());
        context.setVariable(stringTable[10], record.getClientMessage());
        context.setVariable(stringTable[9], record.getServerStatus());
        context.setVariable(stringTable[11], record.getServerMessage());
        context.setVariable(stringTable[7], record.getInboundBytes() != null ? record.getInboundBytes().longValue() : -1L);
        context.setVariable(stringTable[1], record.getOutboundBytes() != null ? record.getOutboundBytes().longValue() : -1L);
        return context;
    }

    private static final String[] stringTable;

    // Decodes the string table from two length-prefixed encoded parts.
    static {
        String[] table = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 8;
        int position = -1;
        int key = 61;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask = index % 7 == 0 ? 26 :
                        (index % 7 == 1 ? 72 :
                            (index % 7 == 2 ? 111 :
                                (index % 7 == 3 ? 52 :
                                    (index % 7 == 4 ? 114 :
                                        (index % 7 == 5 ? 66 : 122)))));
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
            chunkLength = 13;
            position = -1;
            key = 1;
        }
        stringTable = table;
    }
}
