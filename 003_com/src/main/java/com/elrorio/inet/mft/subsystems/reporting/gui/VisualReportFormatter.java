package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

import java.awt.Toolkit;
import java.io.File;

public class VisualReportFormatter extends BackgroundTask implements ReportFormatter {

    private final com.elrorio.inet.mft.subsystems.reporting.ReportFormatter base;
    private final FormatterEnvironment environment;
    private Report report;
    private Listener listener;
    private String data;

    public VisualReportFormatter(
        BackgroundTaskView view,
        com.elrorio.inet.mft.subsystems.reporting.ReportFormatter base,
        FormatterEnvironment environment) {
        super(view);
        Assert.notNull(base);
        this.base = base;
        Assert.notNull(environment);
        this.environment = environment;
    }

    public void format(Report report, Listener listener) {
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
        view.setMessage(statusMessage);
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
    protected void taskError(Exception e) {
        listener.onError(this, e);
    }

    private void clearImages() {
        boolean b = ReportsPanel.skipFlag;
        File[] files = environment.getWorkingDirectory().listFiles();
        if (files == null) return;
        for (File file : files) {
            flushImage(file);
            if (b) break;
        }
    }

    private void flushImage(File file) {
        try {
            Toolkit.getDefaultToolkit().getImage(file.toURL()).flush();
        } catch (Exception e) {
        }
    }

    private static final String statusMessage = decode(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 98);
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 52 : (i % 5 == 1 ? 2 : (i % 5 == 2 ? 41 : (i % 5 == 3 ? 31 : 98)))));
        return new String(chars).intern();
    }
}
