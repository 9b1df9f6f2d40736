package com.elrorio.inet.gateway;

import com.elrorio.util.ApplicationVersion;

import java.nio.file.Path;

interface GatewayStatusView {

    void start(GatewayListener2 callback);

    void showWelcome();
    void reportError(Throwable e);

    void showConnecting();
    void showStarted();
    void showStopped();

    Path getInstallPath();
    ApplicationVersion getVersion();
    boolean isInstalled();

    void showSuccess();
    void showRetry();
    void showPercent(int args);
    void showFinished();
    void showFileCount(int args);
    void showCancelled();
    void showSkipped();

    void showUpdating();
    void showDownloading();
    void showBytes(int args);
    void showInstalling();
    void showRemoving();
    void showVerifying();
    void showExtracting();
    void showCompleted();
    void showConfiguring();
    void showUnpacking();
    void showPreparing();
    void showIndex(int args);
    void showRestarting();

}
