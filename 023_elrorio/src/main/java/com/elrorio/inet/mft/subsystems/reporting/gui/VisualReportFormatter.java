package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.windows.background.BackgroundTask;
import com.elrorio.util.gui.windows.background.BackgroundTaskView;

import java.awt.Toolkit;
import java.io.File;

public class VisualReportFormatter extends BackgroundTask implements ReportFormatter {

    private final com.elrorio.inet.mft.subsystems.reporting.ReportFormatter base;
    private final FormatterEnvironment environment;

    private Report report;
    private ReportFormatter.Listener listener;
    private String data;

    private static final String progressMessage = decodeString(xorChars(""));

    public VisualReportFormatter(BackgroundTaskView view, com.elrorio.inet.mft.subsystems.reporting.ReportFormatter base, FormatterEnvironment environment) {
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
        super.start();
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
    protected void taskError(Exception e) {
        listener.onError(this, e);
    }
    private void clearImages() {
        boolean toggled = ReportsPanel.toggled;
        File[] files = environment.getWorkingDirectory().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            flushImage(file);
            if (toggled) {
                break;
            }
        }
    }
    private void flushImage(File file) {
        try {
            Toolkit.getDefaultToolkit().getImage(file.toURL()).flush();
        } catch (Exception e) { }
    }

    private static char[] xorChars(String s) { char[] chars = s.toCharArray();if (chars.length < 2) chars[0] = (char)((long)chars[0] ^ 87);return chars; }

    // Decodes an obfuscated string literal.
    private static String decodeString(char[] s) {
        for (int i = 0; i < s.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 87;
                    break;
            }
            s[i] = (char) (s[i] ^ key);
        }
        return new String(s).intern();
    }

}
