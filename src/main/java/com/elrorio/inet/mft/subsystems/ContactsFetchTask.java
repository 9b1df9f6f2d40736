/*
 * Loads a trading partner's contacts on a background task and reports them to a
 * ContactsFetchListener. fetch records the listener and partner id, resets the result and starts
 * the task. run reads the contacts from a Manager found in the Registry by a fixed key. Success
 * calls onContactsChanged with the array, and cancellation calls onContactsCleared. An error fills
 * and shows an error dialog, and onClose hides that dialog and also calls onContactsCleared.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ContactsFetchTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorHandler;
    /**
     * Null until fetch is called; every callback dereferences it, so none may run before fetch.
     */
    private ContactsFetchListener listener;
    private String partnerId;
    private Contact[] contacts;

    private static final String lookupKey = decodeString(decodeChars(""));

    public ContactsFetchTask(BackgroundTaskView progressHandler, SimpleErrorDialog errorHandler) {
        super(progressHandler);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog detailedErrorDialog) {
        detailedErrorDialog.hide();
        listener.onContactsCleared(this);
    }

    public void fetch(ContactsFetchListener listener, String partnerId)  {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(partnerId);
        this.partnerId = partnerId;
        // Cleared so no contacts from an earlier fetch on this same task stay in the field once a
        // new one starts.
        contacts = new Contact[0];
        start();
    }

    @Override
    protected void run() throws Exception {
        // The Manager's array replaces the field whole; if getContacts throws, the field keeps the
        // empty array set by fetch.
        contacts = ((Manager) Registry.get(lookupKey)).getContacts(partnerId);
    }

    @Override
    protected void taskCompleted() {
        // Passes the array as the Manager returned it, not a copy made here.
        listener.onContactsChanged(this, contacts);
    }

    @Override
    protected void taskCancelled() {
        listener.onContactsCleared(this);
    }

    @Override
    protected void taskError(Exception e) {
        // The dialog receives the exception before show is called with this task.
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    /**
     * An array shorter than two chars has its first char XORed with 122; longer arrays are
     * returned unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 122;
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        // In-place XOR with masks cycling by index modulo 5. Index 8 gives 8 % 5 = 3, so mask 54.
        // The result is interned.
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            int mask; switch (index % 5) {
                case 0: mask = 3; break;
                case 1: mask = 20; break;
                case 2: mask = 114; break;
                case 3: mask = 54; break;
                default: mask = 122;
            }
            target[position] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }
}
