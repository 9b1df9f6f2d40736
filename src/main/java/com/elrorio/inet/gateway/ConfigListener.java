package com.elrorio.inet.gateway;

public interface ConfigListener {
    void onSkipped(ConfigSource source);

    void onReady(ConfigSource source);

    void onFailed(ConfigSource source);
}
