package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.subsystems.audit.AuditSearchDao;
import com.elrorio.inet.mft.subsystems.audit.AuditSearchService;
import com.elrorio.util.EventContext;
import com.elrorio.util.NamedThreadFactory;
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
    private final AuditSearchDao logSearches;
    private final Map<String, ReportOperation> operations;

    private ExecutorService engine;

    private final Logger logger;

    private static final String[] MESSAGES;

    // Unpacks the encoded message table, stored in two parts
    static {
        String[] messages = new String[5];
        int count = 0;
        String packed = "";
        char chunkLength = '#';
        int key = 50;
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
            chunkLength = '\u0014';
            key = 121;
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
                    mask = 65;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[index] ^= key ^ mask;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public ReportService(Reports reports, AuditSearchDao logSearches) {
        Parameters.assertNotNull(reports);
        this.reports = reports;
        Parameters.assertNotNull(logSearches);
        this.logSearches = logSearches;
        operations = new ConcurrentHashMap<>();
        logger = Logger.getLogger(MESSAGES[0]);
    }

    public void startReport(String name, final AuditSearchService searchService) throws Exception {
        startReport(name, searchService, this);
    }

    public ReportOperation startReport(String name, final AuditSearchService searchService, final ReportOperation.Listener listener) throws Exception {
        if (operations.containsKey(name)) {
            return operations.get(name);
        }

        Report report = reports.reportFor(domain.getName(), name);
        report.reset();
        reports.update(domain.getName(), report);
        if (report.searchResultUsed() && report.isReRunSearch()) {
            searchService.startSearch(report.getSearchName());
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
            public void onOperationFailed(ReportOperation operation, Report report, Throwable error) {
                ReportService.this.onOperationFailed(operation, report, error);
                listener.onOperationFailed(operation, report, error);
            }
        });
    }

    public void stopReport(String name) {
        ReportOperation reportOperation = operations.remove(name);
        if (reportOperation != null) {
            reportOperation.cancel();
        }
    }

    public void fixBrokenReports() {
        try {
            reports.markBrokenReportsAsStopped(domain.getName());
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
            reports.update(domain.getName(), report);
        } catch (Exception e) {
            logError(MESSAGES[2], e);
        }
    }

    @Override
    public void onOperationCompleted(ReportOperation operation, Report report) {
        if (operations.remove(report.getName()) != null) {
            try {
                reports.update(domain.getName(), report);
                domain.post(new ReportCompletedEvent(domain.getName(), operation.report(), true));
            } catch (Exception e) {
                logError(MESSAGES[2], e);
            }
        }
    }

    @Override
    public void onOperationCancelled(ReportOperation operation, Report report) {
        if (operations.remove(report.getName()) != null) {
            try {
                reports.update(domain.getName(), report);
                domain.post(new ReportCompletedEvent(domain.getName(), operation.report(), false));
            } catch (Exception e) {
                logError(MESSAGES[3], e);
            }
        }
    }

    @Override
    public void onOperationFailed(ReportOperation operation, Report report, Throwable error) {
        if (operations.remove(report.getName()) != null) {
            try {
                reports.update(domain.getName(), report);
                domain.post(new ReportCompletedEvent(domain.getName(), operation.report(), false));
            } catch (Exception e) {
                logError(MESSAGES[2], e);
            }
        }
    }

    @Override
    protected void actualStart() throws Exception {
        engine = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonFactory(MESSAGES[1]));
    }

    @Override
    protected void actualStop() {
        stopReports();
        engine.shutdown();
    }

    private ReportOperation start(Report report, ReportOperation.Listener listener) {
        ReportOperation operation = new ReportOperation(listener, domain, report, logSearches);
        operations.put(report.getName(), operation);
        engine.submit(operation);
        return operation;
    }

    private void stopReports() {
        for (ReportOperation operation : new ArrayList<>(operations.values())) {
            operation.cancel();
        }
        operations.clear();
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }
}
