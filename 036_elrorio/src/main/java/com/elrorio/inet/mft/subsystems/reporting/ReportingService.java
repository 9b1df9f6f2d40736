package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.ReportsRequest;
import com.elrorio.inet.mft.ReportsRequestHandler;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.subsystems.audit.AuditSearchService;
import com.elrorio.util.AbstractService;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Maps;
import com.elrorio.util.Assert;
import com.elrorio.util.Collections2;
import com.elrorio.util.EventBus;
import com.elrorio.util.NamedThreadFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportingService extends AbstractService<EventBus> implements ReportsRequestHandler, ReportCompletedEvent.Handler {

    private final AuditSearchService searchService;
    private final Map<String, Report> reports;
    private final Listener listener;
    private ExecutorService engine;
    private List<ReportTask> tasks;
    private final Logger logger;
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public ReportingService(AuditSearchService searchService, Report[] reports, Listener listener) {
        Assert.notNull(searchService);
        this.searchService = searchService;
        this.reports = Maps.newMap();
        Assert.notNull(listener);
        this.listener = listener;

        this.logger = Logger.getLogger(STRINGS[9]);
        logServiceCreated();
        initReports(reports);
    }

    @Override
    public synchronized void handle(ReportsRequest event, EventBus domain) {
        event.setReports(getReports());
    }

    @Override
    public void handle(ReportCompletedEvent event) {
        listener.onReportCompleted(this, domain);
    }

    public synchronized void addReport(Report report) throws Exception {
        if (reports.containsKey(report.getName()))
            throw new Exception(String.format(STRINGS[4], report.getName()));
        reports.put(report.getName(), report);
        if (isStarted()) startReport(report);
    }

    public synchronized void deleteReport(String name) {
        Report report = reports.remove(name);
        if (report != null && tasks != null) cancelTask(report);
    }

    public synchronized Report[] getReports() {
        return Collections2.toArray(reports.values(), Report.class);
    }

    @Override
    public String toString() {
        return STRINGS[7] + reports + STRINGS[6] + engine + STRINGS[8] + super.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        engine = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(STRINGS[0]));
        tasks = ListUtils.newList();
        startIncompleteReports();
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        stopReports();
        engine.shutdown();
        tasks = null;
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        domain.addHandler(this, ReportsRequest.class);
        domain.addListener(ReportCompletedEvent.class, this);
    }

    protected void detach() {
        domain.removeHandler(this, ReportsRequest.class);
        domain.removeListener(ReportCompletedEvent.class, this);
    }

    private void initReports(Report[] reports) {
        int flag = FormatEnvironment.breakLoops;
        for (Report report : reports) {
            this.reports.put(report.getName(), report);
            if (flag != 0) break;
        }
    }

    private void startIncompleteReports() {
        int flag = FormatEnvironment.breakLoops;
        for (Report report : reports.values()) {
            if (isIncomplete(report)) startReport(report);
            if (flag != 0) break;
        }
    }

    private boolean isIncomplete(Report report) {
        return report.getCompletenessPercents() < 100;
    }

    private void startReport(Report report) {
        ReportTask task = new ReportTask(domain, report, searchService);
        tasks.add(task);
        engine.submit(task);
    }

    private void stopReports() {
        int flag = FormatEnvironment.breakLoops;
        for (ReportTask task : tasks) {
            task.cancel();
            if (flag != 0) break;
        }
    }

    private void cancelTask(Report report) {
        int flag = FormatEnvironment.breakLoops;
        for (Iterator<ReportTask> iterator = tasks.iterator(); iterator.hasNext(); ) {
            ReportTask task = iterator.next();
            if (task.getReport().equals(report)) {
                task.cancel();
                iterator.remove();
                return;
            }
            if (flag != 0) break;
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, STRINGS[5]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(STRINGS[2], domain.getName()));
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(STRINGS[3], domain.getName()));
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, STRINGS[1]);
    }

    // Restores a string constant that is stored XOR-masked
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] ^= key;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public interface Listener {
        void onReportCompleted(ReportingService service, EventBus domain);
    }
}
