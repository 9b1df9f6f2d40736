package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.GetReportsTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class VisualReportsReloader extends BackgroundTask implements ReportsReloader {

    private static final String statusMessage = decodeString(toXorChars(""));

    private final EventContext context;
    private final String domainName;
    private Listener listener;
    private Report[] reports;

    public VisualReportsReloader(BackgroundTaskView view, EventContext context, String domainName) {
        super(view);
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
        view.setMessage(statusMessage);

        GetReportsTask task = new GetReportsTask(context, domainName);
        task.run();

        if (task.getError() != null) {
            throw new Exception(task.getError());
        }

        this.reports = task.getReports();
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
    protected void taskError(Exception error) {
        listener.onError(this, error);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a five-position XOR key.
    private static String decodeString(char[] chars) {
        int i = 0, l = chars.length;
        for (; i < l; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 0x15; break;
                case 1: key = 0x36; break;
                case 2: key = 0x18; break;
                case 3: key = 0x69; break;
                default: key = 0x4d; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
