/*
 * Serializes the body of a SetDatastoreServiceMsg as a tagged domain-name string followed by an
 * XmlObjectAssembler-encoded ServiceDescriptor. restore has to read the fields in exactly this
 * order, because the descriptor starts where the string ends. The session and id are not part of
 * this body; they reach restore as arguments and are passed straight to the constructor.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetDatastoreServiceMsg$Assembler implements ManagerMsgAssembler {

    /**
     * The same tag is used for writing and reading the domain name, which keeps store and restore
     * symmetric for this one field.
     */
    private final static String domainNameTag = decodeString(toCharKey(""));

    public int getMessageType() {
        return 0x84;
    }

    public Class getMessageClass() {
        return SetDatastoreServiceMsg.class;
    }

    public void store(ManagerMsg message, OutputStream out) throws IOException {
        SetDatastoreServiceMsg m = (SetDatastoreServiceMsg) message;
        BytesIo.writeString(m.getDomainName(), domainNameTag, out);
        XmlObjectAssembler.store(m.getDescriptor(), out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, domainNameTag);
        // The descriptor is cast on read, so a stream whose second object is not a
        // ServiceDescriptor fails here with ClassCastException.
        ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(in);
        return new SetDatastoreServiceMsg(session, id, domainName, descriptor);
    }

    private static char[] toCharKey(String in) {char[] chars = in.toCharArray(); if (chars.length < 2) {chars[0] ^= 0x1e;} return chars;}
    private static String decodeString(char[] chars) {final int n = chars.length; for (int i = 0; n > i; ++i) {switch (i % 5) {case 0: chars[i] ^= 0x73; break;case 1: chars[i] ^= 0x43; break;case 2: chars[i] ^= 0x54; break;case 3: chars[i] ^= 0x4d; break;case 4: chars[i] ^= 0x1e; break;}} return new String(chars).intern();}
}
