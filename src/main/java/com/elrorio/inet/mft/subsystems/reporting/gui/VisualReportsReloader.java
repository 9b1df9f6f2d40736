package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.ReportLoader;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class VisualReportsReloader extends BackgroundTask implements ReportsReloader {

    private final EventContext context;
    private final String domainName;

    private Listener listener;
    private Report[] reports;

    private static final String loadingMessage = decodeChars(toXorChars(""));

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
        view.setMessage(loadingMessage);

        ReportLoader reportLoader = new ReportLoader(context, domainName);
        reportLoader.run();

        if (reportLoader.getError() == null)
            reports = reportLoader.getReports();
        else
            throw new Exception(reportLoader.getError());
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
    protected void taskError(Exception exc) {
        listener.onError(this, exc);
    }

    // Flips the single character of a one-character string before decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char n;
            switch (i % 5) {
                case 0: {
                    n = 72;
                    break;
                }
                case 1: {
                    n = 123;
                    break;
                }
                case 2: {
                    n = 45;
                    break;
                }
                case 3: {
                    n = 105;
                    break;
                }
                default: {
                    n = 67;
                    break;
                }
            }
            chars[i] ^= n;
        }
        return new String(chars).intern();
    }
}
