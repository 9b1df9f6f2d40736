package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

class ContactDeletionTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDisplay;
    private ContactTaskListener listener;
    private String contactGroup;
    private Contact[] contacts;

    private static final String registryKey = decode(prepare(""));

    public ContactDeletionTask(BackgroundTaskView delegate, ManagerErrorDialog errorDisplay) {
        super(delegate);
        Assert.notNull(errorDisplay);
        this.errorDisplay = errorDisplay;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.deletionAborted(this);
    }

    public void startDeletion(ContactTaskListener listener, String contactGroup, Contact... contacts) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(contactGroup);
        this.contactGroup = contactGroup;
        Assert.notNull(contacts);
        this.contacts = contacts;
        start();
    }

    @Override
    protected void run() throws Exception {
        int contactStorage = ContactListPanel.modCount;
        Manager manager = (Manager) Registry.get(registryKey);
        for (Contact contact : contacts) {
            manager.deleteContact(contactGroup, contact);
            if (contactStorage != 0) {
                break;
            }
        }
    }

    @Override
    protected void taskCompleted() {
        listener.deletionCompleted(this, contacts);
    }

    @Override
    protected void taskCancelled() {
        listener.deletionAborted(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDisplay.showError(exception);
        errorDisplay.show(this);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
