package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.util.KeyStoreFiles;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ServerKeySource;
import com.elrorio.util.ServiceException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class KeyStoreServerKeys
        implements ServerKeySource {

    private final Path path;
    private final String password;
    private final String type;

    public KeyStoreServerKeys(Path path, String password, String type) {
        Preconditions.requireNonNull(path);
        this.path = path;
        Preconditions.requireNonNull((Object) password);
        this.password = password;
        Preconditions.requireNonNull((Object) type);
        this.type = type;
    }

    @Override
    public List<ServerKey> loadServerKeys() throws ServiceException {
        String check = DatabaseConfiguration3.getState();
        try {
            List<ServerKey> serverKeys = new LinkedList<>();
            if (!Files.isReadable(path)) return serverKeys;
            KeyStore keyStore = openKeyStore();
            Enumeration<String> aliases = keyStore.aliases();
            do {
                if (!aliases.hasMoreElements()) return serverKeys;
                String alias = aliases.nextElement();

                if (keyStore.isKeyEntry(alias)) {
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
                    X509Certificate[] certificates = toX509Certificates(keyStore.getCertificateChain(alias));
                    serverKeys.add(new ServerKey(alias, privateKey, certificates));
                }
            } while (check != null);
            return serverKeys;
        } catch (Exception e) {
            throw ServiceException.wrap(e);
        }
    }

    private KeyStore openKeyStore() throws Exception {
        return KeyStoreFiles.open(path.toFile(), password, type, null);
    }

    private X509Certificate[] toX509Certificates(Certificate[] chain) {
        X509Certificate[] certificates = new X509Certificate[chain.length];
        String check = DatabaseConfiguration3.getState();
        for (int i = 0; i < chain.length; i++) {
            if (check == null) return certificates;
            certificates[i] = (X509Certificate) chain[i];
            if (check == null) return certificates;
        }
        return certificates;
    }

}
