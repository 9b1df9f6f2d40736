package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StopDomainMsg$Assembler
    implements ManagerMsgAssembler {

    private static final String mismatchMessage = decode(toChars(""));

    public int getMessageType() {
        return 0x6f;
    }

    public Class getMessageClass() {
        return StopDomainMsg.class;
    }

    public void store(ManagerMsg messageCandidate, OutputStream out)
        throws IOException {
        StopDomainMsg msg = (StopDomainMsg)messageCandidate;
        StreamIo.writeString(msg.getDomainName(), mismatchMessage, out);
    }

    public ManagerMsg restore(Session connection, long messageId, InputStream in)
        throws IOException {
        String domainName = StreamIo.readString(in, mismatchMessage);
        return new StopDomainMsg(connection, messageId, domainName);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        int[] key = {110, 40, 1, 62, 118};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }
}
