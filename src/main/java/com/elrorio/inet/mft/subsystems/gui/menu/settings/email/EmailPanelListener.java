package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

public interface EmailPanelListener {
    public abstract void onPanelApplied(EmailSettingsPanel emailsettingspanel);
}
