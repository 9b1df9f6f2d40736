package com.elrorio.inet.mft;

class KeyProviderPair {

    public final ServerKeyProvider primaryProvider;

    public final ServerKeyProvider secondaryProvider;

    public final String keyAlias;

    KeyProviderPair(ServerKeyProvider primaryProvider, ServerKeyProvider secondaryProvider,
                            String keyAlias) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
        this.keyAlias = keyAlias;
    }
}
