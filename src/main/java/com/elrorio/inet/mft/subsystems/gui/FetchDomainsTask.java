package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class FetchDomainsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorReporter;

    private DomainsListener listener;
    private DomainDescriptor[] domains;

    public FetchDomainsTask(BackgroundTaskView view, SimpleErrorDialog errorReporter) {
        super(view);
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onDomainsCancelled(this);
    }

    public void execute(DomainsListener taskListener) {
        Assert.notNull(taskListener);
        listener = taskListener;

        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manger = (Manager) Registry.get(registryKey);
        domains = manger.getDomains();
    }

    @Override
    protected void taskCompleted() {
        listener.onDomainsLoaded(this, domains);
    }

    @Override
    protected void taskCancelled() {
        listener.onDomainsCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorReporter.showError(e);
        errorReporter.show(this);
    }

    private static final String registryKey = decode(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 73;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {

        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 73;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

}
