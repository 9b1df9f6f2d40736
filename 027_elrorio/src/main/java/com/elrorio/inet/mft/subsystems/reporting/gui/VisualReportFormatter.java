package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

public class VisualReportFormatter extends BackgroundTask implements ReportFormatter {

    private final com.elrorio.inet.mft.subsystems.reporting.ReportFormatter base;
    private final FormatterEnvironment environment;

    private Report report;
    private ReportFormatter.Listener listener;
    private String data;

    public VisualReportFormatter(BackgroundTaskView view,
                                 com.elrorio.inet.mft.subsystems.reporting.ReportFormatter base, FormatterEnvironment environment) {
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
        view.setMessage(progressMessage);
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
        final boolean singlePass = ReportsPanel.singlePass;
        final File[] files = environment.getWorkingDirectory().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            flushImage(file);
            if (singlePass) {
                break;
            }
        }
    }

    private void flushImage(File file) {
        try {
            final Image image =
                    Toolkit.getDefaultToolkit().getImage(file.toURL());
            image.flush();
        } catch (Exception e) {
            return;
        }
    }

    // <editor-fold defaultstate="collapsed" desc=" Strings ">
    private static final String progressMessage = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    // </editor-fold>
}
