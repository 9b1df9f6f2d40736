package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.DateRange;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSearchTask implements Runnable {
    private EventBus logSource;
    private final LogSearch search;
    private final LogSearchStore store;
    private final Logger logger;
    private volatile boolean cancelled;
    private RecordIterator iterator;
    private LogRecordWriter writer;
    private int recordCount;

    public LogSearchTask(EventBus logSource, LogSearch search, LogSearchStore store) {
        Assert.notNull(logSource);
        this.logSource = logSource;
        Assert.notNull(search);
        this.search = search;
        Assert.notNull(store);
        this.store = store;
        logger = Logger.getLogger(strings[1]);
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        try {
            prepare();
            processRecords();
            saveSearchDefinition();
            fireCompleted();
        } catch (Throwable ex) {
            handleError(ex);
        } finally {
            cleanup();
        }
    }

    private void prepare() throws Exception {
        openIterator();
        openWriter();
        recordCount = 0;
        search.setCompletenessPercents(0);
        search.setErrorMessage(null);
    }

    private void processRecords() throws Exception {
        for (; !cancelled; ) {
            LogRecord record;
            if ((record = iterator.next()) != null) {
                processRecord(record);
                updateProgress();
            } else {
                break;
            }
        }

        search.setCompletenessPercents(100);
    }

    private void handleError(Throwable ex) {
        log(String.format(strings[0], search.getName()), ex);
        search.setCompletenessPercents(0);
        search.setErrorMessage(ex.toString());
        fireFailed();
    }

    private void cleanup() {
        closeIterator();
        closeWriter();
    }

    private void openIterator() throws Exception {
        iterator = logSource.query(new DateRange(search.getStartDate(),
                                        search.getEndDate())).iterator();
    }

    private void openWriter() throws Exception {
        writer = store.openWriter(logSource.getName(),
                                    search.getName());
    }

    private void processRecord(LogRecord record) throws Exception {
        if (matches(record)) {
            writeRecord(record);
        }
    }

    private void updateProgress() {
        recordCount++;
        if (shouldReportProgress()) {
            search.setCompletenessPercents(iterator.completenessPercents());
        }
    }

    private boolean shouldReportProgress() {
        return recordCount % 100 == 0;
    }

    private boolean matches(LogRecord record) {
        ExpressionContext context = buildContext(record);
        Object res = search.getCriteria().evaluate(context);
        return Boolean.TRUE.equals(res);
    }

    private ExpressionContext buildContext(LogRecord record) {
        ExpressionContext context = new ExpressionContext();
        context.setVariable(strings[2], record.getDate());
        context.setVariable(strings[7], record.getServerIP());
        context.setVariable(strings[3], record.getServerPort() != null ? record.getServerPort() : 0);
        context.setVariable(strings[8], record.getClientIP());
        context.setVariable(strings[13], record.getClientPort() != null ? record.getClientPort() : 0);
        context.setVariable(strings[11], record.getUsername());
        context.setVariable(strings[5], record.getClientRequest());
        context.setVariable(strings[10], record.getClientMessage());
        context.setVariable(strings[6], record.getServerStatus());
        context.setVariable(strings[12], record.getServerMessage());
        context.setVariable(strings[9], record.getInboundBytes() != null ? record.getInboundBytes() : -1L);
        context.setVariable(strings[4], record.getOutboundBytes() != null ? record.getOutboundBytes() : -1L);
        return context;
    }

    private void writeRecord(LogRecord record) throws Exception {
        writer.write(record);
    }

    private void closeIterator() {
        if (iterator != null) {
            iterator.close();
        }
    }

    private void closeWriter() {
        if (writer != null) {
            writer.close();
        }
    }

    private void fireFailed() {
        logSource.fire(new LogSearchCompletedEvent(logSource
                .getName(), search, false));
    }

    private void fireCompleted() {
        logSource.fire(new LogSearchCompletedEvent(logSource
                .getName(), search, true));
    }

    private void saveSearchDefinition() throws Exception {
        store.saveSearch(logSource.getName(), search);
    }

    private void log(String msg, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, ex);
        }
    }

    // Decodes a string stored XOR-ed with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
}
