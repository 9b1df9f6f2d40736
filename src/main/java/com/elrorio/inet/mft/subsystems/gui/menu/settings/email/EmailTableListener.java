package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

public interface EmailTableListener {
    public void onTableEdited(EmailTablePanel panel);
}
