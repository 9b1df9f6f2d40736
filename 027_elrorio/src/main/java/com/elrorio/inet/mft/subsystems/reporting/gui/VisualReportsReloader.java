package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.ReportsLoader;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class VisualReportsReloader extends BackgroundTask implements ReportsReloader {

    private final EventContext context;
    private final String domainName;

    private Listener listener;
    private Report[] reports;
    
    private static final String statusMessage = xorDecode(toCharKeyed(""));


    /**
     * Constructor.
     */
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
        ReportsLoader loader = new ReportsLoader(context, domainName);
        loader.run();
        if (loader.getError() != null) {
            throw new Exception(loader.getError());
        }
        this.reports = loader.getReports();        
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
    
    // string decoding
    private static char[] toCharKeyed(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 33);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] keys = new char[] {'x', 'C', 'p', '7', '!'};
        for (int i = 0, numChars = chars.length ; i < numChars ; ++i) {
            char key = keys[i%keys.length];
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
