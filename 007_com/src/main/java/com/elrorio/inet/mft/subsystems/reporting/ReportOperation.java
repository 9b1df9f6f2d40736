package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.DateRangeEvent;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.audit.AuditSearchDao;
import com.elrorio.util.EventContext;
import com.elrorio.util.FunctionalUtil;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportOperation implements Runnable {

    private final Listener listener;
    private final EventContext domain;
    private final Report report;
    private final AuditSearchDao logSearches;
    private final Logger logger;

    private volatile boolean cancelled;
    private RecordIterator iterator;
    private Metrics[] metrics;
    private int recordCount;

    private static final String[] MESSAGES;

    // Unpacks the encoded message table, stored in two parts
    static {
        String[] messages = new String[5];
        int count = 0;
        String packed = "";
        char chunkLength = '#';
        int key = 84;
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            messages[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packed.length()) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            chunkLength = '\u001b';
            key = 42;
            position = -1;
            lastPart = true;
        }
        MESSAGES = messages;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] ^= key ^ mask;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public ReportOperation(Listener listener, EventContext domain, Report report, AuditSearchDao logSearches) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(report);
        this.report = report;
        Parameters.assertNotNull(logSearches);
        this.logSearches = logSearches;
        logger = Logger.getLogger(MESSAGES[0]);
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
        if (report.searchResultUsed()) {
            awaitSearchCompleted();
        }
    }

    private void init() throws Exception {
        initIterator();
        initMetrics();
        recordCount = 0;
    }

    private void fillMetrics() throws IOException {
        LogRecord logRecord;
        while (!cancelled && ((logRecord = iterator.next()) != null)) {
            processRecord(logRecord);
            updateCompletenessPercents();
        }
    }

    private void setupResults() {
        if (!cancelled) {
            report.setMetricses(metrics);
            report.setCompletenessPercents(100);
            listener.onOperationCompleted(this, report);
        } else {
            report.setErrorMessage(MESSAGES[1]);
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
        String name = report.getSearchName();
        while (true) {
            LogSearch logSearch = logSearches.getSearch(domain.getName(), name);
            if (logSearch.errorOccurred()) {
                throw new Exception(String.format(MESSAGES[2], name));
            }

            if (logSearch.completed()) {
                break;
            }
            Thread.sleep(1000);
        }
    }

    private void initIterator() throws Exception {
        iterator = report.searchResultUsed() ?
            logSearches.openIterator(domain.getName(), report.getSearchName()) :
            domain.post(new DateRangeEvent(null, null)).getIterator();
    }

    private void initMetrics() {
        metrics = FunctionalUtil.toArray(FunctionalUtil.toList(report.getMetricses()), Metrics.class);
        for (Metrics metric : metrics) {
            metric.reset();
        }
    }

    private void closeIterator() {
        if (iterator != null) {
            iterator.close();
        }
    }

    private void processRecord(LogRecord logRecord) {
        updateMetrics(logRecord);
    }

    private void updateMetrics(LogRecord logRecord) {
        for (Metrics metric : metrics) {
            update(metric, logRecord);
        }
    }

    private void update(Metrics metric, LogRecord logRecord) {
        try {
            metric.update(report, logRecord);
        } catch (Exception e) {
            logErrorUpdatingMetrics(logRecord, e);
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
        return (recordCount % 1000) == 0;
    }

    private void logErrorCreatingReport(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(MESSAGES[3], report.getName()), e);
        }
    }

    private void logErrorUpdatingMetrics(LogRecord logRecord, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(MESSAGES[4], report.getName(), logRecord), e);
        }
    }

    public interface Listener {

        void onOperationProgress(ReportOperation operation, Report report);

        void onOperationCompleted(ReportOperation operation, Report report);

        void onOperationCancelled(ReportOperation operation, Report report);

        void onOperationFailed(ReportOperation operation, Report report, Throwable error);
    }
}
