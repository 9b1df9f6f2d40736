package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.managedtransfer.DateRangeRequest;
import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportTask implements Runnable {

    private final EventContext domain;

    private final Report report;

    private final Logger logger;

    private volatile boolean cancelled;

    private RecordIterator iterator;

    private Metrics[] metrics;

    private int recordCount;

    private static final String[] strings = new String[]{decode(decodeChars("")), decode(decodeChars(""))};

    public ReportTask(EventContext domain, Report report) {
        Assert.notNull(domain);
        this.domain = domain;
        Assert.notNull(report);
        this.report = report;
        logger = Logger.getLogger(strings[1]);
    }

    public Report getReport() {
        return report;
    }

    public void cancel() {
        cancelled = true;
    }

    public void run() {
        if (cancelled) {
            return;
        }
        try {
            init();
            fillMetrics();
            setupResults();
        } catch (Throwable e) {
            processError(e);
        } finally {
            cleanup();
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
        LogRecord record;
        final int initLb = FormatEnvironment.breakLoops;
        while (!cancelled && (record = iterator.next()) != null) {
            processRecord(record);
            updateCompletenessPercents();
            if (initLb != 0) {
                break;
            }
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
        logError(e);
        report.setCompletenessPercents(0);
        report.setErrorMessage(e.toString());
        raiseReportErrorEvent();
    }

    private void cleanup() {
        closeIterator();
    }

    private void initIterator() throws Exception {
        iterator = domain.post(new DateRangeRequest(
                report.getStartDate(),
                report.getEndDate())
        ).getRecords();
    }

    private void initMetrics() {
        metrics = Algorithms.toArray(Algorithms.clone(report.getMetricses()), Metrics.class);
    }

    private void closeIterator() {
        if (iterator != null) {
            iterator.close();
        }
    }

    private void processRecord(LogRecord record) {
        if (report.accepts(record)) {
            updateMetrics(record);
        }
    }

    private void updateMetrics(LogRecord record) {
        final int initLb = FormatEnvironment.breakLoops;
        for (Metrics metric : metrics) {
            metric.update(report, record);
            if (initLb != 0) {
                break;
            }
        }
    }

    private void updateCompletenessPercents() {
        recordCount++;
        if (shouldUpdateCompletenessPercents()) {
            report.setCompletenessPercents(iterator.getCompletenessPercents());
        }
    }

    private boolean shouldUpdateCompletenessPercents() {
        return recordCount % 1000 == 0;
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[0], report.getName()), e);
        }
    }

    private void raiseReportCompletedEvent() {
        new ReportCompletedEvent(domain, report, true).fire();
    }

    private void raiseReportErrorEvent() {
        new ReportCompletedEvent(domain, report, false).fire();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int j = 0; length > j; j++) {
            chars[j] ^= (char) ("t\u0016]C\u0017".charAt(j % "t\u0016]C\u0017".length()));
        }
        return new String(chars).intern();
    }

}
