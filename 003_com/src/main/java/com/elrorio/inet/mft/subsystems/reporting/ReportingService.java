package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.AbstractService2;
import com.elrorio.inet.mft.HeEventHandler;
import com.elrorio.inet.mft.ReportEvent;
import com.elrorio.inet.mft.ReportRepository;
import com.elrorio.inet.mft.ServiceListener;
import com.elrorio.inet.mft.ValidatedValueEvent;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainListener;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

public final class ReportingService
        extends AbstractDomain
        implements DomainListener, ServiceListener, AbstractService2, HeEventHandler {

    public ReportingService(Domain parentDomain, Report[] reports) {
        super(parentDomain);
        addReports(reports);
        logServiceCreated();
    }

    public synchronized void handle(DomainDestroyedEvent event) {
        if (domain != event.getDomain()) return;
        stop();
    }

    public synchronized void handle(ReportEvent event) {
        Report report = event.getReport();
        if (!reports.containsKey(report.getName())) {
            reports.put(report.getName(), report);
            logger.log(Level.INFO, messages[2] + report + messages[6] + domain + messages[1]);
            startReport(report);
        }
        event.setHandled();
    }

    public synchronized void handle(ValidatedValueEvent event) {
        Report report = reports.remove(event.getValue());
        if (report != null) {
            cancelTask(report);
            logger.log(Level.INFO, messages[2] + report.getName() + messages[0] + domain + messages[1]);
        }
        event.setHandled();
    }

    public synchronized void handle(ReportRepository event) {
        event.setReports(getReports());
    }

    public synchronized Report[] getReports() {
        return Algorithms.toArray(reports.values(), Report.class);
    }

    @Override
    public String toString() {
        return messages[5] + reports + messages[4] + engine + messages[3] + super.toString();
    }

    @Override
    protected void actualStart()
            throws Exception {
        boolean singleRecordMode = FormatterEnvironment.singleRecordMode;
        logger.log(Level.INFO, messages[10] + domain + messages[1]);
        engine = Executors.newSingleThreadExecutor();
        tasks = CollectionTools.newLinkedList();
        startReports();
        super.actualStart();
        if (AbstractEvent.stateFlag) FormatterEnvironment.singleRecordMode = !singleRecordMode;
    }

    @Override
    protected void actualStop() {
        boolean singleRecordMode = FormatterEnvironment.singleRecordMode;
        super.actualStop();
        stopReports();
        engine.shutdown();
        tasks = null;
        logger.log(Level.INFO, messages[7] + domain + messages[1]);
        if (singleRecordMode) AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(ReportEvent.class, this);
        domain.bind(ValidatedValueEvent.class, this);
        domain.bind(ReportRepository.class, this);
        EventContext ec = domain.getEnclosedContext();
        if (ec != null) ec.bind(DomainDestroyedEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.unbind(ReportEvent.class, this);
        domain.unbind(ValidatedValueEvent.class, this);
        domain.unbind(ReportRepository.class, this);
        EventContext ec = domain.getEnclosedContext();
        if (ec != null) ec.unbind(DomainDestroyedEvent.class, this);
        super.unbindEvents();
    }

    private void addReports(Report[] reports) {
        boolean singleRecordMode = FormatterEnvironment.singleRecordMode;
        for (Report r : reports) {
            this.reports.put(r.getName(), r);
            if (singleRecordMode) break;
        }
    }

    private synchronized void startReports() {
        boolean singleRecordMode = FormatterEnvironment.singleRecordMode;
        for (Report r : reports.values()) {
            startReport(r);
            if (singleRecordMode) break;
        }
    }

    private void startReport(Report report) {
        ReportTask task = new ReportTask(domain, report);
        tasks.add(task);
        engine.submit(task);
    }

    private void stopReports() {
        boolean singleRecordMode = FormatterEnvironment.singleRecordMode;
        for (ReportTask t : tasks) {
            t.cancel();
            if (singleRecordMode) break;
        }
    }

    private void cancelTask(Report report) {
        boolean singleRecordMode = FormatterEnvironment.singleRecordMode;
        Iterator<ReportTask> i = tasks.iterator();
        while (i.hasNext()) {
            ReportTask t = i.next();
            if (t.getReport().equals(report)) {
                t.cancel();
                i.remove();
                return;
            }
            if (singleRecordMode) break;
        }
    }

    private void logServiceCreated() {
        boolean singleRecordMode = FormatterEnvironment.singleRecordMode;
        if (!logger.isLoggable(Level.INFO)) return;
        StringBuilder sb = new StringBuilder(messages[8] + domain.getName() + messages[9]);
        for (Report r : getReports()) {
            sb.append("\n").append(r);
            if (singleRecordMode) break;
        }
        logger.log(Level.INFO, sb.toString());
    }

    private final Map<String, Report> reports = CollectionTools.newMap();
    private ExecutorService engine;
    private List<ReportTask> tasks;
    private static final String[] messages = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    // XORs each char with a five-value rotating key
    private static String xorDecode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key = (i % 5 == 0 ? 0x78 :
                    i % 5 == 1 ? 0x65 :
                            i % 5 == 2 ? 0x19 :
                                    i % 5 == 3 ? 0x29 : 0x35);
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x35;
        return chars;
    }

}
