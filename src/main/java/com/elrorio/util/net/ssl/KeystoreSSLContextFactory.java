/*
 * Builds an SSLContext on demand from a keystore and a parameters object, calling read on both
 * DataFiles each time create runs. The protocol, key password and trust-all flag are fixed at
 * construction and passed with the data just read to SSLContextTools.createContext.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataFile;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;

@ApplicationMarker
public class KeystoreSSLContextFactory implements SSLContextFactory {

    private final String protocol;
    private final DataFile<KeyStore> file;
    private final String keyPassword;
    private final DataFile<SSLParameters> parametersFile;
    private final boolean trustAllMode;

    public KeystoreSSLContextFactory(String protocol, DataFile<KeyStore> file, String keyPassword, DataFile<SSLParameters> parametersFile, boolean trustAllMode) {
        Preconditions.checkNotNull((Object) protocol);
        this.protocol = protocol;
        Preconditions.checkNotNull(file);
        this.file = file;
        // The password must be non-null here, although the SSLContextTools variant it is handed to
        // accepts null.
        Preconditions.checkNotNull((Object) keyPassword);
        this.keyPassword = keyPassword;
        Preconditions.checkNotNull(parametersFile);
        this.parametersFile = parametersFile;
        this.trustAllMode = trustAllMode;
    }

    @Override
    public SSLContext create() throws SSLContextFactory.CreationException {
        try {
            KeyStore keyStore = file.read();
            SSLParameters sslParameters = parametersFile.read();
            return SSLContextTools.createContext(protocol, keyStore, keyPassword, sslParameters, trustAllMode);
        } catch (Exception e) {
            // Every failure, whether from reading either file or from building the context, is
            // reported as CreationException.
            throw new SSLContextFactory.CreationException(e);
        }
    }

}
