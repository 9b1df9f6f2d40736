package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.ServerKey;
import com.elrorio.inet.mftserver.operation.ServerKeyRepository;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.UUID;

public class KeyStoreBuilder
implements
FileKeyProvider.Handler,
ServerKeyProvider.Handler {

    public KeyStore initialize(KeyStore keyStore, KeyProvider root, ServerKeyRepository serverKeyStore) throws Exception {
        Parameters.assertNotNull(serverKeyStore);
        this.serverKeyStore = serverKeyStore;
        this.keyStore = keyStore;
        if (root != null) {
            root.accept(this);
        }
        return this.keyStore;
    }

    @Override
    public KeyStoreBuilder handle(FileKeyProvider fkp) throws Exception {
        String keyStorePassword = KeyStoreLoader.getKeyStorePassword();
        KeyStore bootKeyStore =
            KeyStoreUtil.openKeyStore(new File(fkp.getFile()), fkp.getFilePassword());
        if (this.keyStore == null) {
            this.keyStore = KeyStoreUtil.copyKeyStore(bootKeyStore, fkp.getFilePassword());
            if (keyStorePassword != null) {
                return this;
            }
        }
        char[] password = fkp.getFilePassword().toCharArray();
        Enumeration<String> aliases = bootKeyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (bootKeyStore.isKeyEntry(alias)) {
                Key key = bootKeyStore.getKey(alias, password);
                Certificate[] certs = bootKeyStore.getCertificateChain(alias);
                this.keyStore.setKeyEntry(alias, key, null, certs);
            }
            if (keyStorePassword == null) {
                break;
            }
        }
        return this;
    }

    @Override
    public KeyStoreBuilder handle(ServerKeyProvider skp) throws Exception {
        ServerKey serverKey = this.serverKeyStore.getKey(skp.getKeyAlias());
        this.ensureKeyStore();
        String alias = UUID.randomUUID().toString().replace("-", "");
        this.keyStore.setKeyEntry(alias, serverKey.privateKey, new char[0], serverKey.certificates);
        return this;
    }

    private void ensureKeyStore() throws Exception {
        if (this.keyStore == null) {
            this.keyStore = KeyStoreUtil.createKeyStore(defaultKeyStorePath, "", null);
        }
    }

    private ServerKeyRepository serverKeyStore;
    private KeyStore keyStore;
    private static final String defaultKeyStorePath;

    // Decodes the packed constant.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (70 ^ mask));
        } while (++i < chars.length);
        defaultKeyStorePath = new String(chars).intern();
    }
}
