package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class DeleteTradingPartnerTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private EmailRequestListener callback;
    private final SimpleErrorDialog errorView;
    private String domainName, partnerName;

    private static final String registryKey = decodeString(xorChars(""));

    public DeleteTradingPartnerTask(BackgroundTaskView taskView, SimpleErrorDialog errorView) {
        super(taskView);
        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        callback.taskFinished(this);
    }

    public void runDelete(EmailRequestListener callback, String domainName, String partnerName) {
        Assert.notNull(callback);
        this.callback = callback;

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(partnerName);
        this.partnerName = partnerName;

        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(registryKey);
        manager.deleteTradingPartner(domainName, partnerName);
    }

    @Override
    protected void taskCompleted() {
        callback.partnerDeleted(this, partnerName);
    }

    @Override
    protected void taskCancelled() {
        callback.taskFinished(this);
    }

    @Override
    protected void taskError(Exception ex) {
        errorView.showError(ex);
        errorView.show(this);
    }

    private static char[] xorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x6d;
        }

        return result;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= i % 5 == 0 ? 38 : i % 5 == 1 ? 24 : i % 5 == 2 ? 94 : i % 5 == 3 ? 84 : 109;
        }

        return new String(chars).intern();
    }

}
