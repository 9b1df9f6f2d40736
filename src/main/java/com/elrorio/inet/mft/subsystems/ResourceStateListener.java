package com.elrorio.inet.mft.subsystems;

public interface ResourceStateListener {
    void onStart(ServerSettingsDialog dialog);

    void onStop(ServerSettingsDialog dialog);

    void onPause(ServerSettingsDialog dialog);

    void onResume(ServerSettingsDialog dialog);

}
