package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.authentication.Authenticator;
import com.elrorio.inet.gateway.operation.authentication.AuthenticatorFactory;
import com.elrorio.inet.gateway.operation.authentication.ConfigurationException;
import com.elrorio.inet.gateway.operation.authentication.SsoAuthenticatorConfiguration;
import com.elrorio.inet.gateway.operation.key.CertificateImportData;
import com.elrorio.inet.gateway.operation.key.KeyManager;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicBoolean;

import org.opensaml.core.config.InitializationService;

public class SamlAuthenticator implements AuthenticatorFactory {

    private final ServerKeyStore keyManager;
    private final KeyManager certificateImporter;
    private final AtomicBoolean initialized;

    public SamlAuthenticator(ServerKeyStore keyManager, KeyManager certificateImporter) {
        Preconditions.checkNotNull(keyManager);
        this.keyManager = keyManager;
        Preconditions.checkNotNull(certificateImporter);
        this.certificateImporter = certificateImporter;
        this.initialized = new AtomicBoolean(false);
    }

    @Override
    public Authenticator create(SsoAuthenticatorConfiguration configuration) throws ConfigurationException {
        try {
            initializeSaml();

            SsoAuthenticatorConfiguration.SamlData data = configuration.getSamlData();
            CertificateImportData requestData = new CertificateImportData("", "", "");
            ByteArrayInputStream in = new ByteArrayInputStream(data.getVerificationCertificateData().getBytes(StandardCharsets.UTF_8));
            X509Certificate[] certificates = certificateImporter.importCertificates(requestData, in);

            return new SamlAuthenticator2(
                    data.getSignInUrl(),
                    data.getSignOutUrl(),
                    data.getNameIdFormatType(),
                    data.getDecryptionKey(),
                    keyManager,
                    certificates[0]
            );
        } catch (Exception e) {
            throw ConfigurationException.wrap(e);
        }
    }

    private void initializeSaml() throws Exception {
        if(initialized.getAndSet(true)) return;
        try {
            InitializationService.initialize();
        } catch (Exception e) {
            initialized.set(false);
            throw passThrough(e);
        }
    }

    private static Exception passThrough(Exception failure) {
        return failure;
    }

}
