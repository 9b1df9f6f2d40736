/*
 * Carries four keystores in one message: a CertificateMap, a PublicKeyMap, a KeyPairMap and a
 * PgpKeystore, none of which may be null. createOutgoing takes the id from a GetIdRequest fired on
 * the session, and the nested Assembler rebuilds incoming messages with an id supplied by its
 * caller. On the wire each keystore is serialized on its own and sent as a separate SshString byte
 * value, always in the order certificates, public keys, key pairs, PGP keys. accept passes the
 * message to a SetKeystoreMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateMapAssembler;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairMapAssembler;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyMapAssembler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetKeystoreMsg extends ManagerMsg {

    private final CertificateMap certificates;
    private final PublicKeyMap publicKeys;
    private final KeyPairMap keyPairs;
    private final PgpKeystore pgpKeys;

    /**
     * Each call fires a GetIdRequest on the session to get the id; the parameter order here
     * matches the constructor and the wire order.
     */
    public static SetKeystoreMsg createOutgoing(Session session, CertificateMap certificates, PublicKeyMap publicKeys, KeyPairMap keyPairs, PgpKeystore pgpKeys) {
        return new SetKeystoreMsg(session, new GetIdRequest(session).fire().getId(), certificates, publicKeys, keyPairs, pgpKeys);
    }

    /**
     * The public key map arrives as keys and is stored in publicKeys; all four references are kept
     * as given, not copied.
     */
    public SetKeystoreMsg(Session session, long id, CertificateMap certificates, PublicKeyMap keys, KeyPairMap keyPairs, PgpKeystore pgpKeys) {
        super(session, id);
        Assert.notNull(certificates);
        this.certificates = certificates;
        Assert.notNull(keys);
        this.publicKeys = keys;
        Assert.notNull(keyPairs);
        this.keyPairs = keyPairs;
        Assert.notNull(pgpKeys);
        this.pgpKeys = pgpKeys;
    }

    public CertificateMap getCertificates() {
        return certificates;
    }

    public PublicKeyMap getPublicKeys() {
        return publicKeys;
    }

    public KeyPairMap getKeyPairs() {
        return keyPairs;
    }

    public PgpKeystore getPgpKeys() {
        return pgpKeys;
    }

    public String getName() {
        return "MANAGER_SET_KEYSTORE_MSG";
    }

    /**
     * Only the id is reported, so no key or certificate content goes into this text.
     */
    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" id=").append(id);
        return sb.toString();
    }

    /**
     * Any delegate that is not a SetKeystoreMsg.Handler makes this cast throw ClassCastException.
     */
    protected void accept(EventHandler delegate) {
        ((SetKeystoreMsg.Handler) delegate).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SetKeystoreMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 15;
        }

        public Class getMessageClass() {
            return SetKeystoreMsg.class;
        }

        /**
         * One buffer is reused for all four parts: each part is serialized into it, sent as a
         * single SshString byte value, and the buffer is then reset. The reset keeps each value to
         * its own part; without it, for example, the public key value would start with the
         * certificate bytes again.
         */
        public void store(ManagerMsg msg, OutputStream out) throws IOException {
            SetKeystoreMsg message = (SetKeystoreMsg)msg;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            CertificateMapAssembler.write(message.getCertificates(), bos);
            SshString.writeValue(bos.toByteArray(), out);
            bos.reset();
            PublicKeyMapAssembler.write(message.getPublicKeys(), bos);
            SshString.writeValue(bos.toByteArray(), out);
            bos.reset();
            KeyPairMapAssembler.write(message.getKeyPairs(), bos);
            SshString.writeValue(bos.toByteArray(), out);
            bos.reset();
            message.getPgpKeys().store(bos);
            SshString.writeValue(bos.toByteArray(), out);
        }

        /**
         * All four byte values are read before any parsing starts, and each parser then gets its
         * own ByteArrayInputStream. A parser that stops early inside its part therefore cannot
         * shift the start of the parts after it in the stream.
         */
        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            byte[] certificateBytes = SshString.readValue(in);
            byte[] publicKeyBytes = SshString.readValue(in);
            byte[] keyPairBytes = SshString.readValue(in);
            byte[] pgpKeyBytes = SshString.readValue(in);
            CertificateMap certificates = CertificateMapAssembler.read(new ByteArrayInputStream(certificateBytes));
            PublicKeyMap publicKeys = PublicKeyMapAssembler.read(new ByteArrayInputStream(publicKeyBytes));
            KeyPairMap keyPairs = KeyPairMapAssembler.read(new ByteArrayInputStream(keyPairBytes));
            PgpKeystore pgpKeys = PgpKeystore.load(new ByteArrayInputStream(pgpKeyBytes));
            return new SetKeystoreMsg(session, id, certificates, publicKeys, keyPairs, pgpKeys);
        }
    }
}
