package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.builders.ReportCallback;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;

import java.io.File;

final class ReportLoadTask extends LongTask {
    private static final String titleKey = decodeString(decodeChars(""));
    private final EventContext context;
    private final Report report;
    private File file;
    private ReportDocument document;
    private File[] files;
    private static final String[] errorStrings;
    
    static {
        final String[] errorStrings2 = new String[2];
        errorStrings2[0] = decodeString(decodeChars(""));
        errorStrings2[1] = decodeString(decodeChars(""));
        errorStrings = errorStrings2;
    }
    
    public ReportLoadTask(final EventContext context, final Report report) {
        super(new StringResource(context, ReportLoadTask.titleKey).toString(), true);
        this.context = context;
        Assert.notNull(report);
        this.report = report;
    }
    
    public File getFile() {
        return this.file;
    }
    
    public ReportDocument getDocument() {
        return this.document;
    }
    
    public File[] getFiles() {
        return this.files;
    }
    
    public ReportLoadTask load() throws Throwable {
        this.start();
        this.assertSuccess();
        return this;
    }
    
    @Override
    protected void execute() throws Exception {
        final ReportCallback reportCallback = new ReportCallback(this.context, this.report).build();
        this.file = reportCallback.getFile().getParentFile();
        this.files = reportCallback.getFiles();
        this.document = new ReportDocument(this.context, reportCallback.getFile().toURL());
    }
    
    @Override
    protected void onDone() {
        super.onDone();
        if (this.error != null) {
            new Notification(this.context, ReportLoadTask.errorStrings[0], ReportLoadTask.errorStrings[1], 0).show(this.error.toString());
        }
    }
    
    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }
    
    private static String decodeString(final char[] array) {
        for (int i = 0; i < array.length; i++) {
            final char c = array[i];
            int n3;
            switch (i % 5) {
                case 0: {
                    n3 = 124;
                    break;
                }
                case 1: {
                    n3 = 100;
                    break;
                }
                case 2: {
                    n3 = 98;
                    break;
                }
                case 3: {
                    n3 = 100;
                    break;
                }
                default: {
                    n3 = 43;
                    break;
                }
            }
            array[i] = (char)(c ^ n3);
        }
        return new String(array).intern();
    }
}
