/*
 * Lifecycle callbacks for start, stop, pause and resume, each receiving a ServerSettingsDialog.
 */
package com.elrorio.inet.mft.subsystems;

public interface SubsystemListener2 {
    void onStart(ServerSettingsDialog serverSettingsDialog);
    void onStop(ServerSettingsDialog serverSettingsDialog);
    void onPause(ServerSettingsDialog serverSettingsDialog);
    void onResume(ServerSettingsDialog serverSettingsDialog);
}
