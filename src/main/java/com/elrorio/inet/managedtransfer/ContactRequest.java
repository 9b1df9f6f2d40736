package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ContactRequest implements Request<ContactRequestHandler> {

    private final String name;
    private final Contact contact;

    public ContactRequest(String name, Contact contact) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(contact);
        this.contact = contact;
    }

    public String getName() {
        return name;
    }

    public Contact getContact() {
        return contact;
    }

    public boolean accept(ContactRequestHandler handler, EventContext context) throws RequestException {
        handler.handleContactRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String toString() {
        return STRINGS[0] + name + '\'' + STRINGS[1] + contact + '}';
    }

    // Encoded text used by toString
    private static final String[] STRINGS = new String[]{
            toXorChars(toChars("")),
            toXorChars(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x69;
        }
        return cs;
    }

    // XORs each character with a five-value repeating key
    private static String toXorChars(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 105;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
