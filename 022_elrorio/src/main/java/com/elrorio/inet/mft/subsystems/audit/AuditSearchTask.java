package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.filetransfer.RecordQuery;
import com.elrorio.inet.mft.subsystems.triggers.expression.ConditionExpressionFactory;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

public class AuditSearchTask implements Runnable {

    private final AuditSearchListener listener;
    private final EventBus domain;
    private final LogSearch search;
    private final AuditLogStore store;
    private volatile boolean stopRequested;
    private RecordIterator iterator;
    private long recordsRead;
    private int resultCount;
    private static final String[] strings;

    static {
        String[] table = new String[14];
        int count = decode("", '\t', 101, table, 0);
        decode("", '\b', 5, table, count);
        strings = table;
    }

    // Decodes length-prefixed chunks of an encoded string into the string table.
    private static int decode(String encoded, char firstLength, int seed, String[] table, int count) {
        int length = encoded.length();
        char chunk = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[n] ^= (char) (seed ^ mask);
                n++;
            } while (n < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunk;
            if (pos >= length) {
                return count;
            }
            chunk = encoded.charAt(pos);
        }
    }

    public AuditSearchTask(AuditSearchListener listener, EventBus domain, LogSearch search, AuditLogStore store) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(search);
        this.search = search;
        Parameters.assertNotNull(store);
        this.store = store;
    }

    public void requestStop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        try {
            prepare();
            searchRecords();
            finish();
        } catch (Throwable e) {
            fail(e);
        } finally {
            cleanup();
        }
    }

    private void prepare() throws Exception {
        openIterator();

        recordsRead = 0;
        resultCount = 0;
    }

    private void searchRecords() throws Exception {
        boolean repeat = isTesting();
        while (!stopRequested && resultCount < search.getMaxResultRecords()) {
            LogRecord record = iterator.next();
            if (record == null) {
                break;
            }

            recordsRead += 1;

            if (matches(record)) {
                resultCount += 1;

                store.appendRecord(domain.getName(), search.getName(), record);
            }

            reportProgress();

            if (!repeat) {
                break;
            }
        }
    }

    private void finish() {
        boolean live = isLive();
        if (!stopRequested) {
            search.stop(null);
            listener.onCompleted(this, search);
            if (!live) {
                return;
            }
        }
        search.stop(strings[0]);
        listener.onStopped(this, search);
    }

    private void fail(Throwable nfe) {
        search.stop(nfe.toString());
        listener.onFailed(this, search, nfe);
    }

    private void cleanup() {
        closeIterator();
    }

    private void openIterator() throws Exception {
        iterator = domain.dispatchCommand(new RecordQuery(search.getStartDate(), search.getEndDate())).result();
    }

    private void reportProgress() {
        if (shouldReportProgress()) {
            search.setCompletenessPercents(iterator.completenessPercents());

            listener.onProgress(this, search);
        }
    }

    private boolean shouldReportProgress() {
        return (recordsRead % 100 == 0);
    }

    private boolean matches(LogRecord record) throws Exception {
        if (search.getCriteriaString().isEmpty()) {
            return true;
        }

        ExpressionContext expressionContext = buildContext(record);

        Object result = ConditionExpressionFactory.expressionForData(search.getCriteriaString()).evaluate(expressionContext);

        return Boolean.TRUE.equals(result);
    }

    private ExpressionContext buildContext(LogRecord record) {
        ExpressionContext context = new ExpressionContext();

        context.setVariable(strings[4], record.getDate());
        context.setVariable(strings[10], record.getServerIP());
        context.setVariable(strings[6], record.getServerPort() != null ? record.getServerPort() : 0);
        context.setVariable(strings[12], record.getClientIP());
        context.setVariable(strings[8], record.getClientPort() != null ? record.getClientPort() : 0);
        context.setVariable(strings[2], record.getSessionId());
        context.setVariable(strings[13], record.getUsername());
        context.setVariable(strings[11], record.getClientRequest());
        context.setVariable(strings[3], record.getClientMessage());
        context.setVariable(strings[7], record.getServerStatus());
        context.setVariable(strings[1], record.getServerMessage());
        context.setVariable(strings[5], record.getInboundBytes() != null ? record.getInboundBytes() : -1L);
        context.setVariable(strings[9], record.getOutboundBytes() != null ? record.getOutboundBytes() : -1L);

        return context;
    }

    private void closeIterator() {
        if (iterator != null) {
            iterator.close();
        }
    }

    private static boolean testing = true;

    public static void setTesting(boolean v) {
        testing = v;
    }

    public static boolean isTesting() {
        return testing;
    }

    public static boolean isLive() {
        return !isTesting();
    }

}
