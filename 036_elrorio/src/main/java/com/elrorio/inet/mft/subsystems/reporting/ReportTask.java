package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.LogQuery;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.subsystems.audit.AuditSearchService;
import com.elrorio.util.Assert;
import com.elrorio.util.Collections2;
import com.elrorio.util.EventBus;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportTask implements Runnable {
    private final EventBus domain;
    private final Report report;
    private final AuditSearchService searchService;
    private final Logger logger;
    private volatile boolean cancelled;
    private RecordIterator iterator;
    private Metrics[] metrics;
    private int recordCount;
    private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode("")};

    public ReportTask(EventBus domain, Report report, AuditSearchService searchService) {
        Assert.notNull(domain);
        this.domain = domain;
        Assert.notNull(report);
        this.report = report;
        Assert.notNull(searchService);
        this.searchService = searchService;
        this.logger = Logger.getLogger(STRINGS[1]);
    }

    public Report getReport() {
        return report;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) return;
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
        if (!report.useSearchResult()) return;
        awaitSearchCompleted();
        if (report.isReRunSearch()) {
            searchService.restartSearch(domain.getName(), report.getSearchName());
            awaitSearchCompleted();
        }
    }

    private void init() throws Exception {
        initIterator();
        initMetrics();
        recordCount = 0;
        report.setCompletenessPercents(0);
        report.setErrorMessage(null);
    }

    private void fillMetrics() throws IOException {
        int flag = FormatEnvironment.breakLoops;
        LogRecord record;
        while (!cancelled && (record = iterator.next()) != null) {
            processRecord(record);
            updateCompletenessPercents();
            if (flag != 0) break;
        }
    }

    private void setupResults() {
        if (!cancelled) {
            report.setMetricses(metrics);
            report.setCompletenessPercents(100);
            raiseReportCompletedEvent();
        }
    }

    private void processError(Throwable e) {
        logErrorCreatingReport(e);
        report.setCompletenessPercents(0);
        report.setErrorMessage(e.toString());
        raiseReportErrorEvent();
    }

    private void cleanup() {
        closeIterator();
    }

    private void awaitSearchCompleted() throws Exception {
        int flag = FormatEnvironment.breakLoops;
        String searchName = report.getSearchName();
        do {
            LogSearch search = searchService.getSearch(domain.getName(), searchName);
            if (search.completed()) return;
            if (search.errorOccurred())
                throw new Exception(String.format(STRINGS[0], searchName));
            Thread.sleep(10000L);
        } while (flag == 0);
    }

    private void initIterator() throws Exception {
        iterator = report.useSearchResult() ?
                searchService.iterateRecords(domain.getName(), report.getSearchName()) :
                domain.query(new LogQuery(null, null)).records();
    }

    private void initMetrics() {
        int flag = FormatEnvironment.breakLoops;
        metrics = Collections2.toArray(Collections2.toList(report.getMetricses()), Metrics.class);
        for (Metrics metric : metrics) {
            metric.reset();
            if (flag != 0) break;
        }
    }

    private void closeIterator() {
        if (iterator != null) iterator.close();
    }


    private void processRecord(LogRecord record) {
        updateMetrics(record);
    }

    private void updateMetrics(LogRecord record) {
        int flag = FormatEnvironment.breakLoops;
        for (Metrics metric : metrics) {
            update(metric, record);
            if (flag != 0) break;
        }
    }

    private void update(Metrics metrics, LogRecord record) {
        try {
            metrics.update(report, record);
        } catch (Exception e) {
            logErrorUpdatingMetrics(record, e);
        }
    }

    private void updateCompletenessPercents() {
        recordCount++;
        if (shouldUpdateCompletenessPercents())
            report.setCompletenessPercents(iterator.completenessPercents());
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
            logger.log(Level.WARNING, String.format(STRINGS[2], report.getName(), record), e);
        }
    }

    private void raiseReportCompletedEvent() {
        new ReportCompletedEvent(domain, report, true).fire();
    }

    private void raiseReportErrorEvent() {
        new ReportCompletedEvent(domain, report, false).fire();
    }

    // Restores a string constant that is stored XOR-masked
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[index] ^= key;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
