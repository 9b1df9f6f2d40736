package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

import java.awt.Toolkit;
import java.io.File;

public class VisualReportFormatter extends BackgroundTask implements
        ReportFormatter {

    private final com.elrorio.inet.mft.subsystems.reporting.ReportFormatter base;

    private final FormatterEnvironment environment;

    private Report report;

    private ReportFormatter.Listener listener;

    private String data;

    public VisualReportFormatter(BackgroundTaskView view,
            com.elrorio.inet.mft.subsystems.reporting.ReportFormatter base,
            FormatterEnvironment environment) {
        super(view);
        Assert.notNull(base);
        this.base = base;
        Assert.notNull(environment);
        this.environment = environment;
    }

    public void format(Report report,
            ReportFormatter.Listener listener) {
        Assert.notNull(report);
        this.report = report;
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    public void clearEnvironment() {
        clearImages();
        environment.clearWorkingDirectory();
    }

    @Override
	protected void run() throws Exception {
        view.setIndeterminate(true);
        view.setMessage(progressMessage);
        data = base.format(report, environment);
    }

    @Override
	protected void taskCompleted() {
        listener.onCompleted(this, base.getMimeType(), data);
    }

    @Override
	protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
	protected void taskError(Exception exception) {
        listener.onError(this, exception);
    }

    private void clearImages() {
	
	    boolean stopEarly = ReportsPanel.skipFlushLoop;
	
        File[] files = environment.getWorkingDirectory().listFiles();

        if (files == null) {
            return;
        }

        for (File file : files) {
            flushImage(file);
			if (stopEarly) 
				return;
        }
    }

    private void flushImage(File file) {
        try {
            Toolkit.getDefaultToolkit().getImage(file.toURL()).flush();
        } catch (Exception e) {
	    }
    }

    static {
        progressMessage = get(toChars(""));
    }

    private final static String progressMessage;

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7e;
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
                    key = 0xb;
                    break;
                case 1 :
                    key = 0x4e;
                    break;
                case 2 :
                    key = 0x25;
                    break;
                case 3 :
                    key = 67;
                    break;
                default :
                    key = 0x7e;
                    break;
            }
            target[position] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
