package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.DateRangeQuery;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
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

    public ReportTask(EventContext domain, Report report) {
        Assert.notNull(domain);
        this.domain = domain;
        Assert.notNull(report);
        this.report = report;
        logger = Logger.getLogger(messages[0]);
    }

    public void run() {
        if (isCompleted() || cancelled) return;

        RecordIterator iterator = null;
        try {
            iterator = getIterator();
            setupResults(fillMetricses(iterator));
        } catch (Throwable e) {
            setupError(e);
        } finally {
            close(iterator);
        }
    }

    public Report getReport() {
        return report;
    }

    public boolean isCompleted() {
        int completeness = report.getCompletenessPercents();
        return completeness == 100;
    }

    public void cancel() {
        cancelled = true;
    }

    private RecordIterator getIterator() throws Exception {
        return domain.post(new DateRangeQuery(
                report.getStartDate(), report.getEndDate())).getRecordIterator();
    }

    private Metrics[] cloneMetricses() {
        return Algorithms.toArray(Algorithms.clone(report.getMetricses()), Metrics.class);
    }

    private void updateMetricses(Metrics[] metricses, LogRecord record) {
        for (Metrics metrics : metricses) {
            metrics.update(report, record);
            if (FormatterEnvironment.loopGuard != 0) {
                break;
            }
        }
    }

    private void close(RecordIterator iterator) {
        if (iterator == null) return;
        iterator.close();
    }

    private Metrics[] fillMetricses(RecordIterator i) throws IOException {
        Metrics[] metricses = cloneMetricses();
        int counter = 0;
        LogRecord record;
        while (!cancelled && (record = i.next()) != null) {
            counter++;
            if (counter % 1000 == 0) {
                report.setCompletenessPercents(i.getCompletenessPercents());
            }
            if (!report.accepts(record)) continue;
            
            updateMetricses(metricses, record);
            if (FormatterEnvironment.loopGuard != 0) {
                break;
            }
        }
        return metricses;
    }

    private void setupResults(Metrics[] metricses) {
        if (cancelled) return;
        
        report.setMetricses(metricses);
        report.setCompletenessPercents(100);
        new ReportCompletedEvent(domain, report).fire();
    }

    private void setupError(Throwable e) {
        logger.log(Level.WARNING, messages[1] + report.getName() + "", e);
        report.setCompletenessPercents(0);
        report.setErrorMessage(e.toString());
    }

    private static final String[] messages = {
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
    };

    // XORs a single-character string with a fixed key
    private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
    chars[0] ^= (char) 11;
    }
    return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
    chars[i] ^= (char) (i % 5 == 0 ? 123 : i % 5 == 1 ? 51 : i % 5 == 2 ? 108 : i % 5 == 3 ? 5 : 11);
    }
    return new String(chars).intern();
    }
}
