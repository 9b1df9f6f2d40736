package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.Contact;
import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog$Listener;

public class ContactFetchTask extends BackgroundTask implements DetailedErrorDialog$Listener {

    private final ManagerErrorDialog view;
    private ContactFetchListener callback;
    private String partnerName;
    private Contact[] contacts;
    private static final String strings;
    static {
        strings = decodeString(decodeChars(""));
    }

    public ContactFetchTask(BackgroundTaskView taskView, ManagerErrorDialog errorDialog) {
        super(taskView);
        Assert.notNull(errorDialog);
        view = errorDialog;
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        errorDialog.hide();
        callback.fetchAborted(this);
    }

    public void fetchContacts(ContactFetchListener listener, String partnerName) {
        Assert.notNull(listener);
        callback = listener;
        Assert.notNull(partnerName);
        this.partnerName = partnerName;
        contacts = new Contact[0];
        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(strings);
        contacts = manager.getContacts(partnerName);
    }

    @Override
    protected void taskCompleted() {
        callback.contactsFetched(this, contacts);
    }

    @Override
    protected void taskCancelled() {
        callback.fetchAborted(this);
    }

    @Override
    protected void taskError(Exception exception) {
        view.showError(exception);
        view.show(this);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 13;
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs = result;
            int index = i;
            char c = cs[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 13;
            }
            cs[index] = (char) (c ^ key);
        }
        String s = new String(result).intern();
        return s;
    }
}
