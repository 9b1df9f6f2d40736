/*
 * Stores one contact for a trading partner on a background task and reports the outcome to a
 * ContactListener2. store records the listener, partner id and contact, then starts the task. run
 * fetches a Manager from the Registry by a fixed key and saves the contact there. Success calls
 * onContactAdded with the contact and cancellation calls onContactRemoved. An error fills and
 * shows an error dialog, and onClose hides that dialog and also calls onContactRemoved.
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

public class ContactStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorHandler;
    /**
     * Null until store is called; every callback dereferences it, so none may run before store.
     */
    private ContactListener2 listener;
    private String partnerId;
    private Contact contact;

    /**
     * Registry key for the Manager that run stores the contact through.
     */
    private static final String lookupKey = decodeString(decodeChars(""));

    public ContactStoreTask(BackgroundTaskView progressHandler, SimpleErrorDialog errorHandler) {
        super(progressHandler);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog detailedErrorDialog) {
        detailedErrorDialog.hide();
        listener.onContactRemoved(this);
    }

    public void store(ContactListener2 listener, String partnerId, Contact contact) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(partnerId);
        this.partnerId = partnerId;
        Assert.notNull(contact);
        this.contact = contact;
        // The fields are set before start, so run and the completion callbacks see this request's
        // values.
        start();
    }

    /**
     * Exceptions from the lookup, the cast or storeContact propagate out of run to the base task.
     */
    @Override
    protected void run() throws Exception {
        ((Manager) Registry.get(lookupKey)).storeContact(partnerId, contact);
    }

    @Override
    protected void taskCompleted() {
        listener.onContactAdded(this, contact);
    }

    @Override
    protected void taskCancelled() {
        listener.onContactRemoved(this);
    }

    @Override
    protected void taskError(Exception e) {
        // The dialog receives the exception before show is called with this task.
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    /**
     * An array shorter than two chars has its first char XORed with 77; longer arrays are returned
     * unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 77;
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        // In-place XOR with masks cycling by index modulo 5. Index 2 uses 76 and index 7 uses it
        // again. The result is interned.
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            int mask; switch (index % 5) {
                case 0: mask = 66; break;
                case 1: mask = 107; break;
                case 2: mask = 76; break;
                case 3: mask = 69; break;
                default: mask = 77;
            }
            target[position] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }

}
