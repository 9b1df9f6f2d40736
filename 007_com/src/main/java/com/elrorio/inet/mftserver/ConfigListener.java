package com.elrorio.inet.mftserver;

public interface ConfigListener {

    void onHelp(ConfigView source);

    void onConfigured(ConfigView source);

    void onError(ConfigView source);

}
