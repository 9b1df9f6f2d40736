package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ContactRequest 
implements Request<ContactRequestHandler> {
    
    private final String address;
    private final Contact contact;
    private static final String[] TO_STRING_PARTS = {decode(toChars("")),
            decode(toChars(""))};
    
    public ContactRequest(String address, Contact contact) {
        Assert.notNull(address);
        this.address = address;
        
        Assert.notNull(contact);
        this.contact = contact;
    }
    
    public String getAddress() {
        return address;
    }
    
    public Contact getContact() {
        return contact;
    }
    
    @Override
    public boolean accept(ContactRequestHandler handler, EventContext context) 
    throws RequestException {
        handler.handleContact(this, context);
        
        return true;
    }
    
    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
    
    @Override
    public String toString() {
        return TO_STRING_PARTS[0] + address + '\'' + TO_STRING_PARTS[1] + contact + '}';
    }
    
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }
    
    // reverses the XOR masking of an embedded text
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
