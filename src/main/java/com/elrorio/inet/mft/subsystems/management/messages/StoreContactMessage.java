package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreContactMessage implements Message<StoreContactMessage.Handler> {

    private String domainName;
    private Contact contact;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars(""))};

    public StoreContactMessage(String domainName, Contact contact) {
        setDomainName(domainName);
        setContact(contact);
    }

    public StoreContactMessage() {
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        Assert.notNull(contact);
        this.contact = contact;
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return TEXTS[1] +
                domainName + '\'' +
                TEXTS[0] + contact +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(StoreContactMessage message, ManagementConnection connection);
    }
}
