package com.elrorio.inet.mft.events;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

/**
 * This class specifies an event which gets fired when key storage is changed
 */
public class KeystoreChangedEvent implements Event<KeystoreChangedEvent.Handler> {

    private final CertificateMap certificates;
    private final PublicKeyMap publicKeys;
    private final KeyPairMap keyPairs;
    private final PgpKeystore pgpKeys;

    public KeystoreChangedEvent(CertificateMap certificates, PublicKeyMap publicKeys, KeyPairMap keyPairs, PgpKeystore pgpKeys) {
        boolean DomainCreatedEvent_changeFlag_init = DomainCreatedEvent.changeFlag;

        Assert.notNull(certificates);
        this.certificates = certificates;
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
        Assert.notNull(keyPairs);
        this.keyPairs = keyPairs;
        Assert.notNull(pgpKeys);
        this.pgpKeys = pgpKeys;

        if (AbstractEvent.stateFlag) {
            DomainCreatedEvent.changeFlag = !DomainCreatedEvent_changeFlag_init;
        }
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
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

    public Keys getKeys() throws Exception {
        return new Keys(certificates, publicKeys, keyPairs, pgpKeys);
    }

    @Override
    public String toString() {
        boolean DomainCreatedEvent_changeFlag_init = DomainCreatedEvent.changeFlag;

        String s = labels[1] + certificates + labels[2] + publicKeys + labels[0] + keyPairs + labels[3] + pgpKeys + '}';

        if (DomainCreatedEvent_changeFlag_init) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }

        return s;
    }

    // === Handler

    public interface Handler extends EventHandler {
        void handle(KeystoreChangedEvent event, EventContext context);
    }

    private static final String[] labels;

    static {
        labels = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};
    }

    // Reverses the XOR masking applied to string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
