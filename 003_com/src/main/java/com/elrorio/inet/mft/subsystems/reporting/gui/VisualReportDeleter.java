package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.ReportDeleteOperation;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class VisualReportDeleter extends BackgroundTask implements ReportDeleter {

    private final EventContext context;
    private final String domainName;
    private Report report;
    private Listener listener;

    public VisualReportDeleter(BackgroundTaskView view, EventContext context, String domainName) {
        super(view);
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void delete(Report report, Listener listener) {
        Assert.notNull(report);
        this.report = report;
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    @Override
    protected void run() throws Exception {
        view.setIndeterminate(true);
        view.setMessage(statusMessage);
        ReportDeleteOperation request = new ReportDeleteOperation(context, domainName, report.getName());
        request.run();
        if (request.getError() != null) throw new Exception(request.getError());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this);
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        listener.onError(this, e);
    }

    private static final String statusMessage = decode(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 52);
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 93 : (i % 5 == 1 ? 114 : (i % 5 == 2 ? 46 : (i % 5 == 3 ? 87 : 52)))));
        return new String(chars).intern();
    }
}
