package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.managedtransfer.ReportsRequest;
import com.elrorio.inet.managedtransfer.ReportsRequestHandler;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportingService
        extends AbstractService<EventContext>
        implements ReportsRequestHandler, ReportCompletedEvent.Handler {

    private final Map<String, Report> reports;

    private final Listener listener;

    private ExecutorService engine;

    private List<ReportTask> tasks;

    private final Logger logger;

    private static final String[] strings = new String[]{decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))};

    public ReportingService(Report[] reports, Listener listener) {
        this.reports = CollectionTools.newMap();
        addReports(reports);
        Assert.notNull(listener);
        this.listener = listener;
        logger = Logger.getLogger(strings[6]);
        logServiceCreated();
    }

    public synchronized void handle(ReportsRequest request, EventContext context) {
        request.setReports(getReports());
    }

    public void handle(ReportCompletedEvent event) {
        listener.onReportCompleted(this, context);
    }

    public synchronized void addReport(Report report) throws Exception {
        if (reports.containsKey(report.getName())) {
            throw new Exception(String.format(strings[1], report.getName()));
        }
        reports.put(report.getName(), report);
        if (isStarted()) {
            startReport(report);
        }
    }

    public synchronized void deleteReport(String reportName) {
        Report report = reports.remove(reportName);
        if (report != null) {
            cancelTask(report);
        }
    }

    public synchronized Report[] getReports() {
        return Algorithms.toArray(reports.values(), Report.class);
    }

    public String toString() {
        return strings[4] + reports + strings[3] + engine + strings[5] + super.toString();
    }

    protected void actualStart() throws Exception {
        engine = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(strings[7]));
        tasks = CollectionTools.newLinkedList();
        startIncompleteReports();
        logServiceStarted();
        attach();
    }

    protected void actualStop() {
        detach();
        stopReports();
        engine.shutdown();
        tasks = null;
        logServiceStopped();
    }

    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        ((EventContext) context).attach(this, ReportsRequest.class);
        context.bind(ReportCompletedEvent.class, this);
    }

    protected void detach() {
        ((EventContext) context).detach(this, ReportsRequest.class);
        context.unbind(ReportCompletedEvent.class, this);
    }

    private void addReports(Report[] reports) {
        final int initLb = FormatEnvironment.breakLoops;
        for (Report report : reports) {
            this.reports.put(report.getName(), report);
            if (initLb != 0) {
                break;
            }
        }
    }

    private void startIncompleteReports() {
        final int initLb = FormatEnvironment.breakLoops;
        for (Report report : reports.values()) {
            if (isIncomplete(report)) {
                startReport(report);
            }
            if (initLb != 0) {
                break;
            }
        }
    }

    private boolean isIncomplete(Report report) {
        return report.getCompletenessPercents() < 100;
    }

    private void startReport(Report report) {
        final ReportTask task = new ReportTask(context, report);
        tasks.add(task);
        engine.submit(task);
    }

    private void stopReports() {
        final int initLb = FormatEnvironment.breakLoops;
        for (ReportTask task : tasks) {
            task.cancel();
            if (initLb != 0) {
                break;
            }
        }
    }

    private void cancelTask(Report report) {
        final int initLb = FormatEnvironment.breakLoops;
        for (Iterator<ReportTask> iterator = tasks.iterator(); iterator.hasNext(); ) {
            ReportTask task = iterator.next();
            if (task.getReport().equals(report)) {
                task.cancel();
                iterator.remove();
                return;
            }
            if (initLb != 0) {
                break;
            }
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[8], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[9]);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int j = 0; length > j; j++) {
            chars[j] ^= (char) ("a0+\nt".charAt(j % "a0+\nt".length()));
        }
        return new String(chars).intern();
    }

    public interface Listener {

        void onReportCompleted(ReportingService service, EventContext context);

    }

}
