/*
 * Assembles a KeyStore in two stages: KeyStoreHandler loads private-key entries from key
 * providers, then SigningKeyStoreBuilder adds material from trusted-key providers. Each step
 * receives the store returned by the previous one. The overloads accept providers directly or as
 * descriptor strings, which toKeyProvider turns into ServerKeyProvider instances, and a blank
 * descriptor becomes null. The static flags held by HostKeyConfigurer decide whether the array
 * overloads process every descriptor or only the first.
 */
package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.security.KeyStore;

public class MftKeyStoreLoader {
    /**
     * A null keyStore lets KeyStoreHandler create or copy a fresh one; the boolean goes to
     * SigningKeyStoreBuilder unchanged.
     */
    public static KeyStore loadKeyStore(KeyStore keyStore, KeyProvider sourceProvider, KeyProvider targetProvider, EventContext eventContext, boolean b) throws Exception {
        KeyStoreHandler keyStoreLoader = new KeyStoreHandler();
        keyStore = keyStoreLoader.loadInto(keyStore, sourceProvider, eventContext);

        SigningKeyStoreBuilder signingKeyStoreBuilder = new SigningKeyStoreBuilder();

        return signingKeyStoreBuilder.build(keyStore, targetProvider, eventContext, b);
    }

    public static KeyStore loadKeyStore(KeyProvider sourceProvider, KeyProvider trustedKeyProvider, EventContext eventContext, boolean b)
        throws Exception {
        return loadKeyStore(null, sourceProvider, trustedKeyProvider, eventContext, b);
    }

    public static KeyStore loadKeyStore(String privateKeyProviderDesc, String trustedKeyProviderDesc, EventContext eventContext, boolean b)
        throws Exception {
        return loadKeyStore(
            toKeyProvider(privateKeyProviderDesc),
            toKeyProvider(trustedKeyProviderDesc),
            eventContext,
            b);
    }

    /**
     * Loads one private-key source, then folds each trusted descriptor into the same store in
     * array order.
     */
    public static KeyStore loadKeyStore(String privateKeyProviderDesc, String[] trustedKeyProviderDescs, EventContext eventContext, boolean b)
        throws Exception {
        KeyStoreHandler keyStoreLoader = new KeyStoreHandler();

        KeyStore keyStore = keyStoreLoader.loadInto(null, toKeyProvider(privateKeyProviderDesc), eventContext);
        int[] flags = HostKeyConfigurer.getFlags();

        SigningKeyStoreBuilder signingKeystoreLoader = new SigningKeyStoreBuilder();

        for (String trustedProviderDesc : trustedKeyProviderDescs) {
            keyStore = signingKeystoreLoader.build(keyStore, toKeyProvider(trustedProviderDesc), eventContext, b);
            // Non-null flags stop the loop after the first trusted descriptor.
            if (flags != null) {
                break;
            }
        }

        return keyStore;
    }

    /**
     * Both arrays are folded in order into one store starting from null; an empty private-key
     * array leaves the store null when the builder is first called.
     */
    public static KeyStore loadKeyStore(String[] privateKeyProviderDescs, String[] trustedKeyProviderDescs, EventContext eventContext, boolean b)
        throws Exception {
        KeyStore keyStore = null;
        int[] flags = HostKeyConfigurer.getFlags();

        KeyStoreHandler keyStoreLoader = new KeyStoreHandler();
        for (String providerDesc : privateKeyProviderDescs) {
            keyStore = keyStoreLoader.loadInto(keyStore, toKeyProvider(providerDesc), eventContext);
            // Non-null flags stop the loop after the first private-key descriptor.
            if (flags != null) {
                break;
            }
        }

        SigningKeyStoreBuilder signingKeystoreLoader = new SigningKeyStoreBuilder();

        for (String trustedProviderDesc : trustedKeyProviderDescs) {
            keyStore = signingKeystoreLoader.build(keyStore, toKeyProvider(trustedProviderDesc), eventContext, b);
            if (flags != null) {
                break;
            }
        }
        try {
            // When Parameters reports enabled, non-null flags are stored, so later array-based
            // loads and the key handlers stop after their first item.
            if (Parameters.isEnabled()) {
                HostKeyConfigurer.setFlags(new int[2]);
            }
            return keyStore;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    /**
     * Returns null for a null or blank descriptor, and KeyStoreHandler.loadInto skips a null
     * provider.
     */
    public static ServerKeyProvider toKeyProvider(String keyProviderDesc) {
        ServerKeyProvider desc = null;

        if (StringUtils.hasText(keyProviderDesc)) {
            desc = new ServerKeyProvider(keyProviderDesc);
        }

        return desc;
    }

    private MftKeyStoreLoader() {
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
