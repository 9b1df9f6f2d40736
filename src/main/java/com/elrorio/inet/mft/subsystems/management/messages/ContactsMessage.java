package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class ContactsMessage implements Message<ContactsMessage.Handler> {

    public ContactsMessage(Contact[] contacts) {
        setContacts(contacts);
    }

    public ContactsMessage() {
    }

    private Contact[] contacts;
    private static final String STRING = decode(prepare(""));

    public Contact[] getContacts() {
        return contacts;
    }

    public void setContacts(Contact[] contacts) {
        Assert.notNull(contacts);
        this.contacts = contacts;
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return STRING + ArrayTools.toString(contacts) +
            '}';
    }

    // Applies the single-character key to short inputs before decoding.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(ContactsMessage message, ManagementConnection connection);
    }
}
