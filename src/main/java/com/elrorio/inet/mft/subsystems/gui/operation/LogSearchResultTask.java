package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class LogSearchResultTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private DomainTaskListener listener;
    private String domainName;
    private String logSearchName;
    private String result;

    public static LogSearchResultTask create(Component parent) {
        return new LogSearchResultTask(new IndeterminateProgressDialog(parent, false), new DetailedManagerErrorDialog(parent));
    }

    public LogSearchResultTask(BackgroundTaskView view, DetailedManagerErrorDialog errorHandler) {
        super(view);

        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    @Override
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void fetch(DomainTaskListener listener, String domainName, String logSearchName) {
        Assert.notNull(listener);
        this.listener = listener;

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(logSearchName);
        this.logSearchName = logSearchName;

        start();
    }

    @Override
    protected void run() throws Exception {
        result = ((Manager) Registry.get(lookupKey)).getLogSearchResult(domainName, logSearchName);
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, result);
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
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
