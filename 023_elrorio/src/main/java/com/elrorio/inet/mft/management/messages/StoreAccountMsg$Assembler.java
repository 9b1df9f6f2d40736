package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreAccountMsg$Assembler
    implements ManagerMsgAssembler {

    private static final String mismatchMessage = decode(toChars(""));

    public int getMessageType() {
        return 0x2a;
    }

    public Class getMessageClass() {
        return StoreAccountMsg.class;
    }

    public void store(ManagerMsg messageCandidate, OutputStream out)
        throws IOException {
        StoreAccountMsg msg = (StoreAccountMsg)messageCandidate;
        StreamIo.writeString(msg.getDomainName(), mismatchMessage, out);
        XmlObjectAssembler.store(msg.getAccount(), out);
    }

    public ManagerMsg restore(Session connection, long messageId, InputStream in)
        throws IOException {
        String domainName = StreamIo.readString(in, mismatchMessage);
        Account account = (Account)XmlObjectAssembler.restore(in);
        return new StoreAccountMsg(connection, messageId, domainName, account);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        int[] key = {24, 65, 20, 14, 57};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }
}
