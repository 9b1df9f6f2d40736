package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogRecordsRequest;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.ExpressionParser;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

public class SearchTask implements Runnable {

    private final SearchListener listener;
    private final EventContext context;
    private final LogSearch search;
    private final SearchStore store;
    private volatile boolean stopRequested;
    private RecordIterator records;
    private long recordCount;
    private int matchCount;
    private static int state;
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        setState(0);
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 9;
        int key = 57;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (!secondPart) {
                secondPart = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = 4;
                key = 42;
                offset = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public SearchTask(SearchListener listener, EventContext context, LogSearch search, SearchStore store) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(context);
        this.context = context;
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
            start();
            processRecords();
            finish();
        } catch (Throwable e) {
            fail(e);
        } finally {
            releaseResources();
        }
    }

    private void start() throws Exception {
        openRecords();
        recordCount = 0;
        matchCount = 0;
    }

    private void processRecords() throws Exception {
        int flag = getState();
        while (!stopRequested && matchCount < search.getMaxResultRecords()) {
            LogRecord record = records.next();
            if (record == null) {
                return;
            }
            recordCount++;
            if (matches(record)) {
                matchCount++;
                store.addRecord(context.getName(), search.getName(), record);
            }
            reportProgress();
            if (flag != 0) {
                break;
            }
        }
    }

    private void finish() {
        int flag = getState();
        if (!stopRequested) {
            search.stop(null);
            listener.onCompleted(this, search);
            if (flag == 0) {
                return;
            }
        }
        search.stop(strings[0]);
        listener.onStopped(this, search);
    }

    private void fail(Throwable e) {
        search.stop(e.toString());
        listener.onFailed(this, search, e);
    }

    private void releaseResources() {
        closeRecords();
    }

    private void openRecords() throws Exception {
        records = context.post(new LogRecordsRequest(search.getStartDate(), search.getEndDate())).getRecordIterator();
    }

    private void reportProgress() {
        if (isProgressDue()) {
            search.setCompletenessPercents(records.completenessPercents());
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
        ExpressionContext context = createContext(record);
        Object o = ExpressionParser.parse(search.getCriteriaString()).evaluate(context);
        return Boolean.TRUE.equals(o);
    }

    private ExpressionContext createContext(LogRecord record) {
        ExpressionContext context = new ExpressionContext();
        context.setVariable(strings[12], record.getDate());
        context.setVariable(strings[9], record.getServerIP());
        context.setVariable(strings[7], record.getServerPort() != null ? record.getServerPort().intValue() : 0);
        context.setVariable(strings[5], record.getClientIP());
        context.setVariable(strings[1], record.getClientPort() != null ? record.getClientPort().intValue() : 0);
        context.setVariable(strings[10], record.getSessionId());
        context.setVariable(strings[11], record.getUsername());
        context.setVariable(strings[3], record.getClientRequest());
        context.setVariable(strings[2], record.getClientMessage());
        context.setVariable(strings[13], record.getServerStatus());
        context.setVariable(strings[8], record.getServerMessage());
        context.setVariable(strings[4], record.getInboundBytes() != null ? record.getInboundBytes().longValue() : -1L);
        context.setVariable(strings[6], record.getOutboundBytes() != null ? record.getOutboundBytes().longValue() : -1L);
        return context;
    }

    private void closeRecords() {
        if (records != null) {
            records.close();
        }
    }

    public static void setState(int i) {
        state = i;
    }

    public static int getState() {
        return state;
    }

    public static int getFlag() {
        if (getState() == 0) {
            return 17;
        }
        return 0;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
