/*
 * Holds an array of DomainDescriptor objects in addition to the session and id from ManagerMsg. It
 * has no factory that fetches a fresh id, so the caller or the assembler supplies the id. getName
 * and getParametersString draw on a two-entry table decoded once at class load. accept hands the
 * message to a Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DomainsMsg extends ManagerMsg {
    private final DomainDescriptor[] descriptors;

    private static final String[] strings = new String[]{
            decode(toXorChars("")), decode(toXorChars(""))
    };

    public DomainsMsg(Session connection, long id, DomainDescriptor[] descriptors) {
        super(connection, id);
        Assert.notNull(descriptors);
        // The array is kept by reference, not copied, and getDescriptors returns that same array.
        this.descriptors = descriptors;
    }

    public DomainDescriptor[] getDescriptors() {
        return descriptors;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // Prefix from index 0 plus the id; id 12 yields that prefix followed by 12.
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input has its first char XORed with 0x5a; longer ones are untouched.
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // The mask cycles every five positions, so index 9 takes the default branch, 90.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DomainsMsg event);
    }
}
