package com.elrorio.inet.lb.subsystems.proxy.ftp;

interface ServicePanelCallbacks {
    void onStart(FtpProxySettingsView view);

    void onStop(FtpProxySettingsView view);

    void onPause(FtpProxySettingsView view);

    void onResume(FtpProxySettingsView view);

    void onError(FtpProxySettingsView view);
}
