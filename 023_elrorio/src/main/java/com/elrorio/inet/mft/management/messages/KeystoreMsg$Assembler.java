/*
 * Stores and restores keystore messages under type code 14 as four sections in a fixed order:
 * certificates, public keys, key pairs, PGP keys. store has each codec write into one scratch
 * buffer, hands the buffer's bytes to StreamIo.writeBytes and clears it. restore reads four byte
 * arrays back in the same order and decodes each from its own stream, so each codec sees only its
 * own section.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.pgp.PGPKeystoreCodec;
import com.elrorio.util.keystore.CertificateMapAssembler;
import com.elrorio.util.keystore.KeyPairMapAssembler;
import com.elrorio.util.keystore.PublicKeyMapAssembler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KeystoreMsg$Assembler
        implements ManagerMsgAssembler {

    public int getMessageType() {
        return 14;
    }

    public Class getMessageClass() {
        return KeystoreMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream output) throws IOException {
        KeystoreMsg keystoreMsg = (KeystoreMsg)msg;
        ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
        CertificateMapAssembler.write(keystoreMsg.getCertificates(), bufStream);
        StreamIo.writeBytes(bufStream.toByteArray(), output);
        // Without this reset the next section would follow the previous one in the buffer, and
        // those earlier bytes would be written a second time.
        bufStream.reset();
        PublicKeyMapAssembler.write(keystoreMsg.getPublicKeys(), bufStream);
        StreamIo.writeBytes(bufStream.toByteArray(), output);
        bufStream.reset();
        KeyPairMapAssembler.write(keystoreMsg.getKeyPairs(), bufStream);
        StreamIo.writeBytes(bufStream.toByteArray(), output);
        bufStream.reset();
        PGPKeystoreCodec codec = new PGPKeystoreCodec();
        codec.write(keystoreMsg.getPgpKeys(), bufStream);
        StreamIo.writeBytes(bufStream.toByteArray(), output);
    }

    public ManagerMsg restore(Session owner, long id, InputStream input) throws IOException {
        // These four reads must match the write order in store; swapping two would hand one codec
        // another's data.
        byte[] certData = StreamIo.readBytes(input);
        byte[] pubData = StreamIo.readBytes(input);
        byte[] privData = StreamIo.readBytes(input);
        byte[] pgpData = StreamIo.readBytes(input);
        return new KeystoreMsg(owner, id, CertificateMapAssembler.read(new ByteArrayInputStream(certData)), PublicKeyMapAssembler.read(new ByteArrayInputStream(pubData)), KeyPairMapAssembler.read(new ByteArrayInputStream(privData)), new PGPKeystoreCodec().read(new ByteArrayInputStream(pgpData)));
    }

}
