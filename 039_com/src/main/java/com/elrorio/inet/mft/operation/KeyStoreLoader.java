/*
 * Builds a java.security.KeyStore from key and certificate sources given either as providers or as
 * path strings. Each path becomes a ServerKeyProvider, or null when the path is blank. Private-key
 * sources go through KeyStoreBuilder and certificate sources through CertificateStoreBuilder; each
 * step receives the store built so far and returns the next one. The path-list variants read an
 * SshKeyConfigurer setup flag before looping, and that flag decides whether every listed path is
 * used or only the first.
 */
package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.security.KeyStore;

public class KeyStoreLoader {

    public static KeyStore loadKeyStores(KeyStore existingKeyStore, KeyProvider keyProvider, KeyProvider hostKeyProvider, EventContext eventContext, boolean includeCertificatesWithoutKeys) throws Exception {

        // Keys are loaded first so that certificates are added to the store that already holds
        // them; a null keyProvider hands existingKeyStore to the certificate step unchanged.
        KeyStore baseKeyStore = new KeyStoreBuilder()
                                               .loadFromProvider(existingKeyStore, keyProvider, eventContext);
        return new CertificateStoreBuilder().addFromProvider(baseKeyStore, hostKeyProvider, eventContext, includeCertificatesWithoutKeys);

    }

    public static KeyStore loadKeyStoresFromProviders(KeyProvider keyProvider, KeyProvider certificateProvider, EventContext eventContext, boolean includeCertificatesWithoutKeys) throws Exception {
        return loadKeyStores(null, keyProvider, certificateProvider, eventContext, includeCertificatesWithoutKeys);
    }

    public static KeyStore loadKeyStoreFromPaths(String keyStorePath, String certificateStorePath, EventContext eventContext, boolean includeCertificatesWithoutKeys) throws Exception {
        ServerKeyProvider keyProvider = serverKeyProviderFor(keyStorePath);
        ServerKeyProvider certificateProvider = serverKeyProviderFor(certificateStorePath);

        return loadKeyStoresFromProviders(keyProvider, certificateProvider, eventContext, includeCertificatesWithoutKeys);
    }

    public static KeyStore loadKeyStoreFromPathAndPaths(String trustStorePath, String[] keyStores, EventContext eventContext, boolean includeCertificatesWithoutKeys) throws Exception {
        ServerKeyProvider trustStoreProvider = serverKeyProviderFor(trustStorePath);
        // The trust store path seeds the base store; a blank path yields a null provider, so the
        // base stays null.
        KeyStore base = new KeyStoreBuilder().loadFromProvider(null, trustStoreProvider, eventContext);

        CertificateStoreBuilder certificateBuilder = new CertificateStoreBuilder();
        // The flag is read once before the loop. When setup is pending, only the first certificate
        // path is added; otherwise every one is. An empty array returns the base store unchanged.
        boolean keepLooping = SshKeyConfigurer.isSetupPending();

        KeyStore ks = base;
        for (String keyStorePath : keyStores) {
            ks = certificateBuilder.addFromProvider(ks, serverKeyProviderFor(keyStorePath), eventContext, includeCertificatesWithoutKeys);
            if (keepLooping) {
                break;
            }
        }
        return ks;
    }

    public static KeyStore loadKeyStoreFromPathLists(String[] keyStores1, String[] keyStores2, EventContext eventContext, boolean includeCertificatesWithoutKeys) throws Exception {

        KeyStore ks1 = null;
        // The flag is captured before both loops. While it is false, each loop stops after its
        // first path: for example, keyStores1 = {a, b} loads only a.
        boolean keepLooping = SshKeyConfigurer.isSetupDone();
        KeyStoreBuilder keyStoreBuilder = new KeyStoreBuilder();
        for (String path : keyStores1) {
            ks1 = keyStoreBuilder.loadFromProvider(ks1, serverKeyProviderFor(path), eventContext);
            if (!keepLooping) {
                break;
            }
        }

        // The second list is layered on whatever the first list produced, which is null if
        // keyStores1 was empty.
        KeyStore ks2 = ks1;
        CertificateStoreBuilder certificateBuilder = new CertificateStoreBuilder();
        for (String keyStorePath : keyStores2) {
            ks2 = certificateBuilder.addFromProvider(ks2, serverKeyProviderFor(keyStorePath), eventContext, includeCertificatesWithoutKeys);
            if (!keepLooping) {
                break;
            }
        }

        if (Parameters.getFlags() != null) {
            // Writes back the negation of the value captured at the start, and only when
            // Parameters.getFlags() is non-null.
            SshKeyConfigurer.setSetupDone(!keepLooping);
        }

        return ks2;
    }

    public static ServerKeyProvider serverKeyProviderFor(String keyStorePath) {
        // Blank or null paths map to null, and KeyStoreBuilder treats a null provider as nothing
        // to load.
        return StringUtils.isNotBlank(keyStorePath) ? new ServerKeyProvider(keyStorePath) : null;
    }

    private KeyStoreLoader() {
    }

}
