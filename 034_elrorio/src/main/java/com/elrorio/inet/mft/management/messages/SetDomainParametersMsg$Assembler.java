/*
 * Writes and reads the body of a SetDomainParametersMsg as two tagged strings, the domain name
 * followed by the new description. Both strings go out under the same tag, so restore tells them
 * apart only by position and must read them in the order store wrote them. The id is not part of
 * this body and reaches restore as an argument.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetDomainParametersMsg$Assembler implements ManagerMsgAssembler {

    /**
     * Used for all four string reads and writes in this class, not just the domain name.
     */
    private final static String domainNameTag = decodeString(toCharKey(""));

    public int getMessageType() {
        return 0x22;
    }

    public Class getMessageClass() {
        return SetDomainParametersMsg.class;
    }

    public void store(ManagerMsg message, OutputStream out) throws IOException {
        SetDomainParametersMsg m = (SetDomainParametersMsg) message;
        BytesIo.writeString(m.getDomainName(), domainNameTag, out);
        BytesIo.writeString(m.getNewDescription(), domainNameTag, out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, domainNameTag);
        // The second read is the description; swapping the two reads would exchange the values
        // without any error, because both carry the same tag.
        String newDescription = BytesIo.readString(in, domainNameTag);
        return new SetDomainParametersMsg(session, id, domainName, newDescription);
    }

    private static char[] toCharKey(String in) {char[] chars = in.toCharArray(); if (chars.length < 2) {chars[0] ^= 0x10;} return chars;}
    private static String decodeString(char[] chars) {final int n = chars.length; for (int i = 0; n > i; ++i) {switch (i % 5) {case 0: chars[i] ^= 0x2a; break;case 1: chars[i] ^= 0x74; break;case 2: chars[i] ^= 0x48; break;case 3: chars[i] ^= 0x60; break;case 4: chars[i] ^= 0x10; break;}} return new String(chars).intern();}
}
