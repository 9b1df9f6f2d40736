package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.SaveReportOperation;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.windows.background.BackgroundTask;
import com.elrorio.util.gui.windows.background.BackgroundTaskView;

public class VisualReportSaver extends BackgroundTask implements ReportSaver {

    private final EventContext context;
    private final String domainName;

    private Report report;
    private ReportSaver.Listener listener;

    private static final String progressMessage = decodeString(xorChars(""));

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
    @Override
    protected void run() throws Exception {
        view.setIndeterminate(true);
        view.setMessage(progressMessage);
        SaveReportOperation operation = new SaveReportOperation(context, domainName, report);
        operation.run();
        if (operation.getError() != null) {
            throw new Exception(operation.getError());
        }
    }
    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, report);
    }
    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }
    @Override
    protected void taskError(Exception e) {
        listener.onError(this, e);
    }

    private static char[] xorChars(String s) { char[] chars = s.toCharArray();if (chars.length < 2) chars[0] = (char)((long)chars[0] ^ 120);return chars; }

    // Decodes an obfuscated string literal.
    private static String decodeString(char[] s) {
        for (int i = 0; i < s.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 120;
                    break;
            }
            s[i] = (char) (s[i] ^ key);
        }
        return new String(s).intern();
    }

}
