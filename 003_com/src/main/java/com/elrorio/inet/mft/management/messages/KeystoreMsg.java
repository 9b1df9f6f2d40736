package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeystoreMsg extends ManagerMsg {

    private final CertificateMap certificates;
    private final PublicKeyMap publicKeys;
    private final KeyPairMap keyPairs;
    private final PgpKeystore pgpKeys;

    public KeystoreMsg(Session connection, long id,
                       CertificateMap certificates, PublicKeyMap publicKeys,
                       KeyPairMap keyPairs, PgpKeystore pgpKeys) {

        super(connection, id);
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

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[1] + id;
    }

    @Override
    protected void accept(EventHandler h) {
        ((KeystoreMsg$Handler) h).handle(this);
    }

    private static final String[] labels = {
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

    private static char[] prepareChars(String str) {
        char[] arr = str.toCharArray();
        if(arr.length < 2) {
            arr[0] ^= '\u0014';
        }
        return arr;
    }

    // XORs each char with a repeating five-value key.
    private static String decodeString(char[] arr) {
        for(int i = 0, len = arr.length; i<len; i++) {
            switch (i%5) {
                case 0:
                    arr[i] ^= '\u0018';
                    break;
                case 1:
                    arr[i] ^= '\u0006';
                    break;
                case 2:
                    arr[i] ^= '-';
                    break;
                case 3:
                    arr[i] ^= '!';
                    break;
                default:
                    arr[i] ^= '\u0014';
                    break;
            }
        }
        return new String(arr).intern();
    }

}
