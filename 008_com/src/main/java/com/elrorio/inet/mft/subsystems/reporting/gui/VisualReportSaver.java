package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.StoreReportTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class VisualReportSaver extends BackgroundTask implements ReportSaver {

    private final EventContext context;
    private final String domainName;

    private Report report;
    private ReportSaver.Listener listener;

    public VisualReportSaver(BackgroundTaskView view, EventContext context, String domainName) {
        super(view);
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void save(Report report, ReportSaver.Listener listener) {
        Assert.notNull(report);
        this.report = report;
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    protected void run() throws Exception {
        view.setIndeterminate(true);
        view.setMessage(message);
        StoreReportTask task = new StoreReportTask(
                context,
                domainName,
                report
        );
        task.run();
        if (task.getError() != null) {
            throw new Exception(task.getError());
        }
    }

    protected void taskCompleted() {
        listener.onCompleted(this, report);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    protected void taskError(Exception e) {
        listener.onError(this, e);
    }

    private static char[] prepareChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ '$');
        }
        return result;
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        for (int i = 0, n = result.length; i < n; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 'z';
                case 1 -> 'r';
                case 2 -> ']';
                case 3 -> '3';
                default -> '$';
            });
        }
        return new String(result).intern();
    }

    private static final String message = decrypt(prepareChars(
            ""
    ));

}
