package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NamedContactRequest implements Request<NamedContactRequestHandler> {

    private final String name;
    private final Contact contact;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public NamedContactRequest(String name, Contact contact) {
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

    public boolean accept(NamedContactRequestHandler handler, EventContext context) throws RequestException {
        handler.handleNamedContact(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        return STRINGS[1] + name + '\'' + STRINGS[0] + contact + '}';
    }

    // Prepares a masked string constant for decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = result;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 106;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(result).intern();
    }
}
