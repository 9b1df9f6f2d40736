/*
 * Bundles four key stores into one message: certificates, public keys, key pairs and a
 * PgpKeystore. The Assembler serializes each store with its own assembler into a scratch buffer
 * and writes that buffer as an SshString. The order is fixed as certificates, public keys, key
 * pairs, then PGP keys. restore reads the four strings back in that same order before parsing
 * them, and receivers get the result through accept and KeystoreMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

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

public class KeystoreMsg extends ManagerMsg {

    private final CertificateMap certificates;

    private final PublicKeyMap   publicKeys;

    private final KeyPairMap     keyPairs;

    private final PgpKeystore    pgpKeys;

    /**
     * All four stores are required; each one is checked for null before it is assigned.
     */
    public KeystoreMsg(Session session, long id, CertificateMap certificates, PublicKeyMap publicKeys, KeyPairMap keyPairs, PgpKeystore pgpKeys) {
        super(session, id);
        Assert.notNull(certificates);
        this.certificates = certificates;
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
        Assert.notNull(keyPairs);
        this.keyPairs = keyPairs;
        Assert.notNull(pgpKeys);
        this.pgpKeys = pgpKeys;
    }

    public CertificateMap getCertificates() {
        return(certificates);
    }

    public PublicKeyMap getPublicKeys() {
        return(publicKeys);
    }

    public KeyPairMap getKeyPairs() {
        return(keyPairs);
    }

    public PgpKeystore getPgpKeys() {
        return(pgpKeys);
    }

    public String getName() {
        return("MANAGER_KEYSTORE_MSG");
    }

    public String getParametersString() {
        return(new StringBuffer().append(" id=").append(id).toString());
    }

    /**
     * The handler must implement KeystoreMsg.Handler, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((KeystoreMsg.Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(KeystoreMsg event);

    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return(14);
        }

        public Class getMessageClass() {
            return(KeystoreMsg.class);
        }

        public void store(ManagerMsg msg, OutputStream out) throws IOException {
            KeystoreMsg m = (KeystoreMsg) msg;
            // One scratch buffer is reused for all four sections. Each section leaves as a
            // separate SshString, so restore can split the body without knowing the inner formats.
            ByteArrayOutputStream tmp = new ByteArrayOutputStream();
            CertificateMapAssembler.write(m.getCertificates(), tmp);
            SshString.writeValue(tmp.toByteArray(), out);
            // Clears the certificate bytes from the buffer. Without this reset, the next SshString
            // would also repeat the previous section's bytes.
            tmp.reset();
            PublicKeyMapAssembler.write(m.getPublicKeys(), tmp);
            SshString.writeValue(tmp.toByteArray(), out);
            tmp.reset();
            KeyPairMapAssembler.write(m.getKeyPairs(), tmp);
            SshString.writeValue(tmp.toByteArray(), out);
            tmp.reset();
            // The PGP store writes itself rather than going through a map assembler, but it is
            // framed the same way.
            m.getPgpKeys().store(tmp);
            SshString.writeValue(tmp.toByteArray(), out);
        }

        public ManagerMsg restore(Session session, long requestId, InputStream in) throws IOException {
            // All four sections are read into byte arrays first. This order must match store, or
            // each parser would receive the bytes of another store.
            byte[] certificates = SshString.readValue(in);
            byte[] publicKeys = SshString.readValue(in);
            byte[] keyPairs = SshString.readValue(in);
            byte[] pgpKeys = SshString.readValue(in);
            // Each section is parsed from its own ByteArrayInputStream. A parser that reads less
            // than its section therefore cannot consume bytes that belong to the next one.
            return(new KeystoreMsg(session, requestId, CertificateMapAssembler.read(new ByteArrayInputStream(certificates)), PublicKeyMapAssembler.read(new ByteArrayInputStream(publicKeys)), KeyPairMapAssembler.read(new ByteArrayInputStream(keyPairs)), PgpKeystore.load(new ByteArrayInputStream(pgpKeys))));
        }

    }

}
