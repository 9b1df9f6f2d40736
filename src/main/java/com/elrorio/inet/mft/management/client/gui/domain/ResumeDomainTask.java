package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ResumeDomainTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorView;
    private ResumeTaskListener listener;
    private String domainName;

    public ResumeDomainTask(BackgroundTaskView view, SimpleErrorDialog errorView) {
        super(view);
        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        errorDialog.hide();
        listener.onCancelled(this);
    }

    public void execute(ResumeTaskListener listener, String domainName) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(domainName);
        this.domainName = domainName;
        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager)Registry.get(managerKey);
        manager.resumeDomain(domainName);
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this);
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorView.showError(e);
        errorView.show(this);
    }

    private static char[] toChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 101);
        }
        return charArray;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] input) {
        for (int i = 0; i < input.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 101;
                    break;
            }
            input[i] = (char) (input[i] ^ key);
        }
        return (new String(input)).intern();
    }

    private static final String managerKey = decode(toChars(""));

}
