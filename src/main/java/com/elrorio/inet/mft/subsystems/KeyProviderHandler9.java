/*
 * Fills the owning SslKeyConfigurator's shared sslKeyStore from two kinds of key provider,
 * creating or adopting the store on first use. A file provider's keystore is either taken over
 * whole or has its trusted certificate entries copied in. A server provider's certificate is
 * fetched by dispatching a ServerKeyRequest through the owner's serverSettings. That certificate
 * is then stored under the provider's key alias.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.ServerKeyRequest;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

class KeyProviderHandler9 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {
    /**
     * Holds the keystore and server settings that both handle methods read and replace.
     */
    final SslKeyConfigurator owner;
    private static final String keyStoreType;

    static {
        // decodes the XOR-masked string constant
        String[] salt = new String[1];
        salt[0] = "";
        int i = -1;
        int j;
        while (true) {
            char[] c = salt[(++i)].toCharArray();
            for (j = 0; j < c.length; ++j) {
                switch (j % 5) {
                    case 0:
                        c[j] = (char) (c[j] ^ 'K');
                        break;
                    case 1:
                        c[j] = (char) (c[j] ^ ')');
                        break;
                    case 2:
                        c[j] = (char) (c[j] ^ '\u001c');
                        break;
                    case 3:
                        c[j] = (char) (c[j] ^ 'L');
                        break;
                    default:
                        c[j] = (char) (c[j] ^ '\033');
                }
            }
            salt[i] = new String(c).intern();
            if (i == 0) {
                break;
            }
        }
        keyStoreType = salt[0];
    }

    private KeyProviderHandler9(SslKeyConfigurator owner) {
        this.owner = owner;
    }

    @Override
    public void handle(FileKeyProvider provider) throws Exception {
        int counter = OftpOperation.counter;
        // Any failure while loading the file propagates to the caller through the declared
        // Exception.
        KeyStore ks = KeyStoreUtil.loadDefaultKeyStoreFile(new File(provider.getFile()), provider.getFilePassword());
        // The first keystore seen becomes the owner's store as is, including any private key
        // entries it holds; later file keystores only contribute certificates.
        if (this.owner.sslKeyStore == null) {
            this.owner.sslKeyStore = ks;
            if (counter == 0) {
                return;
            }
        }
        Enumeration<String> aliases = ks.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            // Only trusted certificate entries are merged, so key entries of later files are
            // skipped; an alias already present as a certificate in the owner's store is
            // overwritten.
            if (ks.isCertificateEntry(alias)) {
                Certificate cert = ks.getCertificate(alias);
                this.owner.sslKeyStore.setCertificateEntry(alias, cert);
            }
            if (counter != 0) {
                break;
            }
        }
    }

    @Override
    public void handle(ServerKeyProvider provider) throws Exception {
        ServerKeyRequest request =
            this.owner.serverSettings.dispatchCommand(new ServerKeyRequest(provider.getKeyAlias()));
        // Created lazily from keyStoreType so a server certificate can be added even when no file
        // provider ran first.
        if (this.owner.sslKeyStore == null) {
            this.owner.sslKeyStore = KeyStoreUtil.createKeyStore(keyStoreType, "", null);
        }
        // Replaces any existing certificate under the same alias, so a server certificate wins
        // over one merged from a file with that alias.
        this.owner.sslKeyStore.setCertificateEntry(provider.getKeyAlias(), request.getCertificate());
    }

    /**
     * Package-visible route to the private constructor; only owner is stored.
     */
    KeyProviderHandler9(SslKeyConfigurator owner, SslKeyConfiguratorAccess access) {
        this(owner);
    }
}
