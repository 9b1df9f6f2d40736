package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.subsystems.audit.LogRecordQuery;
import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.audit.AuditStore;
import com.elrorio.util.CollectionFilters;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportOperation implements Runnable {

    private final Listener listener;
    private final EventContext domain;
    private final Report report;
    private final AuditStore logSearches;
    private final Logger logger;

    private volatile boolean cancelled;
    private RecordIterator iterator;
    private Metrics[] metrics;
    private int recordCount;

    private static final String[] STRINGS;

    // decodes the class's string table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '3';
        int offset = -1;
        int key = 108;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001b';
            offset = -1;
            key = 50;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public ReportOperation(Listener listener, EventContext domain, Report report, AuditStore logSearches) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(report);
        this.report = report;
        Parameters.assertNotNull(logSearches);
        this.logSearches = logSearches;
        this.logger = Logger.getLogger(STRINGS[2]);
    }

    public Report report() {
        return report;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        try {
            awaitSearchResult();
            init();
            fillMetrics();
            setupResults();
        } catch (Throwable e) {
            processError(e);
        } finally {
            cleanup();
        }
    }

    private void awaitSearchResult() throws Exception {
        try {
            if (report.searchResultUsed()) {
                awaitSearchCompleted();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private void init() throws Exception {
        initIterator();
        initMetrics();
        recordCount = 0;
    }

    private void fillMetrics() throws IOException {
        while (!cancelled) {
            LogRecord record;
            try {
                if ((record = iterator.next()) == null) {
                    break;
                }
            } catch (IOException e) {
                throw e;
            }
            processRecord(record);
            updateCompletenessPercents();
        }
    }

    private void setupResults() {
        if (!cancelled) {
            report.setMetricses(metrics);
            report.setCompletenessPercents(100);
            listener.onOperationCompleted(this, report);
        } else {
            report.setErrorMessage(STRINGS[4]);
            listener.onOperationCancelled(this, report);
        }
    }

    private void processError(Throwable e) {
        logErrorCreatingReport(e);
        report.setErrorMessage(e.toString());
        listener.onOperationFailed(this, report, e);
    }

    private void cleanup() {
        closeIterator();
    }

    private void awaitSearchCompleted() throws Exception {
        String searchName = report.getSearchName();
        while (true) {
            LogSearch s = logSearches.getSearch(domain.getName(), searchName);
            if (s.errorOccurred()) {
                throw new Exception(String.format(STRINGS[1], searchName));
            }
            try {
                if (s.completed()) {
                    break;
                }
            } catch (Exception e) {
                throw e;
            }
            Thread.sleep(1000);
        }
    }

    private void initIterator() throws Exception {
        try {
            iterator = report.searchResultUsed() ?
                    logSearches.iterateRecords(domain.getName(), report.getSearchName()) :
                    domain.post(new LogRecordQuery(null, null)).records();
        } catch (Exception e) {
            throw e;
        }
    }

    private void initMetrics() {
        metrics = CollectionFilters.toArray(CollectionFilters.toList(report.getMetricses()), Metrics.class);
        for (Metrics m : metrics) {
            m.reset();
        }
    }

    private void closeIterator() {
        if (iterator != null) {
            iterator.close();
        }
    }

    private void processRecord(LogRecord record) {
        updateMetrics(record);
    }

    private void updateMetrics(LogRecord record) {
        for (Metrics m : metrics) {
            update(m, record);
        }
    }

    private void update(Metrics m, LogRecord record) {
        try {
            m.update(report, record);
        } catch (Exception e) {
            logErrorUpdatingMetrics(record, e);
        }
    }

    private void updateCompletenessPercents() {
        recordCount++;
        if (shouldUpdateCompletenessPercents()) {
            report.setCompletenessPercents(iterator.completenessPercents());
            listener.onOperationProgress(this, report);
        }
    }

    private boolean shouldUpdateCompletenessPercents() {
        return recordCount % 1000 == 0;
    }

    private void logErrorCreatingReport(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[3], report.getName()), e);
        }
    }

    private void logErrorUpdatingMetrics(LogRecord record, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[0], report.getName(), record), e);
        }
    }

    public static interface Listener {
        void onOperationProgress(ReportOperation operation, Report report);

        void onOperationCompleted(ReportOperation operation, Report report);

        void onOperationCancelled(ReportOperation operation, Report report);

        void onOperationFailed(ReportOperation operation, Report report, Throwable error);
    }

}
