package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.DeleteReportTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class VisualReportDeleter extends BackgroundTask implements ReportDeleter {

    //
    //  Attributes  ---------------------------------------------------------------------------------------------------
    //

    private final EventContext context;
    private final String domainName;

    private Report report;
    private Listener listener;

    //
    //  Initialization  -----------------------------------------------------------------------------------------------
    //

    public VisualReportDeleter(BackgroundTaskView view, EventContext context, String domainName) {
        super(view);
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    //
    //  Instance methods  ---------------------------------------------------------------------------------------------
    //

    public void delete(Report report, Listener listener) {
        Assert.notNull(report);
        this.report = report;
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    protected void run() throws Exception {
        view.setIndeterminate(true);
        view.setMessage(progressMessage);
        DeleteReportTask task = new DeleteReportTask(context, domainName, report.getName());
        task.run();
        if (task.getError() != null) {
            throw new Exception(task.getError());
        }
    }

    protected void taskCompleted() {
        listener.onCompleted(this);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    protected void taskError(Exception e) {
        listener.onError(this, e);
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'S';
        }
        return chars;
    }

    private static String decipher(char[] chars) {
        for (int i = 0; i < (chars = chars).length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'j';
                    break;
                case 1:
                    chars[i] ^= 'w';
                    break;
                case 2:
                    chars[i] ^= 'B';
                    break;
                case 3:
                    chars[i] ^= '\r';
                    break;
                default:
                    chars[i] ^= 'S';
            }
        }
        return new String(chars).intern();
    }

    //
    //  Constants
    //

    private static final String progressMessage = decipher(toKeyChars(""));
}
