package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.ReportStorer;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class VisualReportSaver extends BackgroundTask implements ReportSaver {

    private final EventContext context;
    private final String domainName;

    private Report report;
    private Listener listener;
    
    private static final String statusMessage = xorDecode(toCharKeyed(""));




    /**
     * Constructor.
     */
    public VisualReportSaver(BackgroundTaskView view, EventContext context, String domainName) {
        super(view);
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }


    public void save(Report report, Listener listener) {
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
        ReportStorer storer = new ReportStorer(context, domainName, report);
        storer.run();
        if (storer.getError() != null) {
            throw new Exception(storer.getError());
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
    
    // string decoding
    private static char[] toCharKeyed(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 6);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] keys = new char[] {'\n', '-', '2', 'g', '\006'};
        for (int i = 0, numChars = chars.length ; i < numChars ; ++i) {
            char key = keys[i%keys.length];
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    
}
