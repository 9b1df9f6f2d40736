package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.subsystems.audit.LogSearchRepository;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.util.EventContext;
import com.elrorio.util.NamedThreadFactory2;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportService extends AbstractService<EventContext> implements ReportOperation.Listener {

    private final Reports reports;
    private final LogSearchRepository logSearches;
    private final Map<String, ReportOperation> operations;
    private ExecutorService engine;
    private final Logger logger;

    private static final String[] MESSAGES;

    static {
        String[] strings = new String[5];
        int count = decodeStrings(strings, 0, "", '\u0015', 124);
        decodeStrings(strings, count, "", '#', 21);
        MESSAGES = strings;
    }

    public ReportService(Reports reports, LogSearchRepository logSearches) {
        Parameters.assertNotNull(reports);
        this.reports = reports;
        Parameters.assertNotNull(logSearches);
        this.logSearches = logSearches;
        operations = new ConcurrentHashMap<String, ReportOperation>();
        logger = Logger.getLogger(MESSAGES[3]);
    }
    
    public void startReport(String name, LogSearchService logSearchService) throws Exception {
        startReport(name, logSearchService, this);
    }

    public ReportOperation startReport(String name, LogSearchService logSearchService, final ReportOperation.Listener listener) throws Exception {
        if (operations.containsKey(name)) {
            return operations.get(name);
        } else {
            Report report = reports.reportFor(context.getName(), name);
            report.reset();
            reports.update(context.getName(), report);
            if (report.searchResultUsed() && report.isReRunSearch()) {
                logSearchService.startSearch(report.getSearchName());
            }
            return start(report, new ReportOperation.Listener() {

                @Override
                public void onOperationProgress(ReportOperation operation, Report report) {
                    ReportService.this.onOperationProgress(operation, report);
                    listener.onOperationProgress(operation, report);
                }

                @Override
                public void onOperationCompleted(ReportOperation operation, Report report) {
                    ReportService.this.onOperationCompleted(operation, report);
                    listener.onOperationCompleted(operation, report);
                }

                @Override
                public void onOperationCancelled(ReportOperation operation, Report report) {
                    ReportService.this.onOperationCancelled(operation, report);
                    listener.onOperationCancelled(operation, report);
                }

                @Override
                public void onOperationFailed(ReportOperation operation, Report report, Throwable e) {
                    ReportService.this.onOperationFailed(operation, report, e);
                    listener.onOperationFailed(operation, report, e);
                }

            });
        }
    }

    public void stopReport(String name) {
        ReportOperation operation = operations.remove(name);
        if (operation != null) {
            operation.cancel();
        }
    }

    public void fixBrokenReports() {
        try {
            reports.markBrokenReportsAsStopped(context.getName());
        } catch (Exception e) {
            logError(MESSAGES[4], e);
        }
    }

    @Override
    public void onOperationProgress(ReportOperation operation, Report report) {
        if (!operations.containsKey(report.getName())) {
            return;
        }
        try {
            reports.update(context.getName(), report);
        } catch (Exception e) {
            logError(MESSAGES[2], e);
        }
    }

    @Override
    public void onOperationCompleted(ReportOperation operation, Report report) {
        if (operations.remove(report.getName()) == null) {
            return;
        }
        try {
            reports.update(context.getName(), report);
            ((EventContext)context).post(new ReportCompletedEvent(context.getName(), operation.report(), true));
        } catch (Exception e) {
            logError(MESSAGES[2], e);
        }
    }

    @Override
    public void onOperationCancelled(ReportOperation operation, Report report) {
        if (operations.remove(report.getName()) == null) {
            return;
        }
        try {
            reports.update(context.getName(), report);
            ((EventContext)context).post(new ReportCompletedEvent(context.getName(), operation.report(), false));
        } catch (Exception e) {
            logError(MESSAGES[2], e);

        }
    }

    @Override
    public void onOperationFailed(ReportOperation operation, Report report, Throwable e) {
        if (operations.remove(report.getName()) == null) {
            return;
        }
        try {
            reports.update(context.getName(), report);
            ((EventContext)context).post(new ReportCompletedEvent(context.getName(), operation.report(), false));
        } catch (Exception ex) {
            logError(MESSAGES[1], ex);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        engine = Executors.newSingleThreadExecutor(NamedThreadFactory2.daemonFactory(MESSAGES[0]));
    }

    @Override
    protected void actualStop() {
        stopReports();
        engine.shutdown();
    }

    private ReportOperation start(Report report, ReportOperation.Listener listener) {
        ReportOperation operation = new ReportOperation(listener, context, report, logSearches);
        operations.put(report.getName(), operation);
        engine.submit(operation);
        return operation;
    }

    private void stopReports() {
        for (ReportOperation operation : new ArrayList<ReportOperation>(operations.values())) {
            operation.cancel();
        }
        operations.clear();
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    // Decodes length-prefixed segments of data (the first segment's length is given)
    // into target, starting at index; returns the next free index.
    private static int decodeStrings(String[] target, int index, String data, char firstLength, int key) {
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(start, start + length).toCharArray();
            int position = 0;
            do {
                chars[position] ^= key ^ mask(position);
                position++;
            } while (position < chars.length);
            target[index++] = new String(chars).intern();
            int end = start + length;
            if (end >= data.length()) {
                return index;
            }
            length = data.charAt(end);
            start = end + 1;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 2;
            case 1:
                return 65;
            case 2:
                return 56;
            case 3:
                return 29;
            case 4:
                return 42;
            case 5:
                return 13;
            default:
                return 120;
        }
    }
}
