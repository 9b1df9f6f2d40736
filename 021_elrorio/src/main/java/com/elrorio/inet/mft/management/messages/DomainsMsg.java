/*
 * Carries an array of DomainDescriptor objects over a Session under a given id. Its Assembler
 * writes and reads the array, and accept passes the message to the nested Handler. The field is
 * final and checked non-null once, in the constructor.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DomainsMsg extends ManagerMsg {

    /**
     * Held by reference with no copy, so getDescriptors returns the very array passed in at
     * construction.
     */
    private final DomainDescriptor[] descriptors;

    public DomainsMsg(Session session, long id, DomainDescriptor[] descriptors) {
        super(session, id);

        // A null array fails here, while a zero-length array passes.
        Assert.notNull(descriptors);

        this.descriptors = descriptors;
    }

    public DomainDescriptor[] getDescriptors() {
        return descriptors;
    }

    /**
     * Unlike the sibling messages, the name comes from index 0 and the parameter prefix from index
     * 1.
     */
    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[1] + id;
    }

    /**
     * The cast requires a Handler; any other EventHandler type throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toXorChars(String orig) {
        char chars[] = orig.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String decodeString(char[] xored) {
        for (int i = 0, max = xored.length; max > i; ++i) {
            xored[i] ^= new int[]{18, 90, 60, 7, 4}[i % 5];
        }
        return new String(xored).intern();
    }

    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

    public interface Handler extends EventHandler {
        void handle(DomainsMsg event);
    }
}
