package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.DateRangeFilter;
import com.elrorio.inet.mftserver.ExpressionParser;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

public class SearchTask implements Runnable {

    private final AuditListener callback;
    private final EventContext context;
    private final LogSearch search;
    private final AuditService recordStore;
    private volatile boolean cancelled;
    private RecordIterator iterator;
    private long recordCount;
    private int matchCount;
    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0004';
        int position = -1;
        int key = 75;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\b';
            position = -1;
            key = 77;
            lastPart = true;
        }
        strings = decoded;
    }

    public SearchTask(AuditListener callback, EventContext context, LogSearch search, AuditService recordStore) {
        super();

        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(search);
        this.search = search;
        Parameters.assertNotNull(recordStore);
        this.recordStore = recordStore;
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        try {
            initialize();
            processRecords();
            finish();
        } catch (Throwable ex) {
            fail(ex);
        } finally {
            cleanup();
        }
    }

    private void initialize() throws Exception {
        openIterator();
        recordCount = 0;
        matchCount = 0;
    }

    private void processRecords() throws Exception {
        int[] guardValue = AuditStore.getGuard();
        for (LogRecord record; !cancelled && matchCount < search.getMaxResultRecords(); ) {
            if ((record = iterator.next()) == null) {
                break;
            }
            recordCount++;

            if (matches(record)) {
                matchCount++;
                recordStore.addRecord(context.getName(), search.getName(), record);
            }
            reportProgress();
            if (guardValue != null) {
                break;
            }
        }
    }

    private void finish() {
        int[] guardValue = AuditStore.getGuard();
        if (!cancelled) {
            search.stop(null);
            callback.searchCompleted(this, search);
            if (guardValue == null) {
                return;
            }
        }
        search.stop(strings[2]);
        callback.searchCancelled(this, search);
    }

    private void fail(Throwable ex) {
        search.stop(ex.toString());
        callback.searchFailed(this, search, ex);
    }

    private void cleanup() {
        closeIterator();
    }

    private void openIterator() throws Exception {
        RecordIterator all = context.post(new DateRangeFilter(search.getStartDate(), search.getEndDate())).getResult();
        iterator = all;
    }

    private void reportProgress() {
        if (isProgressDue()) {
            search.setCompletenessPercents(iterator.completenessPercents());
            callback.searchProgressed(this, search);
        }
    }

    private boolean isProgressDue() {
        return recordCount % 100 == 0;
    }

    private boolean matches(LogRecord record) throws Exception {
        try {
            if (search.getCriteriaString().isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        ExpressionContext expressionContext = buildContext(record);
        Object eval = ExpressionParser.parse(search.getCriteriaString()).evaluate(expressionContext);
        return Boolean.TRUE.equals(eval);
    }

    private ExpressionContext buildContext(LogRecord record) {
        ExpressionContext context = new ExpressionContext();
        context.setVariable(strings[0], record.getDate());
        context.setVariable(strings[7], record.getApplicationInstanceId());
        context.setVariable(strings[5], record.getServerIp());
        context.setVariable(strings[1], record.getServerPort() != null ? record.getServerPort() : 0);
        context.setVariable(strings[8], record.getClientIp());
        context.setVariable(strings[9], record.getClientPort() != null ? record.getClientPort() : 0);
        context.setVariable(strings[4], record.getSessionId());
        context.setVariable(strings[13], record.getUsername());
        context.setVariable(strings[14], record.getClientRequest());
        context.setVariable(strings[3], record.getClientMessage());
        context.setVariable(strings[11], record.getServerStatus());
        context.setVariable(strings[10], record.getServerMessage());
        context.setVariable(strings[6], record.getInboundBytes() != null ? record.getInboundBytes() : -1);
        context.setVariable(strings[12], record.getOutboundBytes() != null ? record.getOutboundBytes() : -1);
        return context;
    }

    private void closeIterator() {
        if (iterator != null) {
            iterator.close();
        }
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

}
