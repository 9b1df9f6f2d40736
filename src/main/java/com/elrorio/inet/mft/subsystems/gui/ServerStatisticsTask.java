package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.ServerStatistics;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ServerStatisticsTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final SimpleErrorDialog errorReporter;
    private ServerStatisticsListener listener;
    private ServerStatistics statistics;
    private static final String managerKey;

    public ServerStatisticsTask(BackgroundTaskView view, SimpleErrorDialog errorReporter) {
        super(view);
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onStatisticsCancelled(this);
    }

    public void fetchStatistics(ServerStatisticsListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    protected void run() throws Exception {
        statistics = ((Manager) Registry.get(managerKey)).getServerStatistics();
    }

    protected void taskCompleted() {
        listener.onStatisticsLoaded(this, statistics);
    }

    protected void taskCancelled() {
        listener.onStatisticsCancelled(this);
    }

    protected void taskError(Exception e) {
        errorReporter.showError(e);
        errorReporter.show(this);
    }

    static {
        char[] chars = "".toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 122);
        }

        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] ^ new char[]{'^', 'm', '_', '9', 'z'}[i % 5]);
        }

        managerKey = (new String(chars)).intern();
    }
}
