package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.PostRequest;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.audit.AuditLogStore;
import com.elrorio.util.EventContext;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportOperation implements Runnable {

    private final Listener listener;
    private final EventContext domain;
    private final Report report;
    private final AuditLogStore logSearches;
    private final Logger logger;
    private volatile boolean cancelled;

    private RecordIterator iterator;
    private Metrics[] metrics;
    private int recordCount;
    private static Parameters[] parameters;
    private static final String[] messages;

    // Unpacks the length-prefixed message constants.
    static {
        String[] decoded = new String[5];
        int count = 0;
        setParameters(null);
        count = unpack("", 27, 7, decoded, count);
        unpack("", 35, 101, decoded, count);
        messages = decoded;
    }

    public ReportOperation(Listener listener, EventContext domain, Report report, AuditLogStore logSearches) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters[] parameters = getParameters();
        Parameters.assertNotNull(report);
        this.report = report;
        Parameters.assertNotNull(logSearches);
        this.logSearches = logSearches;
        logger = Logger.getLogger(messages[3]);
        if (parameters != null) {
            Parameters.setState(new String[2]);
        }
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
        Parameters[] parameters = getParameters();
        while (!cancelled) {
            LogRecord nextRecord = iterator.next();
            if (nextRecord == null) break;
            processRecord(nextRecord);
            updateCompletenessPercents();
            if (parameters != null) break;
        }
    }

    private void setupResults() {
        Parameters[] parameters = getParameters();
        if (!cancelled) {
            report.setMetricses(metrics);
            report.setCompletenessPercents(100);
            listener.onOperationCompleted(this, report);
            if (parameters == null) {
                return;
            }
        }
        report.setErrorMessage(messages[2]);
        listener.onOperationCancelled(this, report);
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
        Parameters[] parameters = getParameters();
        String searchName = report.getSearchName();
        while (true) {
            LogSearch logSearch = logSearches.getSearch(domain.getName(), searchName);
            if (logSearch.errorOccurred())
                throw new Exception(String.format(messages[1], searchName));
            if (logSearch.completed()) break;
            Thread.sleep(1000);
            if (parameters != null) break;
        }
    }

    private void initIterator() throws Exception {
        iterator = report.searchResultUsed() ? logSearches.getSearchResults(domain.getName(), report.getSearchName()) :
                domain.post(new PostRequest(null, null)).recordIterator();
    }

    private void initMetrics() {
        metrics = IterationUtils.toArray(IterationUtils.copyAll(report.getMetricses()), Metrics.class);
        Parameters[] parameters = getParameters();
        for (Metrics metrics : this.metrics) {
            metrics.reset();
            if (parameters != null)
                break;
        }
    }

    private void closeIterator() {
        if (iterator != null) iterator.close();
    }

    private void processRecord(LogRecord record) {
        updateMetrics(record);
    }

    private void updateMetrics(LogRecord record) {
        Parameters[] parameters = getParameters();
        for (Metrics metrics : this.metrics) {
            update(metrics, record);
            if (parameters != null)
                break;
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
            logger.log(Level.WARNING, String.format(messages[0], report.getName()), e);
        }
    }

    private void logErrorUpdatingMetrics(LogRecord record, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[4], report.getName(), record), e);
        }
    }


    public static void setParameters(Parameters[] newParameters) {
        parameters = newParameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int start) {
        int count = start;
        int packedLength = packed.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(packed.substring(position, position + segmentLength), key);
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            return count;
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public interface Listener {

        void onOperationProgress(ReportOperation operation, Report report);

        void onOperationCompleted(ReportOperation operation, Report report);

        void onOperationCancelled(ReportOperation operation, Report report);

        void onOperationFailed(ReportOperation operation, Report report, Throwable cause);
    }
}
