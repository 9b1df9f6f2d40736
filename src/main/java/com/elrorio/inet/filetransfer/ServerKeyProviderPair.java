package com.elrorio.inet.filetransfer;

class ServerKeyProviderPair {
    public final ServerKeyProvider primaryProvider;
    public final ServerKeyProvider secondaryProvider;
    public final String label;

    private ServerKeyProviderPair(ServerKeyProvider primaryProvider, ServerKeyProvider secondaryProvider, String label) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
        this.label = label;
    }
}
