package com.elrorio.inet.mft;

class ServerKeyConfig {

    public final ServerKeyProvider serverKeyProvider;
    public final ServerKeyProvider fallbackKeyProvider;
    public final String alias;

    private ServerKeyConfig(ServerKeyProvider serverKeyProvider, ServerKeyProvider fallbackKeyProvider, String alias) {
        this.serverKeyProvider = serverKeyProvider;
        this.fallbackKeyProvider = fallbackKeyProvider;
        this.alias = alias;
    }

    ServerKeyConfig(ServerKeyProvider serverKeyProvider, ServerKeyProvider fallbackKeyProvider, String alias, KeyConfigAccess access) {
        this(serverKeyProvider, fallbackKeyProvider, alias);
    }
}
