package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

class ContactDeleteTask
    extends BackgroundTask
    implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorReporter;

    private ContactDeleteCallback callback;
    private String accountName;
    private Contact[] contacts;

    public ContactDeleteTask(BackgroundTaskView view, DetailedManagerErrorDialog errorReporter) {
        super(view);

        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog detailedErrorDialog) {
        detailedErrorDialog.hide();

        callback.deleteAborted(this);
    }

    public void deleteContacts(ContactDeleteCallback callback, String accountName, Contact... contacts) {
        Assert.notNull(callback);
        this.callback = callback;

        Assert.notNull(accountName);
        this.accountName = accountName;

        Assert.notNull(contacts);
        this.contacts = contacts;

        start();
    }

    protected void run()
        throws Exception {
        boolean stopEarly = ContactsPanel.instanceCount != 0;

        Manager m = (Manager) Registry.get(registryKey);

        for (Contact contact : contacts) {
            m.deleteContact(accountName, contact);

            if (stopEarly) {
                break;
            }
        }
    }

    protected void taskCompleted() {
        callback.contactsDeleted(this, contacts);
    }

    protected void taskCancelled() {
        callback.deleteAborted(this);
    }

    protected void taskError(Exception e) {
        errorReporter.showError(e);
        errorReporter.show(this);
    }

    private static final String registryKey;
    static {
        registryKey = unscramble(scramble(""));
     }

    // First step of decoding an obfuscated string constant.
    private static char[] scramble(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) {
            r[0] ^= 1;
        }
        return r;
    }

    // XORs each character with a repeating five-value key.
    private static String unscramble(char[] s) {
        for (int i = 0, n = s.length; i < n; i++) {
            char c = s[i];
            char dc;
            switch (i % 5) {
                case 0:
                    dc = 62;
                    break;
                case 1:
                    dc = 100;
                    break;
                case 2:
                    dc = 20;
                    break;
                case 3:
                    dc = 68;
                    break;
                default:
                    dc = 1;
            }
            s[i] = (char) (c ^ dc);
        }

        return new String(s).intern();
    }
}
