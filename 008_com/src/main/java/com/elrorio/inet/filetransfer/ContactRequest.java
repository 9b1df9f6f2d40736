package com.elrorio.inet.filetransfer;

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
        handler.handleRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + contact + '}';
    }
    private static final String[] strings = new String[]{
        ContactRequest.decryptString(ContactRequest.toXorChars("")),
        ContactRequest.decryptString(ContactRequest.toXorChars(""))
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x11;
        return chars;
    }

    // XOR-decodes a string constant with a rotating five-value key
    private static String decryptString(char[] ca) {
        int i = 0;
        for (int n = ca.length; n > i; i++) {
            ca[i] = (char) (ca[i] ^ (char) (i % 5 == 0 ? 44 : i % 5 == 1 ? 34 : i % 5 == 2 ? 42 : i % 5 == 3 ? 61 : 17));
        }
        return new String(ca).intern();
    }
}
