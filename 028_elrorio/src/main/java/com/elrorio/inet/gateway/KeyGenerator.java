package com.elrorio.inet.gateway;

import com.elrorio.inet.gateway.operation.key.ServerKeyGenerationData;
import com.elrorio.util.Preconditions;

class KeyGenerator implements KeyGenerationListener {

    private final ExtendedConfigSource settings;
    private final GatewayFactory provider;


    public KeyGenerator(ExtendedConfigSource settings, GatewayFactory provider) {
        Preconditions.checkNotNull(settings);
        this.settings = settings;

        Preconditions.checkNotNull(provider);
        this.provider = provider;
    }

    public void start() {
        settings.start(this);
    }

    @Override
    public void onSkipped(ExtendedConfigSource source) {
        source.logInfo();
    }

    @Override
    public void generateKeys(ExtendedConfigSource source) {
        source.logWarning();

        try {
            try (MigrationJob job = provider.createDefaultGateway()) {
                job.getViewTask().execute(provider.createKeyManager().generate(new ServerKeyGenerationData(source.getHost(), source.getMode(), source.getPort(), source.getProtocol(), GatewayConstants.DEFAULT_KEY_SETTING)));
            }
            source.logError();
        } catch (Throwable t) {
            source.logException(t);
            exitOnFailure(source);
        }
    }

    @Override
    public void exitOnFailure(ExtendedConfigSource source) {
        System.exit(1);
    }
}
