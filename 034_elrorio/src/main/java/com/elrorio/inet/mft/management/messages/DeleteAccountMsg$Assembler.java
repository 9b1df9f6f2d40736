/*
 * Converts DeleteAccountMsg to and from a stream as two strings: the domain name first, then the
 * account name. Both are written and read through BytesIo with the same fieldKey, which is
 * computed once in the static block. restore must read in the order store writes.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteAccountMsg$Assembler implements ManagerMsgAssembler {

    /**
     * Shared by store and restore, so both sides of the stream use an identical key for every
     * string field.
     */
    private static final String fieldKey;

    static {
        fieldKey = decode(toXorChars(""));
    }

    public int getMessageType() {
        return 43;
    }

    public Class getMessageClass() {
        return DeleteAccountMsg.class;
    }

    /**
     * Writes the domain before the account; restore relies on that order to assign the values back
     * to the right fields.
     */
    public void store(ManagerMsg message, OutputStream out) throws IOException {
        DeleteAccountMsg msg = (DeleteAccountMsg) message;
        BytesIo.writeString(msg.getDomainName(), fieldKey, out);
        BytesIo.writeString(msg.getAccountName(), fieldKey, out);
    }

    /**
     * Reads domain then account and passes them to the constructor, where both go through
     * Assert.notNull.
     */
    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, fieldKey);
        String accountName = BytesIo.readString(in, fieldKey);
        return new DeleteAccountMsg(session, id, domainName, accountName);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // strings shorter than two characters get an extra XOR on their first character
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    /**
     * Each character i is XORed with KEY[i % 5], for example index 6 with KEY[1]. The argument
     * array is modified in place, and the result is interned.
     */
    private static String decode(final char[] encrypted) {
        // XOR with a repeating five-character key
        final char[] KEY = new char[]{',', ';', 'Y', 'i', 'p'};

        char[] decrypted = encrypted;
        for (int i = 0, length = decrypted.length; i < length; i++) {
            decrypted[i] ^= KEY[i % KEY.length];
        }

        return new String(decrypted).intern();
    }

}
