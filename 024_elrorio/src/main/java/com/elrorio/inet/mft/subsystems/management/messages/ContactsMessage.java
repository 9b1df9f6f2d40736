/*
 * Wraps an array of Contact values as a management message, handed through accept to its nested
 * Handler along with the ManagementConnection. Both constructors go through setContacts, so the
 * null check lives in one place. toString prints the array contents between a fixed prefix and
 * '}'.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class ContactsMessage implements Message<ContactsMessage.Handler> {
    private Contact[] contacts;

    public ContactsMessage(Contact[] contacts) {
        setContacts(contacts);
    }

    /**
     * Starts with an empty array rather than null.
     */
    public ContactsMessage() {
        this(new Contact[0]);
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show up in this
     * message.
     */
    public Contact[] getContacts() {
        return contacts;
    }

    public void setContacts(Contact[] contacts) {
        Assert.notNull(contacts);
        this.contacts = contacts;
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    private static final String contactsPrefix = xorDecode(xorChars(""));

    @Override
    public String toString() {
        // Arrays.toString uses each element's own toString, so two contacts print as "[a, b]" and
        // an empty array as "[]".
        return contactsPrefix + Arrays.toString(contacts) + '}';
    }

    private static char[] xorChars(String chars) {
        char[] arr = chars.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'V';
        }
        return arr;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, tmp, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    tmp = 'M';
                    break;
                case 1:
                    tmp = 'M';
                    break;
                case 2:
                    tmp = 24;
                    break;
                case 3:
                    tmp = '9';
                    break;
                default:
                    tmp = 'V';
            }
            chars[i] = (char)(chars[i] ^ tmp);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        /**
         * The handler receives the message typed as ContactsMessage, so it can call getContacts
         * without a cast.
         */
        void handle(ContactsMessage message, ManagementConnection connection);
    }
}
