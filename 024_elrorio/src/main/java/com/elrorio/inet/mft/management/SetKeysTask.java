package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public final class SetKeysTask extends AbstractManagementTask {

    private final CertificateMap certificateMap;
    private final PublicKeyMap publicKeyMap;
    private final KeyPairMap keyPairMap;
    private final PgpKeystore pgpKeystore;

    public SetKeysTask(EventContext eventContext, CertificateMap certificateMap, PublicKeyMap publicKeyMap,
            KeyPairMap keyPairMap, PgpKeystore pgpKeystore) {
        super(eventContext);
        Assert.notNull(certificateMap);
        this.certificateMap = certificateMap;
        Assert.notNull(publicKeyMap);
        this.publicKeyMap = publicKeyMap;
        Assert.notNull(keyPairMap);
        this.keyPairMap = keyPairMap;
        Assert.notNull(pgpKeystore);
        this.pgpKeystore = pgpKeystore;
    }

    public CertificateMap getCertificateMap() {
        return certificateMap;
    }

    public PublicKeyMap getPublicKeyMap() {
        return publicKeyMap;
    }

    public KeyPairMap getKeyPairMap() {
        return keyPairMap;
    }

    public PgpKeystore getPgpKeystore() {
        return pgpKeystore;
    }

    @Override
    protected void execute() throws Exception {
        Manager clientmanager = (Manager)Registry.get(managerKey);
        Keys keys = new Keys(certificateMap, publicKeyMap, keyPairMap, pgpKeystore);
        clientmanager.setKeys(keys);
    }

    // Registry key of the Manager, decoded when the class is loaded
    private static final String managerKey =
            decryptKey(toCharKey(""));

    private static char[] toCharKey(String key) {
        char[] chars = key.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 121;
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decryptKey(char[] chars) {
        int i = 0;
        int n = chars.length;
        while(i < n) {
            chars[i] ^= i % 5 == 3? 117 : i % 5 == 4? 121 : i % 5 == 0? 40 : i % 5 == 2? 24 : i % 5 == 1? 86 : 121;
            i++;
        }
        String key = new String(chars);
        return key.intern();
    }

}
