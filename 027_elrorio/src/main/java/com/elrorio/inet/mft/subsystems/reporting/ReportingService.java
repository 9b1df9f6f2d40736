package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.ReportsRequest;
import com.elrorio.inet.mft.ReportsRequestHandler;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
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

public class ReportingService extends AbstractService<EventContext> implements ReportsRequestHandler, ReportCompletedEvent.Handler {

    private final Map<String, Report> reports = CollectionTools.newMap();
    private final Listener listener;
    
    private ExecutorService engine;
    private List<ReportTask> tasks;
    private final Logger logger;

    public ReportingService(Report[] reports, Listener listener) {
        addReports(reports);
        Assert.notNull(listener);
        this.listener = listener;
        logger = Logger.getLogger(messages[6]);
        logServiceCreated();
    }

    public synchronized void handle(ReportsRequest request, EventContext domain) {
        request.setReports(getReports());
    }

    public void handle(ReportCompletedEvent event) {
        listener.onReportCompleted(this, context);
    }

    public synchronized void addReport(Report report) throws Exception {
        String name = report.getName();
        if (reports.containsKey(name)) throw new Exception(String.format(messages[3], report.getName()));
        reports.put(name, report);
        if (isStarted()) startReport(report);
    }

    public synchronized void deleteReport(String name) {
        Report report = reports.remove(name);
        // tasks exist only while the service is started
        if (report != null && tasks != null) cancelTask(report);
    }

    public synchronized Report[] getReports() {
        return Algorithms.toArray(reports.values(), Report.class);
    }

    @Override
    public String toString() {
        return messages[1] + reports +
                messages[2] + engine +
                messages[0] + super.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        engine = Executors.newSingleThreadExecutor();
        tasks = CollectionTools.newLinkedList();
        startReports();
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
        context.attach(this, ReportsRequest.class);
        context.bind(ReportCompletedEvent.class, this);
    }

    protected void detach() {
        context.detach(this, ReportsRequest.class);
        context.unbind(ReportCompletedEvent.class, this);
    }

    private void addReports(Report[] reports) {
        for (Report report : reports) {
            this.reports.put(report.getName(), report);
            if (FormatterEnvironment.loopGuard != 0) {
                break;
            }
        }
    }

    private void startReports() {
        for (Report report : reports.values()) {
            startReport(report);
            if (FormatterEnvironment.loopGuard != 0) {
                break;
            }
        }
    }

    private void startReport(Report report) {
        ReportTask task = new ReportTask(context, report);
        tasks.add(task);
        engine.submit(task);
    }

    private void stopReports() {
        for (ReportTask task : tasks) {
            task.cancel();
            if (FormatterEnvironment.loopGuard != 0) {
                break;
            }
        }
    }

    private void cancelTask(Report report) {
        for (Iterator i = tasks.iterator(); i.hasNext(); ) {
            ReportTask task = (ReportTask) i.next();
            if (task.getReport().equals(report)) {
                task.cancel();
                i.remove();
                break;
            }
            if (FormatterEnvironment.loopGuard != 0) {
                break;
            }
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[7]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[4], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[8], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[5]);
        }
    }

    private static final String[] messages = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
    };

    // XORs a single-character string with a fixed key
    private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
    chars[0] ^= (char) 36;
    }
    return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
    chars[i] ^= (char) (i % 5 == 0 ? 31 : i % 5 == 1 ? 89 : i % 5 == 2 ? 110 : i % 5 == 3 ? 32 : 36);
    }
    return new String(chars).intern();
    }
}
