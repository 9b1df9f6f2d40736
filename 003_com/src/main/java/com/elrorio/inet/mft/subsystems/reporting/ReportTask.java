package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.AuditReader;
import com.elrorio.inet.mft.FileEvent;
import com.elrorio.inet.mft.TransferInfo;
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

    public ReportTask(EventContext eventContext, Report report) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(report);
        this.report = report;
        this.logger = Logger.getLogger(messages[0]);
    }

    public void run() {
        if (isCompleted() || cancelled) return;
        AuditReader iterator = null;
        try {
            iterator = getIterator();
            Metrics[] results = fillMetricses(iterator);
            setupResults(results);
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
        return report.getCompletenessPercents() == 100;
    }

    public void cancel() {
        cancelled = true;
    }

    private AuditReader getIterator() throws Exception {
        return new FileEvent(eventContext, report.getStartDate(), report.getEndDate()).execute().getReader();
    }

    private Metrics[] fillMetricses(AuditReader iterator) throws IOException {
        boolean singleRecordMode = FormatterEnvironment.singleRecordMode;
        Metrics[] metricses = cloneMetricses();
        int i = 0;
        TransferInfo transferInfo;
        while (!cancelled && ((transferInfo = iterator.next()) != null)) {
            i++;
            // progress is refreshed every 1000 records
            if (i % 1000 == 0) report.setCompletenessPercents(iterator.getProgressPercents());
            if (!report.accepts(transferInfo)) continue;
            updateMetricses(metricses, transferInfo);
            if (singleRecordMode) break;
        }
        return metricses;
    }

    private void setupResults(Metrics[] results) {
        if (cancelled) return;
        report.setMetricses(results);
        report.setCompletenessPercents(100);
        new ReportCompletedEvent(eventContext, report).fire();
    }

    private Metrics[] cloneMetricses() {
        return Algorithms.toArray(
                Algorithms.clone(report.getMetricses()),
                Metrics.class);
    }

    private void updateMetricses(Metrics[] metricses, TransferInfo transferInfo) {
        boolean singleRecordMode = FormatterEnvironment.singleRecordMode;
        for (Metrics r : metricses) {
            r.update(report, transferInfo);
            if (singleRecordMode) break;
        }
    }

    private void close(AuditReader iterator) {
        if (iterator == null) return;
        iterator.close();
    }

    private void setupError(Throwable e) {
        logger.log(Level.WARNING, messages[1] + report.getName() + "", e);
        report.setCompletenessPercents(0);
        report.setErrorMessage(e.toString());
    }

    // XORs each char with a five-value rotating key
    private static String xorDecode(char[] bytes) {
        for (int i = 0, l = bytes.length; i < l; i++) {
            bytes[i] = (char)
                    (bytes[i] ^ (
                            i % 5 == 0 ? 0x42 :
                                    i % 5 == 1 ? 0x09 :
                                            i % 5 == 2 ? 0x11 :
                                                    i % 5 == 3 ? 0x59 : 0x71));
        }
        return new String(bytes).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x71;
        return chars;
    }

    private final EventContext eventContext;
    private final Report report;
    private final Logger logger;
    private volatile boolean cancelled;
    private static final String[] messages = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

}
