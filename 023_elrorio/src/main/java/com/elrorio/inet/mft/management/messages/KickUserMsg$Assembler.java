/*
 * Stores and restores messages of type code 150. The body is the domain name and the account name,
 * each written by StreamIo.writeString in one shared charset, followed by the disable-account flag
 * through BooleanFlag. restore reads the same three items in the same order and passes them to the
 * KickUserMsg constructor.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.BooleanFlag;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KickUserMsg$Assembler
        implements ManagerMsgAssembler {

    /**
     * Charset name used for both strings in store and in restore; the two sides must agree or
     * names would decode wrongly.
     */
    private static final String encoding = decodeString(decodeChars(""));

    public int getMessageType() {
        return 150;
    }

    public Class getMessageClass() {
        return KickUserMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream output) throws IOException {
        KickUserMsg kickUserMsg = (KickUserMsg)msg;
        StreamIo.writeString(kickUserMsg.getDomainName(), encoding, output);
        StreamIo.writeString(kickUserMsg.getAccountName(), encoding, output);
        BooleanFlag.writeFlag(kickUserMsg.getDisableAccount(), output);
    }

    public ManagerMsg restore(Session owner, long id, InputStream input) throws IOException {
        String domainName = StreamIo.readString(input, encoding);
        String accountName = StreamIo.readString(input, encoding);
        // The flag comes last, after both strings, matching its position in store.
        boolean disableAccount = BooleanFlag.readFlag(input);
        return new KickUserMsg(owner, id, domainName, accountName, disableAccount);
    }

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length >= 2) {
            return c;
        }
        c[0] ^= 0x04;
        return c;
    }

    /**
     * XORs each char in place with one of five constants picked by index modulo 5, then interns
     * the result.
     */
    private static String decodeString(char[] c) {
        int i, j;
        char k;
        for (i = 0, j = c.length; j>i; ++i) {
            k = c[i];
            switch (i%5) {
                case 0: k ^= 0x5e;
                    break;
                case 1: k ^= 0x36;
                    break;
                case 2: k ^= 0x6a;
                    break;
                case 3: k ^= 0x35;
                    break;
                default: k ^= 0x04;
            }
            c[i] = k;
        }
        return new String(c).intern();
    }

}
