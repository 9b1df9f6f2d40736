package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface SettingsListener {
    void onApply(LogSettingsPanel2 logSettingsPanel2);

    void onCancel(LogSettingsPanel2 logSettingsPanel2);
}
