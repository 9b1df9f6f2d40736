package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.ReportsFetchTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class VisualReportsReloader extends BackgroundTask implements ReportsReloader {
    private final EventContext context;
    private final String domainName;
    private Listener listener;
    private Report[] reports;
    private static final String PROGRESS_MESSAGE = decodeString(decodeToChars(""));

    public VisualReportsReloader(BackgroundTaskView task, EventContext context, String domainName) {
        super(task);

        Assert.notNull(context);
        this.context = context;

        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void reload(Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        start();
    }

    @Override
    protected void run() throws Exception {
        view.setIndeterminate(true);
        view.setMessage(PROGRESS_MESSAGE);

        ReportsFetchTask task = new ReportsFetchTask(context, domainName);
        task.run();

        if (task.getError() != null) {
            throw new Exception(task.getError());
        }

        reports = task.getReports();
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, reports);
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        listener.onError(this, exception);
    }

    private static char[] decodeToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i, length = chars.length;
        for (i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 89;
                    break;
                case 1:
                    chars[i] ^= 41;
                    break;
                case 2:
                    chars[i] ^= 88;
                    break;
                case 3:
                    chars[i] ^= 45;
                    break;
                default:
                    chars[i] ^= 97;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
