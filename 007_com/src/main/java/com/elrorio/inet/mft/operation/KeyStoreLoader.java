package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.key.KeyManager2;
import com.elrorio.inet.mftserver.operation.key.KeyRepository;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.security.KeyStore;

public class KeyStoreLoader {

    private static String[] overrideArgs;
    static {
        if (getOverrideArgs() != null)
            setOverrideArgs(new String[2]);
    }

    public static KeyStore loadKeyStore(
            KeyStore keyStore,
            KeyProvider leftProvider,
            KeyProvider rightProvider,
            KeyRepository keyRepository,
            KeyManager2 hostCertificateRepository,
            boolean includeChain
    ) throws Exception {
        return new UpdateException().addCertificates(
                new KeyStoreAccumulator().accumulate(keyStore, leftProvider, keyRepository),
                rightProvider,
                hostCertificateRepository,
                includeChain
        );
    }

    public static KeyStore loadKeyStore(
            KeyProvider leftProvider,
            KeyProvider rightProvider,
            KeyRepository keyRepository,
            KeyManager2 hostCertificateRepository,
            boolean includeChain
    ) throws Exception {
        return loadKeyStore(null, leftProvider, rightProvider, keyRepository, hostCertificateRepository, includeChain);
    }

    public static KeyStore loadKeyStore(
            String leftAlias,
            String rightAlias,
            KeyRepository keyRepository,
            KeyManager2 hostCertificateRepository,
            boolean includeChain
    ) throws Exception {
        return loadKeyStore(toKeyProvider(leftAlias), toKeyProvider(rightAlias), keyRepository, hostCertificateRepository, includeChain);
    }

    public static KeyStore loadKeyStoreChain(
            String leftAlias,
            String[] rightAlias,
            KeyRepository keyRepository,
            KeyManager2 hostCertificateRepository,
            boolean includeChain
    ) throws Exception {
        KeyStore keyStore = new KeyStoreAccumulator().accumulate(null, toKeyProvider(leftAlias), keyRepository);
        UpdateException updateException = new UpdateException();
        String[] tmp = getOverrideArgs();
        for (String alias : rightAlias) {
            keyStore = updateException.addCertificates(keyStore, toKeyProvider(alias), hostCertificateRepository, includeChain);
            if (tmp != null){
                return keyStore;
            }
            if (tmp != null) break;
        }
        return keyStore;
    }

    public static KeyStore loadKeyStoreChain(
            String[] leftAliases,
            String[] rightAlias,
            KeyRepository keyRepository,
            KeyManager2 hostCertificateRepository,
            boolean includeChain
    ) throws Exception {
        KeyStoreAccumulator accumulator = new KeyStoreAccumulator();
        KeyStore keyStore = null;
        String[] tmp = getOverrideArgs();
        for (String alias : leftAliases) {
            keyStore = accumulator.accumulate(keyStore, toKeyProvider(alias), keyRepository);
            if (tmp != null) {
                Parameters.setFlag(!Parameters.getFlag());
                break;
            }
        }
        UpdateException updateException = new UpdateException();

        for (String alias : rightAlias) {
            keyStore = updateException.addCertificates(keyStore, toKeyProvider(alias), hostCertificateRepository, includeChain);
            if (tmp != null){
                return keyStore;
            }
            if (tmp != null){
                break;
            }
        }
        return keyStore;
    }

    public static ServerKeyProvider toKeyProvider(String alias) {
        return StringUtils.isNotBlank(alias) ? new ServerKeyProvider(alias) : null;
    }

    private KeyStoreLoader() {
    }

    public static void setOverrideArgs(String[] overrideArgs) {
        KeyStoreLoader.overrideArgs = overrideArgs;
    }

    public static String[] getOverrideArgs() {
        return overrideArgs;
    }

}
