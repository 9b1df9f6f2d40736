/*
 * Holds the DomainDescriptor array of a manager message tied to a session and id. getName and
 * getParametersString read entries of a static string table, which the static block rewrites when
 * the class loads by passing each entry through toKeyedChars and then xorDecode. accept dispatches
 * to DomainsMsg$Handler and so needs a handler of that type.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DomainsMsg extends ManagerMsg {

    private final DomainDescriptor[] descriptors;

    public DomainsMsg(Session session, long id, DomainDescriptor[] descriptors) {
        super(session, id);
        // The descriptor array must be non-null, and the getter returns this exact reference.
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    public DomainDescriptor[] getDescriptors() {
        return descriptors;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DomainsMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {
        "",
        ""
    };

    private static char[] toKeyedChars(String text) {
        char[] chars = text.toCharArray();
        // Text shorter than two characters has its first character XORed with 32 before decoding.
        // The loop below uses the same key at index 4 and at every fifth index after it.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 32);

        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String xorDecode(char chars[]) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 33);
                    break;
                case 1:
                    c = (char) (c ^ 19);
                    break;
                case 2:
                    c = (char) (c ^ 55);
                    break;
                case 3:
                    c = (char) (c ^ 101);
                    break;
                default:
                    c = (char) (c ^ 32);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    static {
        // Static initializers run in textual order, so the array above already exists here. final
        // pins only the array reference, which lets its entries be replaced.
        strings[0] = xorDecode(toKeyedChars(strings[0]));
        strings[1] = xorDecode(toKeyedChars(strings[1]));
    }
}
