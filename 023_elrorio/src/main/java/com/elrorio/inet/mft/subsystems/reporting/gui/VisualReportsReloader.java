package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.ReportFetcher;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.windows.background.BackgroundTask;
import com.elrorio.util.gui.windows.background.BackgroundTaskView;

public class VisualReportsReloader extends BackgroundTask implements ReportsReloader {

    private final EventContext context;
    private final String domainName;
    private Listener listener;
    private Report[] reports;

    //############################################################################
    //# Static Members
    //############################################################################

    private final static String loadingMessage = decode(toXorChars(""));

    //############################################################################
    //# Constructors
    //############################################################################

    public VisualReportsReloader(BackgroundTaskView view, EventContext context, String domainName) {
        super(view);
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    //############################################################################
    //# Implemented Interfaces
    //############################################################################

    public void reload(Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    //############################################################################
    //# Overriden Methods
    //############################################################################

    @Override
    protected void run() throws Exception {
        view.setIndeterminate(true);
        view.setMessage(loadingMessage);
        ReportFetcher reportFetcher = new ReportFetcher(context, domainName);
        reportFetcher.run();
        if (reportFetcher.getError() != null) {
            throw new Exception(reportFetcher.getError());
        }
        reports = reportFetcher.getReports();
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
    protected void taskError(Exception e) {
        listener.onError(this, e);
    }

    //############################################################################
    //# XOR Decoder
    //############################################################################

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x67;
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            switch (i % 5) {
                case  0: cs[i] ^= 'u';     break;
                case  1: cs[i] ^= 0x03;    break;
                case  2: cs[i] ^= '(';     break;
                case  3: cs[i] ^= '-';     break;
                default: cs[i] ^= 'g';
            }
        }
        return new String(cs).intern();
    }

}
