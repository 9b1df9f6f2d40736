package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.List;

public class LogSearchesTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private LogSearchesListener listener;
    private String domainName;
    private List<LogSearch> logSearches;

    public static LogSearchesTask create(Component parent) {
        return new LogSearchesTask(new IndeterminateProgressDialog(parent, false), new DetailedManagerErrorDialog(parent));
    }

    public LogSearchesTask(BackgroundTaskView view, DetailedManagerErrorDialog errorHandler) {
        super(view);

        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    @Override
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void fetch(LogSearchesListener listener, String domainName) {
        Assert.notNull(listener);
        this.listener = listener;

        Assert.notNull(domainName);
        this.domainName = domainName;

        start();
    }

    @Override
    protected void run() throws Exception {
        logSearches = ((Manager) Registry.get(lookupKey)).getLogSearches(domainName);
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, logSearches);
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
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
