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

    public void format(Report report, ReportFormatter.Listener listener) {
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

    protected void run() throws Exception {
        view.setIndeterminate(true);
        view.setMessage(message);
        data = base.format(report, environment);
    }

    protected void taskCompleted() {
        listener.onCompleted(this, base.getMimeType(), data);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    protected void taskError(Exception e) {
        listener.onError(this, e);
    }

    private void clearImages() {
        boolean bl = ReportsPanel.active;
        File[] files = environment.getWorkingDirectory().listFiles();
        if (files == null) return;
        for (File file : files) {
            flushImage(file);
            if (bl) return;
        }
    }

    private void flushImage(File file) {
        try {
            Toolkit.getDefaultToolkit().getImage(file.toURL()).flush();
        }
        catch (Exception ignored) {
        }
    }

    private static char[] prepareChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ '|');
        }
        return result;
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        for (int i = 0, n = result.length; i < n; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> '1';
                case 1 -> 'n';
                case 2 -> '!';
                case 3 -> 'N';
                default -> '|';
            });
        }
        return new String(result).intern();
    }

    private static final String message = decrypt(prepareChars(""));

}
