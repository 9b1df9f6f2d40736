package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.DomainStatistics;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class DomainStatisticsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private DomainStatisticsListener listener;
    private String domainName;
    private DomainStatistics statistics;

    public DomainStatisticsTask(BackgroundTaskView view, DetailedManagerErrorDialog errorHandler) {
        super(view);

        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    @Override
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void execute(DomainStatisticsListener listener, String domainName) {
        Assert.notNull(listener);
        this.listener = listener;

        Assert.notNull(domainName);
        this.domainName = domainName;

        start();
    }

    @Override
    protected void run() throws Exception {
        statistics = ((Manager) Registry.get(lookupKey)).getDomainStatistics(domainName);
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, statistics);
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private final static String lookupKey = decode(toChars(""));

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
