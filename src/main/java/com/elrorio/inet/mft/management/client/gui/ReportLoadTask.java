package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.charts.ReportEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;

import java.io.File;
import java.net.URL;

final class ReportLoadTask extends LongTask {

    private static final String titleKey;

    private final EventContext context;
    private final Report report;
    private File directory;
    private HtmlPageDialog loadedTree;
    private File[] files;

    public ReportLoadTask(EventContext context, Report report) {
        super(new StringResource(context, titleKey).toString(), true);
        this.context = context;

        Assert.notNull(report);
        this.report = report;
    }

    public File getDirectory() {
        return directory;
    }

    public HtmlPageDialog getTree() {
        return loadedTree;
    }

    public File[] getFiles() {
        return files;
    }

    public ReportLoadTask await() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

    @Override
    protected void execute() throws Exception {
        ReportEvent reportEvent = new ReportEvent(context, report).dispatch();

        directory = reportEvent.getOutputFile().getParentFile();
        files = reportEvent.getAuxiliaryFiles();

        URL url = reportEvent.getOutputFile().toURL();
        loadedTree = new HtmlPageDialog(context, url);
    }

    @Override
    protected void onDone() {
        super.onDone();

        if (null != error) {
            new Notification(context, messages[1], messages[0], 0).show(error.toString());
        }
    }

    private static final String[] messages;

    static {

        titleKey = xorDecode(toKeyChars(""));

        messages = new String[] {
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
        };

    }

    private static char[] toKeyChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 'o';
        }
        return cs;
    }

    // Reverses the five-key rolling XOR applied to the stored strings.
    private static String xorDecode(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; length > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 111;
                    break;
            }
            cs2[i1] = (char) (c ^ key);
        }
        return new String(cs1).intern();
    }

}
