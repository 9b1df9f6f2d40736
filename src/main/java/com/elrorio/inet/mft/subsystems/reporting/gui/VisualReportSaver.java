package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.ReportStorer;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class VisualReportSaver extends BackgroundTask implements ReportSaver {

    private final EventContext   context;
    private final String         domainName;
    private Report             report;
    private ReportSaver.Listener listener;

    public VisualReportSaver(BackgroundTaskView view, EventContext context,
            String domainName) {
        super(view);
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void save(Report report,
            ReportSaver.Listener listener) {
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
        ReportStorer storeReport = new ReportStorer(context, domainName,
                report);
        storeReport.run();

        if (storeReport.getError() != null) {
            throw new Exception(storeReport.getError());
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
	protected void taskError(Exception exception) {
        listener.onError(this, exception);
    }

    static {
        progressMessage = get(toChars(""));
    }

    private final static String progressMessage;

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 79;
        return chars;
    }

    // Restores a string kept in scrambled form in the class file.
    private static String get(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int index = 0; (length = length) > index; index++) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            int key;
            switch (index % 5) {
                case 0 :
                    key = 4;
                    break;
                case 1 :
                    key = 77;
                    break;
                case 2 :
                    key = 97;
                    break;
                case 3 :
                    key = 106;
                    break;
                default :
                    key = 79;
                    break;
            }
            target[position] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
